package velneren;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import velneren.client.AdaptiveSettingsController;

/**
 * Plays the game's part in tests: the mod constructed once, as the loader does, and a stand-in
 * client joined to the stand-in server whose reported latency and frame rate the test sets.
 */
public final class TestGame {
    public static final String USER_OPTIONS = "maxFps:120 enableVsync:true renderDistance:12 simulationDistance:12 particles:ALL"
            + " entityShadows:true entityDistanceScaling:1.0 renderClouds:FANCY ao:true biomeBlendRadius:2";
    private static Minecraft minecraft;
    private static PlayerInfo server;

    static {
        new VelneRen();
    }

    private TestGame() {
    }

    /**
     * Puts back what the mod changed in the previous test's game, writes the given lines, if any,
     * as the mod's config file, then starts and joins a new game.
     */
    public static Minecraft start(Path gameDir, String... config) {
        if (minecraft != null) {
            AdaptiveSettingsController.restore(minecraft);
        }
        if (config.length > 0) {
            try {
                Files.createDirectories(gameDir.resolve("config"));
                Files.write(gameDir.resolve("config/velneren-client.properties"), List.of(config));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        FMLPaths.setGameDir(gameDir);
        minecraft = new Minecraft(gameDir);
        server = Main.join(minecraft);
        return minecraft;
    }

    public static void tick(int ticks, int pingMs, int fps) {
        server.setLatency(pingMs);
        minecraft.fps = fps;
        for (int i = 0; i < ticks; i++) {
            TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        }
    }

    /**
     * The text lines the registered HUD layers draw, each as "AARRGGBB text".
     */
    public static List<String> hud() {
        LayeredDraw layers = new LayeredDraw();
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(layers));
        List<String> lines = new ArrayList<>();
        layers.render(new GuiGraphicsExtractor(new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB), 1) {
            @Override
            public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
                lines.add(String.format("%08X %s", argb, text));
            }
        }, null);
        return lines;
    }
}
