/*
 * Rewrites the step count passed to LivingEntity.lerpTo before the method body runs, replacing it
 * with the latency-based recommendation while entity smoothing is enabled; otherwise the vanilla
 * count passes through unchanged.
 */
package velneren.mixin;

import velneren.client.HighPingConfig;
import velneren.client.LatencyTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityLerpMixin {
    @ModifyVariable(method = "lerpTo(DDDFFI)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int velneRen$adjustInterpolationSteps(int vanillaSteps) {
        if (!HighPingConfig.enabled() || !HighPingConfig.entitySmoothing()) {
            return vanillaSteps;
        }

        LivingEntity entity = (LivingEntity) (Object) this;
        Minecraft minecraft = Minecraft.getInstance();
        // Server-side entities and the local player keep vanilla steps, and so does every entity
        // when there is no player.
        if (entity.level().isClientSide() && minecraft.player != null && entity != minecraft.player) {
            return LatencyTracker.recommendedInterpolationSteps(vanillaSteps);
        }

        return vanillaSteps;
    }
}
