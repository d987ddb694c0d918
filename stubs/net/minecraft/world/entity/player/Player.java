// Stand-in for Minecraft's Player (with the Entity members the code calls): a level, a position and view angles.
package net.minecraft.world.entity.player;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player {
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public float yHeadRot;
    public float yHeadRotO;

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(Vec3 point) {
        double dx = x - point.x(), dy = y - point.y(), dz = z - point.z();
        return dx * dx + dy * dy + dz * dz;
    }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    /**
     * Stores any float, unlike Minecraft, which rejects a non-finite angle.
     */
    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
}
