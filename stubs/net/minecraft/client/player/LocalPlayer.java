// Stand-in for Minecraft's LocalPlayer: the player as its own client knows it.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {}
