/*
 * Checks how the adaptive controller sets the ten video options for a latency state and an FPS
 * state together, and how restore puts back the user's values. When both states are at their
 * worst, render and simulation distance and several detail options are lowered. When the two
 * states call for different limits, each option takes the lower value, and the limits are lifted
 * again without compounding. At shutdown, restore keeps any option the user changed while it was
 * lowered.
 */
package velneren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ParticleStatus;
import net.minecraftforge.event.GameShuttingDownEvent;
import velneren.TestGame;

class AdaptiveSettingsControllerTest {
    /**
     * The options held while latency is Normal and FPS is Stable: frame cap 260, vsync off and
     * detail reduced, with render distance left at the user's 12 and simulation distance at 8.
     */
    private static final String BASE_BOOST = "maxFps:260 enableVsync:false renderDistance:12 simulationDistance:8 particles:DECREASED"
            + " entityShadows:false entityDistanceScaling:0.8 renderClouds:OFF ao:false biomeBlendRadius:0";

    /**
     * Not static, so each test gets a new directory with no options.txt or config, and it starts
     * from the built-in option values.
     */
    @TempDir
    Path gameDir;

    @Test
    void optionsAreLoweredForTheStatesAndRestoreBringsBackTheUsersValues() {
        Minecraft minecraft = TestGame.start(gameDir);
        assertEquals(TestGame.USER_OPTIONS, minecraft.options.toString());
        // 41 ticks at 400 ms and 20 fps reach Severe latency and Critical FPS. Render distance
        // becomes 6, simulation distance 4 and entity scaling 0.5.
        TestGame.tick(41, 400, 20);
        assertEquals("maxFps:260 enableVsync:false renderDistance:6 simulationDistance:4 particles:MINIMAL"
                + " entityShadows:false entityDistanceScaling:0.5 renderClouds:OFF ao:false biomeBlendRadius:0", minecraft.options.toString());
        GameShuttingDownEvent.BUS.post(new GameShuttingDownEvent());
        // Restore rewrites the live Options object itself, not only the saved file.
        assertEquals(TestGame.USER_OPTIONS, minecraft.options.toString());
    }

    @Test
    void boostsAndLatencyLimitsTakeTheStricterValueAndNeverCompound() {
        Minecraft minecraft = TestGame.start(gameDir);
        TestGame.tick(41, 250, 50);
        assertEquals(LatencyState.HIGH, LatencyTracker.state());
        assertEquals(FpsState.LOW, FpsTracker.state());
        // Render distance from the High latency tier, simulation distance from the Low FPS tier.
        assertEquals("maxFps:260 enableVsync:false renderDistance:8 simulationDistance:6 particles:DECREASED"
                + " entityShadows:false entityDistanceScaling:0.7 renderClouds:OFF ao:false biomeBlendRadius:0", minecraft.options.toString());
        // Once latency is Normal and FPS is Stable again, only the boost remains: render distance
        // returns to 12 and simulation distance to 8, not to a value lowered twice.
        TestGame.tick(400, 40, 144);
        assertEquals(BASE_BOOST, minecraft.options.toString());
    }

    @Test
    void restoreKeepsAnOptionTheUserChangedWhileLowered() {
        Minecraft minecraft = TestGame.start(gameDir);
        TestGame.tick(1, 40, 144);
        // The boost had set particles to DECREASED; the user now picks MINIMAL by hand.
        minecraft.options.particles().set(ParticleStatus.MINIMAL);
        GameShuttingDownEvent.BUS.post(new GameShuttingDownEvent());
        // Restore keeps the user's MINIMAL instead of putting back the starting ALL.
        assertEquals(TestGame.USER_OPTIONS.replace("particles:ALL", "particles:MINIMAL"), minecraft.options.toString());
    }
}
