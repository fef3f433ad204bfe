/*
 * Lists the latency tiers from best to worst. Each tier has a HUD label, an RGB color and the
 * number of extra entity interpolation steps applied at that tier. LatencyTracker compares
 * ordinals, so the declaration order sets which transitions count as getting worse.
 */
package velneren.client;

public enum LatencyState {
    OFFLINE("Offline", 0xAAAAAA, 0),
    NORMAL("Stable", 0x55FF55, 0),
    ELEVATED("Elevated", 0xFFFF55, 1),
    HIGH("High", 0xFFAA00, 2),
    SEVERE("Severe", 0xFF5555, 4);

    private final String label;
    private final int color;
    /**
     * Added to the vanilla interpolation length by LatencyTracker.recommendedInterpolationSteps,
     * which caps the total at 10.
     */
    private final int extraInterpolationSteps;

    LatencyState(String label, int color, int extraInterpolationSteps) {
        this.label = label;
        this.color = color;
        this.extraInterpolationSteps = extraInterpolationSteps;
    }

    public String label() {
        return this.label;
    }

    public int color() {
        return this.color;
    }

    public int extraInterpolationSteps() {
        return this.extraInterpolationSteps;
    }

    /**
     * OFFLINE and NORMAL are the only tiers that are not degraded.
     */
    public boolean isDegraded() {
        return this == ELEVATED || this == HIGH || this == SEVERE;
    }
}
