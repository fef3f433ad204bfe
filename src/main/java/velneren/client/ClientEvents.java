/*
 * Routes the registered Forge events to the trackers and the settings controller. Each client tick
 * loads the config if needed. When the mod is disabled the tick restores the options and resets
 * every tracker; otherwise it ticks latency, FPS and entity interpolation before the settings
 * controller, which reads their states in the same tick.
 */
package velneren.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.GameShuttingDownEvent;
import net.minecraftforge.event.TickEvent;

public final class ClientEvents {
	private ClientEvents() {
	}

	public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
		HighPingConfig.loadIfNeeded();
		Minecraft minecraft = Minecraft.getInstance();
		if (!HighPingConfig.enabled()) {
			AdaptiveSettingsController.restore(minecraft);
			LatencyTracker.reset();
			FpsTracker.reset();
			EntityInterpolationController.reset();
			return;
		}

		LatencyTracker.tick(minecraft);
		FpsTracker.tick(minecraft);
		EntityInterpolationController.tick(minecraft);
		AdaptiveSettingsController.tick(minecraft);
	}

	public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
		LatencyTracker.reset();
		FpsTracker.reset();
	}

	public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
		LatencyTracker.reset();
		FpsTracker.reset();
	}

	public static void onGameShuttingDown(GameShuttingDownEvent event) {
		Minecraft minecraft = Minecraft.getInstance();
		AdaptiveSettingsController.restore(minecraft);
		// Saved after restoring, so the user's values are written at shutdown rather than the
		// lowered ones.
		minecraft.options.save();
	}
}
