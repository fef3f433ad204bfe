/*
 * Checks FPS sampling and classification. A reading is taken every 10 ticks, and no state is given
 * until the 41st tick. Low is strictly below its threshold, while Very low and Critical include
 * theirs. A worse state must hold for three samples and recovery must hold for ten. Readings of
 * zero or less are dropped.
 */
package velneren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velneren.TestGame;

class FpsTrackerTest {
    @TempDir
    static Path gameDir;

    @Test
    void frameRateIsSampledEveryIntervalAndClassifiedAfterWarmUp() {
        TestGame.start(gameDir);
        // Samples at ticks 1, 11, 21 and 31 still leave the tracker warming up.
        TestGame.tick(40, 40, 50);
        assertEquals(FpsState.WARMING_UP, FpsTracker.state());
        TestGame.tick(1, 40, 50);
        // The sample on tick 41 is the first one classified; 50 fps is Low.
        assertEquals(FpsState.LOW, FpsTracker.state());
        TestGame.tick(1, 40, 30);
        // Tick 42 takes no sample, so the current value is still tick 41's 50.
        assertEquals(50, FpsTracker.currentFps());
        TestGame.tick(9, 40, 30);
        assertEquals(30, FpsTracker.currentFps());
        // Tick 51 samples 30; the average of 45 trails the current reading.
        assertEquals(45, FpsTracker.averageFps());
    }

    @Test
    void lowIsStrictAndTheStricterStatesIncludeTheirThreshold() {
        // At 60 fps the state is Stable and at 59 it is Low, while exactly 40 is Very low and
        // exactly 25 is Critical.
        for (Map.Entry<Integer, FpsState> expected : Map.of(60, FpsState.STABLE, 59, FpsState.LOW,
                40, FpsState.VERY_LOW, 25, FpsState.CRITICAL).entrySet()) {
            // Each case starts a new game so the tracker begins warming up again.
            TestGame.start(gameDir);
            TestGame.tick(41, 40, expected.getKey());
            assertEquals(expected.getValue(), FpsTracker.state(), "at " + expected.getKey() + " fps");
        }
    }

    @Test
    void worseningTakesThreeSamplesAndRecoveringTen() {
        TestGame.start(gameDir);
        TestGame.tick(41, 40, 144);
        // The average passes through Low and Very low, each restarting the count, before Critical
        // holds for three samples.
        TestGame.tick(80, 40, 1);
        assertEquals(FpsState.STABLE, FpsTracker.state());
        TestGame.tick(10, 40, 1);
        assertEquals(FpsState.CRITICAL, FpsTracker.state());

        TestGame.start(gameDir);
        TestGame.tick(41, 40, 20);
        assertEquals(FpsState.CRITICAL, FpsTracker.state());
        TestGame.tick(100, 40, 144);
        // 100 ticks, which is ten samples at 144 fps, are still short of recovery.
        assertEquals(FpsState.CRITICAL, FpsTracker.state());
        TestGame.tick(10, 40, 144);
        assertEquals(FpsState.STABLE, FpsTracker.state());
    }

    @Test
    void nonPositiveReadingsAreDropped() {
        TestGame.start(gameDir);
        TestGame.tick(100, 40, 0);
        // Zero readings are never stored, so the current FPS stays 0.
        assertEquals(0, FpsTracker.currentFps());
        TestGame.tick(41, 40, 50);
        // The 50 fps readings that follow alone decide the state, which is Low.
        assertEquals(FpsState.LOW, FpsTracker.state());
    }
}
