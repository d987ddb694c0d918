/*
 * Stores which lever positions are inverted in one server level, as saved data under a fixed file
 * id. Each position is packed into a long with BlockPos.asLong. get loads the data from the
 * level's storage or creates it. toggle flips a position's membership and marks the data dirty, so
 * save writes the whole set back as a long array.
 */
package com.welmerio.leverless.lever;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-authoritative inversion state: the positions of inverted levers, saved per level
 * as vanilla {@link SavedData}.
 */
public class LeverInversionData extends SavedData {
    private static final String FILE_ID = "leverless_inverted_levers";
    private static final String KEY_POSITIONS = "Inverted";

    /**
     * Holds packed positions, so lookups and removals compare plain longs rather than BlockPos
     * objects.
     */
    private final LongSet inverted = new LongOpenHashSet();

    public static LeverInversionData get(ServerLevel level) {
        // Returns the level's cached instance, loads it through load if the file exists, or else
        // constructs an empty one.
        return level.getDataStorage().computeIfAbsent(
                new Factory<>(LeverInversionData::new, LeverInversionData::load),
                FILE_ID
        );
    }

    private static LeverInversionData load(CompoundTag tag, HolderLookup.Provider registries) {
        // A missing key reads as an empty long array, so a fresh save loads as an empty set.
        LeverInversionData data = new LeverInversionData();
        data.inverted.addAll(LongSet.of(tag.getLongArray(KEY_POSITIONS)));
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLongArray(KEY_POSITIONS, inverted.toLongArray());
        return tag;
    }

    public boolean isInverted(BlockPos pos) {
        return inverted.contains(pos.asLong());
    }

    public boolean toggle(BlockPos pos) {
        long packed = pos.asLong();
        // remove returns true when the position was present, so the negation is the new state. A
        // present position is dropped (false); an absent one is added back (true).
        boolean nowInverted = !inverted.remove(packed);
        if (nowInverted) {
            inverted.add(packed);
        }
        // Marked dirty on every toggle so the change is written at the next save.
        setDirty();
        return nowInverted;
    }

    /**
     * The list follows the hash set's iteration order, not the order positions were inverted.
     */
    public List<BlockPos> positions() {
        List<BlockPos> positions = new ArrayList<>(inverted.size());
        inverted.forEach(packed -> positions.add(BlockPos.of(packed)));
        return positions;
    }
}
