// Stand-in for Forge's event posted as the game shuts down, not the real one.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.bus.EventBus;

public class GameShuttingDownEvent {
    public static final EventBus<GameShuttingDownEvent> BUS = new EventBus<>();
}
