// Stand-in for an entity's interpolation settings, not the real game: how many steps it lerps over.
package net.minecraft.world.entity;

public class InterpolationHandler {
    private int interpolationLength = 3;

    public int getInterpolationLength() {
        return interpolationLength;
    }

    public void setInterpolationLength(int interpolationLength) {
        this.interpolationLength = interpolationLength;
    }
}
