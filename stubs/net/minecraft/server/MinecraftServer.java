// Stand-in for Minecraft's integrated server: an overworld, a nether and the one player.
package net.minecraft.server;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds just an overworld and a nether; Minecraft's server also loads the end and keeps a player
 * list.
 */
public class MinecraftServer {
    public final ServerLevel overworld;
    public final ServerLevel nether;
    public ServerPlayer player;

    public MinecraftServer(Map<ResourceLocation, ServerLevel.Saved> saved) {
        ResourceLocation overworldId = ResourceLocation.parse("overworld"), netherId = ResourceLocation.parse("the_nether");
        overworld = new ServerLevel(this, overworldId, saved.getOrDefault(overworldId, ServerLevel.Saved.EMPTY));
        nether = new ServerLevel(this, netherId, saved.getOrDefault(netherId, ServerLevel.Saved.EMPTY));
    }

    public Map<ResourceLocation, ServerLevel.Saved> save() {
        return Map.of(overworld.dimension(), overworld.save(), nether.dimension(), nether.save());
    }
}
