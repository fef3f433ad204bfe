/*
 * Wires up the mod's handlers from its constructor by adding one listener to each event's own
 * static bus. GUI overlay layer registration goes to LatencyHud, and the client tick, login,
 * logout and shutdown events go to ClientEvents.
 */
package velneren;

import velneren.client.ClientEvents;
import velneren.client.LatencyHud;

import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.GameShuttingDownEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client mod that shows latency telemetry on Forge.
 */
@Mod(VelneRen.MOD_ID)
public final class VelneRen {
	public static final String MOD_ID = "velneren";

	public VelneRen() {
		AddGuiOverlayLayersEvent.BUS.addListener(LatencyHud::registerLayers);
		// The post-phase client tick drives every per-tick update.
		TickEvent.ClientTickEvent.Post.BUS.addListener(ClientEvents::onClientTick);
		ClientPlayerNetworkEvent.LoggingIn.BUS.addListener(ClientEvents::onLoggingIn);
		ClientPlayerNetworkEvent.LoggingOut.BUS.addListener(ClientEvents::onLoggingOut);
		GameShuttingDownEvent.BUS.addListener(ClientEvents::onGameShuttingDown);
	}
}
