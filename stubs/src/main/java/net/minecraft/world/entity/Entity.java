// Stand-in for an entity, not the real game: identity, world, position and interpolation settings.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final InterpolationHandler interpolation = new InterpolationHandler();
    private boolean removed;
    public double x;
    public double y;
    public double z;

    public Entity(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public InterpolationHandler getInterpolation() {
        return interpolation;
    }
}
