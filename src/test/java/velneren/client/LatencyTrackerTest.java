/*
 * Checks latency sampling every 10 ticks into raw ping, average and jitter. It also checks that
 * jitter can raise the state, that leaving Offline is immediate, that worsening takes two samples
 * and that recovering takes six. A missing player resets the tracker to Offline.
 */
package velneren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velneren.TestGame;

class LatencyTrackerTest {
    @TempDir
    static Path gameDir;

    @Test
    void reportedLatencyIsSampledEveryIntervalIntoAverageJitterAndState() {
        TestGame.start(gameDir);
        TestGame.tick(1, 100, 144);
        TestGame.tick(9, 200, 144);
        // Ticks 2 to 10 take no sample, so the raw ping is still tick 1's 100.
        assertEquals(100, LatencyTracker.rawPingMs());
        TestGame.tick(1, 200, 144);
        assertEquals(200, LatencyTracker.rawPingMs());
        // Tick 11 samples 200; the average of 122 and jitter of 28 come from the two samples.
        assertEquals(122, LatencyTracker.averagePingMs());
        assertEquals(28, LatencyTracker.jitterMs());
        assertEquals(LatencyState.NORMAL, LatencyTracker.state());
    }

    @Test
    void jitterCountsTowardTheState() {
        TestGame.start(gameDir);
        for (int sample = 0; sample < 20; sample++) {
            // Ten ticks per loop give one sample each, alternating 80 and 140 ms.
            TestGame.tick(10, sample % 2 == 0 ? 80 : 140, 144);
        }
        assertEquals(110, LatencyTracker.averagePingMs(), 10);
        // An average near 110 with jitter is Elevated, while a steady 110 below stays Normal.
        assertEquals(LatencyState.ELEVATED, LatencyTracker.state());
        TestGame.start(gameDir);
        TestGame.tick(200, 110, 144);
        assertEquals(LatencyState.NORMAL, LatencyTracker.state());
    }

    @Test
    void offlineIsLeftAtOnceWorseningTakesTwoSamplesAndRecoveringSix() {
        TestGame.start(gameDir);
        TestGame.tick(1, 40, 144);
        // The first sample leaves Offline at once.
        assertEquals(LatencyState.NORMAL, LatencyTracker.state());
        TestGame.tick(10, 5000, 144);
        // One 5000 ms sample is not enough to worsen; the second one is.
        assertEquals(LatencyState.NORMAL, LatencyTracker.state());
        TestGame.tick(10, 5000, 144);
        assertEquals(LatencyState.SEVERE, LatencyTracker.state());

        TestGame.start(gameDir);
        TestGame.tick(1, 400, 144);
        // From Offline, a single 400 ms sample goes straight to Severe.
        assertEquals(LatencyState.SEVERE, LatencyTracker.state());
        // The average falls through High and Elevated, and each new candidate restarts the count,
        // so Stable is the candidate from the 7th sample and wins at the 12th.
        TestGame.tick(110, 40, 144);
        assertEquals(LatencyState.SEVERE, LatencyTracker.state());
        TestGame.tick(10, 40, 144);
        assertEquals(LatencyState.NORMAL, LatencyTracker.state());
    }

    @Test
    void noPlayerResetsTheTracker() {
        TestGame.start(gameDir).player = null;
        TestGame.tick(1, 40, 144);
        assertEquals(LatencyState.OFFLINE, LatencyTracker.state());
        // The raw ping is reset to -1.
        assertEquals(-1, LatencyTracker.rawPingMs());
    }
}
