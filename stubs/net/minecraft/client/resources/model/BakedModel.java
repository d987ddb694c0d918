// Stand-in for Minecraft's BakedModel: here just the model file it came from.
package net.minecraft.client.resources.model;

public record BakedModel(String source) {}
