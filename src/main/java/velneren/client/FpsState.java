/*
 * Labels, RGB display colours and severity ranks for the FPS states; WARMING_UP and STABLE both
 * rank 0, so isDegraded is false for both.
 */
package velneren.client;

public enum FpsState {
	WARMING_UP("Warming up", 0xAAAAAA, 0),
	STABLE("Stable", 0x55FF55, 0),
	LOW("Low", 0xFFFF55, 1),
	VERY_LOW("Very low", 0xFFAA00, 2),
	CRITICAL("Critical", 0xFF5555, 3);

	private final String label;
	private final int color;
	private final int severity;

	FpsState(String label, int color, int severity) {
		this.label = label;
		this.color = color;
		this.severity = severity;
	}

	public String label() {
		return label;
	}

	public int color() {
		return color;
	}

	public int severity() {
		return severity;
	}

	public boolean isDegraded() {
		return severity > 0;
	}
}
