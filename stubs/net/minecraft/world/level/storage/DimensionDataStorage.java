// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, read from the tags of the last save.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Map<String, CompoundTag> saved, HolderLookup.Provider registries) {
        this.saved = new HashMap<>(saved);
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, id -> saved.containsKey(id)
                ? factory.deserializer().apply(saved.get(id), registries) : factory.constructor().get());
    }

    /** Writes the data that changed and returns every tag there is. */
    public Map<String, CompoundTag> save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) saved.put(name, data.save(new CompoundTag(), registries));
        });
        return Map.copyOf(saved);
    }
}
