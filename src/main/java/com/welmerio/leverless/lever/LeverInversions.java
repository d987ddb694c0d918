/*
 * Answers inversion queries by side. A ServerLevel reads its per-level saved data, and any other
 * BlockGetter reads one static client mirror. The mirror changes only through setOnClient,
 * replaceOnClient and clearClient, and toggling is possible only with a ServerLevel.
 */
package com.welmerio.leverless.lever;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;

/**
 * Static access to inversion state: the level's saved data on servers and a synchronized
 * mirror on clients.
 */
public final class LeverInversions {
    /**
     * A single set for the whole client, not kept per level, so it must be replaced or cleared
     * when the client's view changes.
     */
    private static final LongSet CLIENT_INVERTED = new LongOpenHashSet();

    private LeverInversions() {}

    /**
     * Every BlockGetter that is not a ServerLevel, including the client's level, falls through to
     * the mirror.
     */
    public static boolean isInverted(BlockGetter level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            return LeverInversionData.get(serverLevel).isInverted(pos);
        }
        return CLIENT_INVERTED.contains(pos.asLong());
    }

    public static boolean toggle(ServerLevel level, BlockPos pos) {
        return LeverInversionData.get(level).toggle(pos);
    }

    public static void setOnClient(BlockPos pos, boolean inverted) {
        if (inverted) {
            CLIENT_INVERTED.add(pos.asLong());
        } else {
            CLIENT_INVERTED.remove(pos.asLong());
        }
    }

    /**
     * Clears first, so any position not in the collection ends up not inverted.
     */
    public static void replaceOnClient(Collection<BlockPos> inverted) {
        CLIENT_INVERTED.clear();
        for (BlockPos pos : inverted) {
            CLIENT_INVERTED.add(pos.asLong());
        }
    }

    public static void clearClient() {
        CLIENT_INVERTED.clear();
    }

    public static boolean isClientLevel(Level level) {
        return level.isClientSide;
    }
}
