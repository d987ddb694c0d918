// Stand-in for Mojang's Transformation, holding only its rotation.
package com.mojang.math;

import org.joml.Quaternionf;

public record Transformation(Quaternionf leftRotation) {
    public Quaternionf getLeftRotation() { return new Quaternionf(leftRotation); }
}
