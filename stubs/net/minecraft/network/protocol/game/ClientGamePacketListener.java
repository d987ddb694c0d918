// Stand-in for Minecraft's ClientGamePacketListener: marks packets for the client.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}
