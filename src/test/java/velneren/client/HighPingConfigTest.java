/*
 * Checks that an existing config file is read on the first tick, with each value clamped and the
 * tiers put in order, and then written back in normal form. Out-of-range, misordered, unparsable,
 * legacy and unknown entries are all present in the input. The config then governs the state and
 * the HUD, including showHud=false.
 */
package velneren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velneren.TestGame;

class HighPingConfigTest {
    @TempDir
    static Path gameDir;

    @Test
    void existingFileIsReadClampedAndWrittenBackNormalized() throws IOException {
        // Each string becomes one line of the properties file, written before the game starts.
        TestGame.start(gameDir, "showHud=false", "boostRenderDistance=40", "sampleIntervalTicks= 12 ",
                "elevatedPingMs=300", "highPingMs=100", "severePingMs=200",
                "elevatedRenderDistance=10", "highRenderDistance=20", "severeRenderDistance=1",
                "targetFps=45", "veryLowFpsThreshold=abc", "criticalFpsThreshold=50",
                "lowFpsRenderDistance=4", "veryLowFpsSimulationDistance=9", "unknownKey=1");
        // One tick at 250 ms loads the file and rewrites it.
        TestGame.tick(1, 250, 144);

        Properties config = new Properties();
        try (Reader reader = Files.newBufferedReader(gameDir.resolve("config/velneren-client.properties"))) {
            config.load(reader);
        }
        assertEquals("32", config.getProperty("boostRenderDistance"));
        // The spaces around 12 are trimmed rather than making the value unparsable.
        assertEquals("12", config.getProperty("sampleIntervalTicks"));
        // Ping tiers ascend, render distance tiers do not rise.
        assertEquals(List.of("300", "301", "302"), List.of(config.getProperty("elevatedPingMs"),
                config.getProperty("highPingMs"), config.getProperty("severePingMs")));
        // High is capped at Elevated's 10, and Severe's 1 is raised to 2.
        assertEquals(List.of("10", "10", "2"), List.of(config.getProperty("elevatedRenderDistance"),
                config.getProperty("highRenderDistance"), config.getProperty("severeRenderDistance")));
        // The FPS render distances that were not given are capped at lowFpsRenderDistance's 4.
        assertEquals(List.of("4", "4", "4"), List.of(config.getProperty("lowFpsRenderDistance"),
                config.getProperty("veryLowFpsRenderDistance"), config.getProperty("criticalFpsRenderDistance")));
        // veryLowFpsSimulationDistance's 9 is capped at the Low tier's default of 6.
        assertEquals(List.of("6", "6", "4"), List.of(config.getProperty("lowFpsSimulationDistance"),
                config.getProperty("veryLowFpsSimulationDistance"), config.getProperty("criticalFpsSimulationDistance")));
        // The legacy targetFps becomes lowFpsThreshold; an unparsable value keeps its default.
        assertEquals(List.of("45", "40", "39"), List.of(config.getProperty("lowFpsThreshold"),
                config.getProperty("veryLowFpsThreshold"), config.getProperty("criticalFpsThreshold")));
        assertFalse(config.containsKey("targetFps"));
        assertFalse(config.containsKey("unknownKey"));
        // With the legacy and unknown keys dropped, the written file again has 29 keys.
        assertEquals(29, config.size());

        // With Elevated raised to 300 ms, a 250 ms ping is Normal.
        assertEquals(LatencyState.NORMAL, LatencyTracker.state());
        // showHud=false hides both lines.
        assertEquals(List.of(), TestGame.hud());
    }
}
