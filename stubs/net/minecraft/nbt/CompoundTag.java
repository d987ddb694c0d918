// Stand-in for Minecraft's CompoundTag: named values, missing ones read as 0, false or empty.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void putInt(String key, int value) { values.put(key, value); }

    public int getInt(String key) { return values.get(key) instanceof Integer i ? i : 0; }

    public void putBoolean(String key, boolean value) { values.put(key, value); }

    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }

    /**
     * Copies the array on put and on get, whereas Minecraft's tag keeps and returns the caller's
     * array.
     */
    public void putLongArray(String key, long[] value) { values.put(key, value.clone()); }

    public long[] getLongArray(String key) { return values.get(key) instanceof long[] a ? a.clone() : new long[0]; }

    @Override
    public String toString() { return values.toString(); }
}
