// Stand-in for a living entity, not the real game: a position update from the server sets a target
// and a step count, and each tick moves a step of the way there.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public int lerpSteps;
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private float lerpYRot;
    private float lerpXRot;

    public LivingEntity(Level level) {
        super(level);
    }

    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYRot = yRot;
        lerpXRot = xRot;
        lerpSteps = steps;
    }

    public void tick() {
        if (lerpSteps > 0) {
            x += (lerpX - x) / lerpSteps;
            y += (lerpY - y) / lerpSteps;
            z += (lerpZ - z) / lerpSteps;
            lerpSteps--;
        }
    }

    public double lerpTargetX() {
        return lerpX;
    }

    public double lerpTargetY() {
        return lerpY;
    }

    public double lerpTargetZ() {
        return lerpZ;
    }

    public float lerpTargetYRot() {
        return lerpYRot;
    }

    public float lerpTargetXRot() {
        return lerpXRot;
    }
}
