/*
 * With fpsOptimization=false, only latency lowers options. Severe ping drops render distance to 6,
 * and it returns to 12 only after latency has stayed Normal for the full restore time.
 */
package velneren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import velneren.TestGame;

class LatencyOnlyRestoreTest {
    @TempDir
    static Path gameDir;

    @Test
    void latencyLoweredOptionsStayUntilTheConnectionHasBeenStableForTheRestoreTime() {
        Minecraft minecraft = TestGame.start(gameDir, "fpsOptimization=false");
        TestGame.tick(1, 400, 144);
        assertEquals(6, minecraft.options.renderDistance().get());

        // Recovering from Severe takes several samples, so the test steps one tick at a time until
        // Normal is reached.
        while (LatencyTracker.state() != LatencyState.NORMAL) {
            TestGame.tick(1, 40, 144);
        }
        // 15 s at 20 ticks a second, counted from the tick that reached Stable.
        TestGame.tick(299, 40, 144);
        assertEquals(6, minecraft.options.renderDistance().get());
        TestGame.tick(1, 40, 144);
        // The 300th tick after reaching Normal, 15 s at 20 ticks, brings back the user's 12.
        assertEquals(12, minecraft.options.renderDistance().get());
    }
}
