// Stand-in for Minecraft's BlockModelRotation: a blockstate's x then y turn, each clockwise in
// steps of 90 degrees.
package net.minecraft.client.resources.model;

import com.mojang.math.Transformation;
import org.joml.Quaternionf;

public final class BlockModelRotation {
    private final Transformation rotation;

    private BlockModelRotation(Transformation rotation) { this.rotation = rotation; }

    public static BlockModelRotation by(int x, int y) {
        return new BlockModelRotation(new Transformation(new Quaternionf()
                .rotateY((float) Math.toRadians(-y)).rotateX((float) Math.toRadians(-x))));
    }

    public Transformation getRotation() { return rotation; }
}
