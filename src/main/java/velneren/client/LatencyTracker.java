/*
 * Samples the local player's latency from the tab-list player info on every sampling interval
 * while connected. It smooths the samples into an average ping and a jitter value and classifies
 * the result into a LatencyState with hysteresis. It also pushes a latency-dependent interpolation
 * length onto the rendered entities. All state is static; tick must be called once per client
 * tick, and reset clears everything when there is no player or connection.
 */
package velneren.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InterpolationHandler;

public final class LatencyTracker {
    /**
     * Weights for exponential moving averages. For example, an average of 100 and a sample of 200
     * give 100 + 0.22 * 100 = 122.
     */
    private static final double PING_ALPHA = 0.22D;
    private static final double JITTER_ALPHA = 0.28D;

    private static int ticksUntilSample;
    private static int interpolationRefreshTicks;
    private static int lastInterpolationSteps = -1;
    private static int rawPingMs = -1;
    private static int previousRawPingMs = -1;
    private static double averagePingMs;
    private static double jitterMs;
    private static LatencyState state = LatencyState.OFFLINE;
    private static LatencyState pendingState = LatencyState.OFFLINE;
    private static int pendingSamples;
    private static int stableNormalTicks;

    private LatencyTracker() {
    }

    public static void tick(Minecraft minecraft) {
        if (minecraft.player == null || minecraft.getConnection() == null) {
            reset();
            return;
        }

        // Counted in ticks, not samples, so hasStableNormalConnection can compare it with seconds
        // * 20.
        if (state == LatencyState.NORMAL) {
            stableNormalTicks++;
        } else {
            stableNormalTicks = 0;
        }

        // Runs before this tick's sample, so a state change made below affects entities on the
        // next tick.
        refreshInterpolationProfile(minecraft);

        // Post-decrement: with an interval of 10, the counter is reset to 9, nine ticks decrement
        // it down to 0, and the tenth tick takes the sample. This gives one sample every 10 ticks,
        // and the first sample comes straight after a reset.
        if (ticksUntilSample-- > 0) {
            return;
        }
        ticksUntilSample = Math.max(1, HighPingConfig.sampleIntervalTicks()) - 1;

        final PlayerInfo playerInfo = minecraft.getConnection().getPlayerInfo(minecraft.player.getUUID());
        // The tab-list entry may not exist yet; the interval has already been restarted, so the
        // next try comes one full interval later.
        if (playerInfo == null) {
            return;
        }

        final int sample = Math.max(0, playerInfo.getLatency());
        rawPingMs = sample;
        // The first sample after a reset seeds the average directly, with no jitter, instead of
        // ramping up from 0.
        if (previousRawPingMs < 0) {
            averagePingMs = sample;
            jitterMs = 0.0D;
        } else {
            averagePingMs += PING_ALPHA * (sample - averagePingMs);
            // Jitter is the moving average of the absolute change between consecutive raw samples,
            // not the spread around the average.
            final double sampleJitter = Math.abs(sample - previousRawPingMs);
            jitterMs += JITTER_ALPHA * (sampleJitter - jitterMs);
        }
        previousRawPingMs = sample;

        final LatencyState candidate = classify(averagePingMs, jitterMs);
        final LatencyState previousState = state;
        updateStateWithHysteresis(candidate);
        if (state != previousState) {
            // Clearing the countdown makes the next tick reapply the interpolation length even
            // when the step count did not change, as in OFFLINE to NORMAL.
            interpolationRefreshTicks = 0;
        }
    }

    private static void refreshInterpolationProfile(Minecraft minecraft) {
        if (minecraft.level == null || !HighPingConfig.entitySmoothing()) {
            return;
        }
        final int desiredSteps = recommendedInterpolationSteps(EntityInterpolationController.VANILLA_INTERPOLATION_STEPS);
        // When the step count is unchanged, entities are refreshed once every 21 ticks (the
        // counter runs 20 down to 0, then applies), which also covers entities that have just come
        // into view. When the step count changes, the countdown is skipped and the refresh runs at
        // once.
        if (desiredSteps == lastInterpolationSteps && interpolationRefreshTicks-- > 0) {
            return;
        }
        interpolationRefreshTicks = 20;
        lastInterpolationSteps = desiredSteps;

        for (Entity entity : minecraft.level.entitiesForRendering()) {
            // The local player's own entity keeps its interpolation unchanged.
            if (entity == minecraft.player) {
                continue;
            }
            final InterpolationHandler interpolation = entity.getInterpolation();
            if (interpolation != null) {
                interpolation.setInterpolationLength(desiredSteps);
            }
        }
    }

    private static LatencyState classify(double ping, double jitter) {
        // Jitter is capped at 250 and adds 35% to the ping. For example, a ping of 100 with a
        // jitter of 80 gives 128, which reaches the default elevated threshold of 120.
        final double stabilityAdjustedPing = ping + Math.min(jitter, 250.0D) * 0.35D;
        if (stabilityAdjustedPing >= HighPingConfig.severePingMs()) {
            return LatencyState.SEVERE;
        }
        if (stabilityAdjustedPing >= HighPingConfig.highPingMs()) {
            return LatencyState.HIGH;
        }
        if (stabilityAdjustedPing >= HighPingConfig.elevatedPingMs()) {
            return LatencyState.ELEVATED;
        }
        return LatencyState.NORMAL;
    }

    private static void updateStateWithHysteresis(LatencyState candidate) {
        if (candidate == state) {
            pendingState = candidate;
            pendingSamples = 0;
            return;
        }

        // The count only grows while consecutive samples agree on the same new candidate; a
        // different candidate restarts it at 1.
        if (candidate != pendingState) {
            pendingState = candidate;
            pendingSamples = 1;
        } else {
            pendingSamples++;
        }

        // Moving to a worse tier (higher ordinal) needs 2 matching samples, while recovering needs
        // 6, which is 60 ticks at the default interval. Leaving OFFLINE takes effect on the first
        // sample.
        int requiredSamples = candidate.ordinal() > state.ordinal() ? 2 : 6;
        if (state == LatencyState.OFFLINE) {
            requiredSamples = 1;
        }
        if (pendingSamples >= requiredSamples) {
            state = candidate;
            pendingSamples = 0;
            stableNormalTicks = 0;
        }
    }

    /**
     * Returns the vanilla value unchanged when the helper or smoothing is off. Otherwise it adds
     * the tier's extra steps, capped at 10; for example, vanillaSteps 8 at SEVERE (+4) gives 10,
     * not 12.
     */
    public static int recommendedInterpolationSteps(int vanillaSteps) {
        if (!HighPingConfig.enabled() || !HighPingConfig.entitySmoothing()) {
            return vanillaSteps;
        }
        return Math.min(10, vanillaSteps + state.extraInterpolationSteps());
    }

    public static boolean hasStableNormalConnection() {
        // With the default 15 seconds, this needs 300 consecutive ticks in NORMAL; the counter
        // restarts whenever the state changes.
        return state == LatencyState.NORMAL && stableNormalTicks >= HighPingConfig.normalRestoreSeconds() * 20;
    }

    /**
     * Returns to OFFLINE with no sample, so the HUD hides and the next tick after reconnecting
     * samples at once and forces an interpolation refresh.
     */
    public static void reset() {
        ticksUntilSample = 0;
        interpolationRefreshTicks = 0;
        lastInterpolationSteps = -1;
        rawPingMs = -1;
        previousRawPingMs = -1;
        averagePingMs = 0.0D;
        jitterMs = 0.0D;
        state = LatencyState.OFFLINE;
        pendingState = LatencyState.OFFLINE;
        pendingSamples = 0;
        stableNormalTicks = 0;
    }

    public static int rawPingMs() {
        return rawPingMs;
    }

    public static int averagePingMs() {
        return (int) Math.round(averagePingMs);
    }

    public static int jitterMs() {
        return (int) Math.round(jitterMs);
    }

    public static LatencyState state() {
        return state;
    }
}
