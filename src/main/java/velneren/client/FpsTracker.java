/*
 * Samples the client FPS every configured number of ticks, smooths it with an exponential average
 * and turns it into an FpsState with hysteresis. tick must run once per client tick, and it resets
 * everything while there is no player or level. The state stays WARMING_UP until five samples
 * exist.
 */
package velneren.client;

import net.minecraft.client.Minecraft;

public final class FpsTracker {
	private static final double FPS_ALPHA = 0.25D;
	private static final int WARMUP_SAMPLES = 5;

	private static int ticksUntilSample;
	private static int currentFps;
	private static double averageFps;
	private static int samples;
	private static FpsState state = FpsState.WARMING_UP;
	private static FpsState pendingState = FpsState.WARMING_UP;
	private static int pendingSamples;

	private FpsTracker() {
	}

	public static void tick(Minecraft minecraft) {
		if (minecraft.player == null || minecraft.level == null) {
			reset();
			return;
		}

		// Samples when the counter reaches zero, then reloads it with interval - 1; an interval of
		// 20 skips 19 ticks and samples on the 20th.
		if (ticksUntilSample-- > 0) {
			return;
		}
		ticksUntilSample = Math.max(1, HighPingConfig.fpsSampleIntervalTicks()) - 1;

		int fps = minecraft.getFps();
		if (fps <= 0) {
			return;
		}

		currentFps = fps;
		if (samples == 0) {
			averageFps = fps;
		} else {
			// An average of 60 and a sample of 40 give 60 + 0.25 * (40 - 60) = 55.
			averageFps += FPS_ALPHA * (fps - averageFps);
		}
		samples++;

		if (samples < WARMUP_SAMPLES) {
			state = FpsState.WARMING_UP;
			return;
		}

		FpsState candidate = classify(averageFps);
		updateStateWithHysteresis(candidate);
	}

	private static FpsState classify(double fps) {
		if (fps <= HighPingConfig.criticalFpsThreshold()) {
			return FpsState.CRITICAL;
		}
		if (fps <= HighPingConfig.veryLowFpsThreshold()) {
			return FpsState.VERY_LOW;
		}
		// LOW uses a strict comparison, while the two worse states include their threshold.
		if (fps < HighPingConfig.lowFpsThreshold()) {
			return FpsState.LOW;
		}
		return FpsState.STABLE;
	}

	private static void updateStateWithHysteresis(FpsState candidate) {
		if (candidate == state) {
			pendingState = candidate;
			pendingSamples = 0;
			return;
		}

		if (candidate != pendingState) {
			pendingState = candidate;
			pendingSamples = 1;
		} else {
			pendingSamples++;
		}

		// Worsening needs fewer consecutive samples than recovering.
		int requiredSamples = candidate.severity() > state.severity() ? 3 : 10;
		// Leaving WARMING_UP takes effect on the first classified sample.
		if (state == FpsState.WARMING_UP) {
			requiredSamples = 1;
		}
		if (pendingSamples >= requiredSamples) {
			state = candidate;
			pendingSamples = 0;
		}
	}

	public static void reset() {
		ticksUntilSample = 0;
		currentFps = 0;
		averageFps = 0.0D;
		samples = 0;
		state = FpsState.WARMING_UP;
		pendingState = FpsState.WARMING_UP;
		pendingSamples = 0;
	}

	public static int currentFps() {
		return currentFps;
	}

	public static int averageFps() {
		return (int) Math.round(averageFps);
	}

	public static FpsState state() {
		return state;
	}
}
