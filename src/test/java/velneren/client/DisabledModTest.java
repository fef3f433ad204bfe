/*
 * With enabled=false in the config, the controller puts back the user's options, leaves both
 * trackers reset, and the HUD draws nothing.
 */
package velneren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import velneren.TestGame;

class DisabledModTest {
    @TempDir
    static Path gameDir;

    @Test
    void modTurnedOffRestoresOptionsResetsAndDrawsNothing() {
        Minecraft minecraft = TestGame.start(gameDir, "enabled=false");
        String userOptions = minecraft.options.toString();
        // Until the first client tick loads the file, the built-in defaults have the mod on.
        AdaptiveSettingsController.tick(minecraft);
        // This direct controller tick runs before any client tick has loaded the file, so the
        // built-in defaults apply the boost's simulation distance of 8.
        assertEquals(8, minecraft.options.simulationDistance().get());

        TestGame.tick(100, 400, 20);
        // 100 ticks at 400 ms and 20 fps would otherwise lower options; here they equal what was
        // read at start.
        assertEquals(userOptions, minecraft.options.toString());
        assertEquals(LatencyState.OFFLINE, LatencyTracker.state());
        assertEquals(FpsState.WARMING_UP, FpsTracker.state());
        assertEquals(List.of(), TestGame.hud());
    }
}
