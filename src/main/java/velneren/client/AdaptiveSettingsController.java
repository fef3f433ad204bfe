/*
 * Lowers the client's video options while latency optimization sees a degraded connection or FPS
 * optimization is on, and puts them back later. On each call, tick reads the config and the two
 * trackers and then either restores the options or rebuilds a desired profile. A profile starts
 * from the options captured on first use, takes the FPS base and dynamic boosts, then the latency
 * limits, and is written to the options. The static fields original and applied hold the captured
 * user values and the last written profile. They are set together and cleared together by restore,
 * so the next optimization captures fresh values.
 */
package velneren.client;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.server.level.ParticleStatus;

public final class AdaptiveSettingsController {
	/**
	 * Framerate limit written when uncapFps is set, replacing the captured limit.
	 */
	private static final int MINECRAFT_UNLIMITED_FPS = 260;

	/**
	 * The user's options from before the first change; null while nothing is lowered.
	 */
	private static OriginalSettings original;
	/**
	 * Last profile written by apply; restore compares against it to detect options the user has
	 * edited since.
	 */
	private static AppliedSettings applied;

	private AdaptiveSettingsController() {
	}

	public static void tick(Minecraft minecraft) {
		boolean latencyOptimization = HighPingConfig.enabled() && HighPingConfig.adaptivePerformance();
		boolean fpsOptimization = HighPingConfig.enabled() && HighPingConfig.fpsOptimization();

		if (!latencyOptimization && !fpsOptimization) {
			restore(minecraft);
			return;
		}

		// A disabled feature contributes its neutral state, NORMAL or STABLE, so only the enabled
		// side can trigger changes below.
		LatencyState latencyState = latencyOptimization ? LatencyTracker.state() : LatencyState.NORMAL;
		FpsState fpsState = fpsOptimization ? FpsTracker.state() : FpsState.STABLE;
		// FPS optimization applies its base boost even while FPS is STABLE. Latency optimization
		// alone changes nothing until latency is degraded, and keeps lowered options until the
		// connection has been stable for normalRestoreSeconds.
		boolean shouldOptimize = fpsOptimization || latencyState.isDegraded();
		if (!shouldOptimize) {
			if (LatencyTracker.hasStableNormalConnection()) {
				restore(minecraft);
			}
			return;
		}

		applyForStates(minecraft, fpsOptimization, latencyState, fpsState);
	}

	private static void applyForStates(Minecraft minecraft, boolean fpsOptimization, LatencyState latencyState, FpsState fpsState) {
		Options options = minecraft.options;
		// Captured only once per optimization period, so the profile is always derived from the
		// user's values and not from already lowered ones, and limits do not compound from tick to
		// tick.
		if (original == null) {
			original = OriginalSettings.capture(options);
		}

		// Rebuilt from original every tick, and withProfile only lowers values apart from
		// framerate and vsync, so each later stage can only tighten what earlier stages produced.
		// For example, an original render distance of 12, a base boost limit of 10 and a latency
		// limit of 6 give min(min(12, 10), 6) = 6.
		AppliedSettings desired = AppliedSettings.fromOriginal(original);
		if (fpsOptimization) {
			desired = applyBaseFpsBoost(desired);
			desired = applyDynamicFpsBoost(desired, fpsState);
		}

		desired = applyLatencyLimits(desired, latencyState);
		// Because desired comes from original, an option the user changes while optimization is
		// active is written back to its desired value on the next tick.
		apply(options, desired);
		applied = desired;
	}

	private static AppliedSettings applyBaseFpsBoost(AppliedSettings desired) {
		int framerateLimit = HighPingConfig.uncapFps() ? MINECRAFT_UNLIMITED_FPS : desired.framerateLimit();
		// Vsync can only be forced off here, never on; otherwise the captured value passes
		// through.
		boolean enableVsync = HighPingConfig.disableVsync() ? false : desired.enableVsync();
		return desired.withProfile(
				HighPingConfig.boostRenderDistance(),
				HighPingConfig.boostSimulationDistance(),
				ParticleStatus.DECREASED,
				false,
				HighPingConfig.boostEntityDistanceScale(),
				CloudStatus.OFF,
				false,
				0,
				framerateLimit,
				enableVsync
		);
	}

	/**
	 * Each degraded state supplies its own render and simulation limits, but withProfile takes the
	 * minimum, so these can lower but never raise the distances left by the base boost. WARMING_UP
	 * and STABLE keep the base boost unchanged.
	 */
	private static AppliedSettings applyDynamicFpsBoost(AppliedSettings desired, FpsState fpsState) {
		return switch (fpsState) {
			case LOW -> desired.withProfile(
					HighPingConfig.lowFpsRenderDistance(),
					HighPingConfig.lowFpsSimulationDistance(),
					ParticleStatus.DECREASED,
					false,
					Math.min(0.70D, HighPingConfig.boostEntityDistanceScale()),
					CloudStatus.OFF,
					false,
					0,
					desired.framerateLimit(),
					desired.enableVsync()
			);
			case VERY_LOW -> desired.withProfile(
					HighPingConfig.veryLowFpsRenderDistance(),
					HighPingConfig.veryLowFpsSimulationDistance(),
					ParticleStatus.MINIMAL,
					false,
					0.60D,
					CloudStatus.OFF,
					false,
					0,
					desired.framerateLimit(),
					desired.enableVsync()
			);
			case CRITICAL -> desired.withProfile(
					HighPingConfig.criticalFpsRenderDistance(),
					HighPingConfig.criticalFpsSimulationDistance(),
					ParticleStatus.MINIMAL,
					false,
					0.50D,
					CloudStatus.OFF,
					false,
					0,
					desired.framerateLimit(),
					desired.enableVsync()
			);
			case WARMING_UP, STABLE -> desired;
		};
	}

	/**
	 * Applied after the FPS stages, so the stricter of the two limits wins for each option.
	 * ELEVATED leaves simulation distance as it is and keeps shadows and ambient occlusion if they
	 * were on. HIGH caps simulation at 8, SEVERE caps it at 5 and turns clouds off, and any other
	 * state adds no limits.
	 */
	private static AppliedSettings applyLatencyLimits(AppliedSettings desired, LatencyState latencyState) {
		return switch (latencyState) {
			case ELEVATED -> desired.withProfile(
					HighPingConfig.elevatedRenderDistance(),
					desired.simulationDistance(),
					ParticleStatus.DECREASED,
					true,
					0.85D,
					CloudStatus.FAST,
					true,
					Math.min(desired.biomeBlendRadius(), 3),
					desired.framerateLimit(),
					desired.enableVsync()
			);
			case HIGH -> desired.withProfile(
					HighPingConfig.highRenderDistance(),
					Math.min(desired.simulationDistance(), 8),
					ParticleStatus.DECREASED,
					false,
					0.70D,
					CloudStatus.FAST,
					true,
					Math.min(desired.biomeBlendRadius(), 2),
					desired.framerateLimit(),
					desired.enableVsync()
			);
			case SEVERE -> desired.withProfile(
					HighPingConfig.severeRenderDistance(),
					Math.min(desired.simulationDistance(), 5),
					ParticleStatus.MINIMAL,
					false,
					0.50D,
					CloudStatus.OFF,
					false,
					0,
					desired.framerateLimit(),
					desired.enableVsync()
			);
			default -> desired;
		};
	}

	/**
	 * Runs on every optimizing tick, so only options whose current value differs from the desired
	 * one are set.
	 */
	private static void apply(Options options, AppliedSettings desired) {
		setIfDifferent(options.framerateLimit(), desired.framerateLimit());
		setIfDifferent(options.enableVsync(), desired.enableVsync());
		setIfDifferent(options.renderDistance(), desired.renderDistance());
		setIfDifferent(options.simulationDistance(), desired.simulationDistance());
		setIfDifferent(options.particles(), desired.particles());
		setIfDifferent(options.entityShadows(), desired.entityShadows());
		setIfDifferent(options.entityDistanceScaling(), desired.entityDistanceScale());
		setIfDifferent(options.cloudStatus(), desired.cloudStatus());
		setIfDifferent(options.ambientOcclusion(), desired.ambientOcclusion());
		setIfDifferent(options.biomeBlendRadius(), desired.biomeBlendRadius());
	}

	private static <T> void setIfDifferent(OptionInstance<T> option, T desired) {
		// Uses equals, so boxed Integer and Double values compare by value.
		if (!option.get().equals(desired)) {
			option.set(desired);
		}
	}

	/**
	 * Can be called on every tick even when nothing was changed: with no captured state it only
	 * clears the fields.
	 */
	public static void restore(Minecraft minecraft) {
		if (original == null || applied == null) {
			clearState();
			return;
		}

		Options options = minecraft.options;
		restoreIfStillApplied(options.framerateLimit(), applied.framerateLimit(), original.framerateLimit());
		restoreIfStillApplied(options.enableVsync(), applied.enableVsync(), original.enableVsync());
		restoreIfStillApplied(options.renderDistance(), applied.renderDistance(), original.renderDistance());
		restoreIfStillApplied(options.simulationDistance(), applied.simulationDistance(), original.simulationDistance());
		restoreIfStillApplied(options.particles(), applied.particles(), original.particles());
		restoreIfStillApplied(options.entityShadows(), applied.entityShadows(), original.entityShadows());
		restoreIfStillApplied(options.entityDistanceScaling(), applied.entityDistanceScale(), original.entityDistanceScale());
		restoreIfStillApplied(options.cloudStatus(), applied.cloudStatus(), original.cloudStatus());
		restoreIfStillApplied(options.ambientOcclusion(), applied.ambientOcclusion(), original.ambientOcclusion());
		restoreIfStillApplied(options.biomeBlendRadius(), applied.biomeBlendRadius(), original.biomeBlendRadius());
		// Cleared after restoring, so the next optimization captures the options as they are at
		// that point, including any user edits.
		clearState();
	}

	// Only put a value back if the user has not changed it since it was applied.
	private static <T> void restoreIfStillApplied(OptionInstance<T> option, T appliedValue, T originalValue) {
		if (option.get().equals(appliedValue)) {
			option.set(originalValue);
		}
	}

	private static void clearState() {
		original = null;
		applied = null;
	}

	/**
	 * Returns the stricter of the two statuses, ranked MINIMAL over DECREASED over ALL. ALL with a
	 * DECREASED limit gives DECREASED, and MINIMAL stays MINIMAL under any limit.
	 */
	private static ParticleStatus moreRestrictive(ParticleStatus current, ParticleStatus limit) {
		if (current == ParticleStatus.MINIMAL || limit == ParticleStatus.MINIMAL) {
			return ParticleStatus.MINIMAL;
		}
		if (current == ParticleStatus.DECREASED || limit == ParticleStatus.DECREASED) {
			return ParticleStatus.DECREASED;
		}
		return ParticleStatus.ALL;
	}

	/**
	 * Uses the same ranking for clouds: OFF over FAST over FANCY.
	 */
	private static CloudStatus moreRestrictive(CloudStatus current, CloudStatus limit) {
		if (current == CloudStatus.OFF || limit == CloudStatus.OFF) {
			return CloudStatus.OFF;
		}
		if (current == CloudStatus.FAST || limit == CloudStatus.FAST) {
			return CloudStatus.FAST;
		}
		return CloudStatus.FANCY;
	}

	/**
	 * Snapshot of the ten options this controller can change, read directly from Options.
	 */
	private record OriginalSettings(
			int framerateLimit,
			boolean enableVsync,
			int renderDistance,
			int simulationDistance,
			ParticleStatus particles,
			boolean entityShadows,
			double entityDistanceScale,
			CloudStatus cloudStatus,
			boolean ambientOcclusion,
			int biomeBlendRadius
	) {
		private static OriginalSettings capture(Options options) {
			return new OriginalSettings(
					options.framerateLimit().get(),
					options.enableVsync().get(),
					options.renderDistance().get(),
					options.simulationDistance().get(),
					options.particles().get(),
					options.entityShadows().get(),
					options.entityDistanceScaling().get(),
					options.cloudStatus().get(),
					options.ambientOcclusion().get(),
					options.biomeBlendRadius().get()
			);
		}
	}

	/**
	 * Target values for the same ten options, in the same order as OriginalSettings.
	 */
	private record AppliedSettings(
			int framerateLimit,
			boolean enableVsync,
			int renderDistance,
			int simulationDistance,
			ParticleStatus particles,
			boolean entityShadows,
			double entityDistanceScale,
			CloudStatus cloudStatus,
			boolean ambientOcclusion,
			int biomeBlendRadius
	) {
		private static AppliedSettings fromOriginal(OriginalSettings original) {
			return new AppliedSettings(
					original.framerateLimit(),
					original.enableVsync(),
					original.renderDistance(),
					original.simulationDistance(),
					original.particles(),
					original.entityShadows(),
					original.entityDistanceScale(),
					original.cloudStatus(),
					original.ambientOcclusion(),
					original.biomeBlendRadius()
			);
		}

		/**
		 * Distances, entity scale and biome blend take the minimum of the current value and the
		 * limit, and particles and clouds take the stricter status. Shadows and ambient occlusion
		 * stay on only if the profile allows them. Framerate and vsync are taken as given, so
		 * callers pass the current values to keep them. Entity scale 1.0 with a limit of 0.70
		 * gives 0.70, and biome blend 5 with a limit of 3 gives 3.
		 */
		private AppliedSettings withProfile(
				int renderDistanceLimit,
				int simulationDistanceLimit,
				ParticleStatus particleLimit,
				boolean allowEntityShadows,
				double entityDistanceLimit,
				CloudStatus cloudStatusLimit,
				boolean allowAmbientOcclusion,
				int biomeBlendRadiusLimit,
				int framerateLimit,
				boolean enableVsync
		) {
			return new AppliedSettings(
					framerateLimit,
					enableVsync,
					Math.min(renderDistance, renderDistanceLimit),
					Math.min(simulationDistance, simulationDistanceLimit),
					moreRestrictive(particles, particleLimit),
					entityShadows && allowEntityShadows,
					Math.min(entityDistanceScale, entityDistanceLimit),
					moreRestrictive(cloudStatus, cloudStatusLimit),
					ambientOcclusion && allowAmbientOcclusion,
					Math.min(biomeBlendRadius, biomeBlendRadiusLimit)
			);
		}
	}
}
