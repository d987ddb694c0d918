// Stand-in for Minecraft's ModelManager: a model is loaded when its JSON is on the classpath,
// and is the missing model otherwise.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ModelManager {
    private static final BakedModel MISSING = new BakedModel("missing");

    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();

    public void load(Set<ModelResourceLocation> locations) {
        for (ModelResourceLocation location : locations) {
            String file = "assets/" + location.id().namespace() + "/models/" + location.id().path() + ".json";
            if (ModelManager.class.getClassLoader().getResource(file) != null) models.put(location, new BakedModel(file));
        }
    }

    public BakedModel getModel(ModelResourceLocation location) { return models.getOrDefault(location, MISSING); }

    public BakedModel getMissingModel() { return MISSING; }
}
