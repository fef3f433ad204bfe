/*
 * Checks the HUD status box: a ping line and an FPS line, each drawn in its state's colour, and
 * nothing at all when the HUD is hidden, the player is gone or no sample exists.
 */
package velneren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import velneren.TestGame;

class LatencyHudTest {
    @TempDir
    static Path gameDir;

    @Test
    void statusBoxShowsThePingLineAndTheFpsLineInTheStatesColours() {
        TestGame.start(gameDir);
        // The FPS line shows Warming up in its own colour until warm-up ends.
        TestGame.tick(1, 400, 50);
        assertEquals(List.of("FFFF5555 Ping 400 ms  |  Jitter 0 ms  |  Severe",
                "FFAAAAAA FPS 50  |  Avg 50  |  Boost ON (Uncapped)  |  Warming up"), TestGame.hud());
        TestGame.tick(40, 400, 50);
        // The 41st tick classifies 50 fps as Low, which changes the line's colour and label.
        assertEquals("FFFFFF55 FPS 50  |  Avg 50  |  Boost ON (Uncapped)  |  Low", TestGame.hud().get(1));
    }

    @Test
    void drawsNothingWhenHiddenOfflineOrBeforeTheFirstSample() {
        Minecraft minecraft = TestGame.start(gameDir);
        assertEquals(List.of(), TestGame.hud());
        TestGame.tick(1, 40, 0);
        // A 0 fps reading is dropped, so only the ping line is drawn.
        assertEquals(List.of("FF55FF55 Ping 40 ms  |  Jitter 0 ms  |  Stable"), TestGame.hud());
        minecraft.gui.hud.hidden = true;
        // The F1-hidden flag suppresses both lines.
        assertEquals(List.of(), TestGame.hud());
        minecraft.gui.hud.hidden = false;
        minecraft.player = null;
        // With no player, the tracker goes Offline and the box disappears.
        TestGame.tick(1, 40, 144);
        assertEquals(List.of(), TestGame.hud());
    }
}
