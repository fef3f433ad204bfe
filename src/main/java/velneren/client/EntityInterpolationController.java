/*
 * Each client tick, this looks at every rendered living entity except the local player. When an
 * entity has just received a fresh interpolation, meaning a nonzero step count that either moves
 * its lerp target or isn't one below last tick's count, its remaining lerp steps are raised to a
 * latency-based recommendation. Identity-keyed snapshots of each entity's last count and target
 * let the next tick tell a new update from an ongoing countdown. Disabling the feature or leaving
 * the world clears them all.
 */
package velneren.client;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class EntityInterpolationController {
    static final int VANILLA_INTERPOLATION_STEPS = 3;
    private static final Map<LivingEntity, Snapshot> SNAPSHOTS = new IdentityHashMap<>();

    private EntityInterpolationController() {
    }

    public static void tick(Minecraft minecraft) {
        if (!HighPingConfig.enabled() || !HighPingConfig.entitySmoothing() || minecraft.level == null || minecraft.player == null) {
            reset();
            return;
        }

        Set<LivingEntity> seenEntities = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity livingEntity) || livingEntity == minecraft.player || livingEntity.isRemoved()) {
                continue;
            }

            seenEntities.add(livingEntity);
            int currentSteps = livingEntity.lerpSteps;
            double targetX = livingEntity.lerpTargetX();
            double targetY = livingEntity.lerpTargetY();
            double targetZ = livingEntity.lerpTargetZ();
            float targetYRot = livingEntity.lerpTargetYRot();
            float targetXRot = livingEntity.lerpTargetXRot();

            Snapshot previous = SNAPSHOTS.get(livingEntity);
            boolean targetChanged = previous == null
                    || Double.compare(previous.targetX(), targetX) != 0
                    || Double.compare(previous.targetY(), targetY) != 0
                    || Double.compare(previous.targetZ(), targetZ) != 0
                    || Float.compare(previous.targetYRot(), targetYRot) != 0
                    || Float.compare(previous.targetXRot(), targetXRot) != 0;
            // A new position update either moves the target or restarts the countdown;
            // only such fresh interpolations get stretched, not ones already counting down.
            int expectedSteps = previous == null ? -1 : Math.max(0, previous.steps() - 1);
            // Example: if the stored count was 5 and it is now 4 with the same target, that is an
            // ongoing countdown; if it is now 3, that is a restart. Zero steps never count as
            // refreshed.
            boolean interpolationWasRefreshed = currentSteps > 0
                    && (previous == null || targetChanged || currentSteps != expectedSteps);

            if (interpolationWasRefreshed) {
                int desiredSteps = LatencyTracker.recommendedInterpolationSteps(VANILLA_INTERPOLATION_STEPS);
                // This only lengthens the interpolation; a count already at or above the
                // recommendation is left alone.
                if (currentSteps < desiredSteps) {
                    livingEntity.lerpSteps = desiredSteps;
                    currentSteps = desiredSteps;
                }
            }

            // The stretched count is stored so that next tick expects one below it, and the
            // stretch isn't mistaken for a new update.
            SNAPSHOTS.put(livingEntity, new Snapshot(currentSteps, targetX, targetY, targetZ, targetYRot, targetXRot));
        }

        // Drops snapshots of entities that are removed or no longer rendered.
        SNAPSHOTS.keySet().removeIf(entity -> !seenEntities.contains(entity));
    }

    public static void reset() {
        SNAPSHOTS.clear();
    }

    private record Snapshot(int steps, double targetX, double targetY, double targetZ, float targetYRot, float targetXRot) {
    }
}
