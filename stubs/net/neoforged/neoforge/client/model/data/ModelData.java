// Stand-in for NeoForge's ModelData: extra data a model renders with.
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();
}
