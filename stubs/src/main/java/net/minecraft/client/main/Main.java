// Stand-in for the Minecraft client's main loop, not the real game. It joins a stand-in server
// whose reported latency, and the frame rate, follow the command line's schedule (--ping 40,400,40
// --fps 144,30,144 --seconds 30: step i holds ping i and fps i that long), runs 20 ticks a simulated
// second while two remote players move, draws the HUD layers each tick and prints, at the end of
// each step, what the mod measured and set. The last HUD frame goes to <gameDir>/screenshots/hud.png.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.GameShuttingDownEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.ClientLauncher;

public final class Main {
    private static final int TICKS_PER_SECOND = 20;
    private static final int UPDATE_INTERVAL_TICKS = 4;
    private static final int GUI_SCALE = 2;
    private static final DeltaTracker DELTA_TRACKER = new DeltaTracker() {
    };

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(ClientLauncher.option(args, "--gameDir", "."));
        int[] pings = schedule(ClientLauncher.option(args, "--ping", "40"));
        int[] fps = schedule(ClientLauncher.option(args, "--fps", "144"));
        int seconds = Integer.parseInt(ClientLauncher.option(args, "--seconds", "30"));

        Minecraft minecraft = new Minecraft(gameDir);
        LayeredDraw layers = new LayeredDraw();
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(layers));
        PlayerInfo server = join(minecraft);
        List<LivingEntity> entities = new ArrayList<>();
        minecraft.level.entitiesForRendering().forEach(entity -> entities.add((LivingEntity) entity));
        LivingEntity remote = entities.get(1);
        BufferedImage frame = new BufferedImage(427 * GUI_SCALE, 240 * GUI_SCALE, BufferedImage.TYPE_INT_RGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(frame, GUI_SCALE);
        int tick = 0;
        int steps = Math.max(pings.length, fps.length);
        for (int step = 0; step < steps; step++) {
            int ping = pings[Math.min(step, pings.length - 1)];
            int stepFps = fps[Math.min(step, fps.length - 1)];
            int lerpStepsAfterUpdate = 0;
            for (int stepTick = 0; stepTick < seconds * TICKS_PER_SECOND; stepTick++, tick++) {
                server.setLatency(ping);
                minecraft.fps = stepFps;
                if (tick % UPDATE_INTERVAL_TICKS == 0) {
                    for (int i = 1; i < entities.size(); i++) {
                        double angle = tick * 0.05D + i;
                        entities.get(i).lerpTo(8 * Math.cos(angle), 64, 8 * Math.sin(angle), (float) Math.toDegrees(angle), 0, 3);
                    }
                    lerpStepsAfterUpdate = remote.lerpSteps;
                }
                entities.forEach(LivingEntity::tick);
                TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
                graphics.fill(0, 0, 427, 240, 0xFF6F98C8);
                layers.render(graphics, DELTA_TRACKER);
            }
            System.out.printf("step %d of %d: server ping %d ms, %d fps, %d s%n", step + 1, steps, ping, stepFps, seconds);
            System.out.printf("  latency: average %s ms, jitter %s ms, %s%n",
                    mod("LatencyTracker", "averagePingMs"), mod("LatencyTracker", "jitterMs"), mod("LatencyTracker", "state"));
            System.out.printf("  frame rate: %s fps, average %s fps, %s%n",
                    mod("FpsTracker", "currentFps"), mod("FpsTracker", "averageFps"), mod("FpsTracker", "state"));
            System.out.println("  options: " + minecraft.options);
            System.out.printf("  remote player: %d lerp steps right after an update, interpolation length %d%n",
                    lerpStepsAfterUpdate, remote.getInterpolation().getInterpolationLength());
        }

        ClientPlayerNetworkEvent.LoggingOut.BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.player = null;
        minecraft.level = null;
        minecraft.connection = null;
        GameShuttingDownEvent.BUS.post(new GameShuttingDownEvent());
        System.out.println("options at shutdown: " + minecraft.options);
        Path screenshot = gameDir.resolve("screenshots/hud.png");
        Files.createDirectories(screenshot.getParent());
        ImageIO.write(frame, "png", screenshot.toFile());
        System.out.println("last HUD frame: " + screenshot);
    }

    /**
     * Joins the stand-in server: a client world with the local player and two remote players, and
     * a connection that knows the local player. Returns the local player's entry, whose latency
     * the server reports.
     */
    public static PlayerInfo join(Minecraft minecraft) {
        ClientLevel level = new ClientLevel();
        minecraft.player = new LivingEntity(level);
        level.addEntity(minecraft.player);
        level.addEntity(new LivingEntity(level));
        level.addEntity(new LivingEntity(level));
        PlayerInfo localPlayer = new PlayerInfo();
        minecraft.connection = new ClientPacketListener();
        minecraft.connection.addPlayer(minecraft.player.getUUID(), localPlayer);
        minecraft.level = level;
        ClientPlayerNetworkEvent.LoggingIn.BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        return localPlayer;
    }

    private static int[] schedule(String values) {
        return Arrays.stream(values.split(",")).mapToInt(value -> Integer.parseInt(value.trim())).toArray();
    }

    /**
     * The mod's own figures, read by name as the game's debug screen would show a mod's state.
     */
    private static Object mod(String tracker, String figure) throws ReflectiveOperationException {
        return Class.forName("velneren.client." + tracker).getMethod(figure).invoke(null);
    }
}
