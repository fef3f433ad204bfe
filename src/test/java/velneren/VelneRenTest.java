/*
 * Checks the mod's wiring at the whole-game level: constructing it once, in TestGame's static
 * initializer, registers the HUD layer and the tick, login, logout and shutdown handlers. A first
 * client tick loads the config, writing the defaults when no file exists. Logging in or out resets
 * both trackers. Shutdown writes the user's own options to options.txt, not the lowered ones the
 * mod applied. Every test calls TestGame.start, which first restores what the mod changed in the
 * previous test's game.
 */
package velneren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.GameShuttingDownEvent;
import velneren.client.FpsState;
import velneren.client.FpsTracker;
import velneren.client.LatencyState;
import velneren.client.LatencyTracker;

class VelneRenTest {

    /**
     * Static, so one directory serves every test in this class, and a config or options.txt
     * written by one test is still there for the next.
     */
    @TempDir
    static Path gameDir;

    @Test
    void constructingTheModRegistersTheHudLayerAndTheClientHandlers() {
        TestGame.start(gameDir);
        // Nothing is drawn before the first tick, because neither tracker has a sample yet.
        assertEquals(List.of(), TestGame.hud());
        TestGame.tick(1, 40, 144);
        assertEquals(LatencyState.NORMAL, LatencyTracker.state());
        // One tick at 40 ms and 144 fps gives two lines, ping and FPS.
        assertEquals(2, TestGame.hud().size());
        ClientPlayerNetworkEvent.LoggingOut.BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        // Logging out drops the tracker to Offline at once, without waiting for a tick.
        assertEquals(LatencyState.OFFLINE, LatencyTracker.state());
        GameShuttingDownEvent.BUS.post(new GameShuttingDownEvent());
        // Shutdown saving through Options.save creates options.txt in the game directory.
        assertTrue(Files.exists(gameDir.resolve("options.txt")));
    }

    @Test
    void missingConfigFileIsWrittenWithTheDefaults() throws IOException {
        TestGame.start(gameDir);
        TestGame.tick(1, 40, 144);
        Properties config = new Properties();
        try (Reader reader = Files.newBufferedReader(gameDir.resolve("config/velneren-client.properties"))) {
            config.load(reader);
        }
        // The default config written on the first tick has 29 keys.
        assertEquals(29, config.size());
        assertEquals("true", config.getProperty("enabled"));
        assertEquals("120", config.getProperty("elevatedPingMs"));
        assertEquals("15", config.getProperty("normalRestoreSeconds"));
    }

    @Test
    void loggingInOrOutResetsTheTrackersAndShutdownSavesTheUsersOptions() throws IOException {
        Minecraft minecraft = TestGame.start(gameDir);
        // 41 ticks at 20 fps are enough to finish warm-up and classify the frame rate as Critical.
        TestGame.tick(41, 400, 20);
        assertEquals(FpsState.CRITICAL, FpsTracker.state());
        // LoggingIn resets the FPS tracker to Warming up as well as setting latency to Offline.
        ClientPlayerNetworkEvent.LoggingIn.BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        assertEquals(LatencyState.OFFLINE, LatencyTracker.state());
        assertEquals(FpsState.WARMING_UP, FpsTracker.state());
        TestGame.tick(41, 400, 20);
        ClientPlayerNetworkEvent.LoggingOut.BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(-1, LatencyTracker.rawPingMs());
        // After logging out, the raw ping reads -1 and the current FPS reads 0.
        assertEquals(0, FpsTracker.currentFps());

        // Index 2 of the space-separated options is render distance, lowered from the user's 12 to
        // 6 by Severe latency.
        assertEquals("renderDistance:6", minecraft.options.toString().split(" ")[2]);
        GameShuttingDownEvent.BUS.post(new GameShuttingDownEvent());
        // Shutdown writes the user's values, so the 6 never reaches the file.
        assertEquals(TestGame.USER_OPTIONS, String.join(" ", Files.readAllLines(gameDir.resolve("options.txt"))));
    }
}
