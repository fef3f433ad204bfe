/*
 * Adds a GUI overlay layer that draws a status box in the top-right corner while the player is
 * connected. The first line shows the smoothed ping, the jitter and the latency tier, colored by
 * the tier. An optional second line shows the FPS readings and the FPS tier. All values come from
 * LatencyTracker, FpsTracker and HighPingConfig.
 */
package velneren.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;

public final class LatencyHud {
    private static final Identifier LAYER_ID = Identifier.fromNamespaceAndPath("velneren", "latency_status");

    private LatencyHud() {
    }

    public static void registerLayers(AddGuiOverlayLayersEvent event) {
        event.getLayeredDraw().add(LAYER_ID, LatencyHud::render);
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        final Minecraft minecraft = Minecraft.getInstance();
        // Draws nothing when the helper or HUD is switched off, outside a world or connection, or
        // when the vanilla HUD is hidden.
        if (!HighPingConfig.enabled()
                || !HighPingConfig.showHud()
                || minecraft.player == null
                || minecraft.getConnection() == null
                || minecraft.gui.hud.isHidden()) {
            return;
        }

        final LatencyState latencyState = LatencyTracker.state();
        // rawPingMs stays -1 until LatencyTracker takes its first sample, so the box only appears
        // once real data exists.
        if (latencyState == LatencyState.OFFLINE || LatencyTracker.rawPingMs() < 0) {
            return;
        }

        final String pingText = "Ping " + LatencyTracker.averagePingMs()
                + " ms  |  Jitter " + LatencyTracker.jitterMs()
                + " ms  |  " + latencyState.label();
        final String fpsText;
        final FpsState fpsState = FpsTracker.state();
        // The FPS line is omitted until FpsTracker reports a positive FPS, and in that case the
        // box shrinks to one line.
        if (HighPingConfig.showFpsInHud() && FpsTracker.currentFps() > 0) {
            final String limitText = HighPingConfig.uncapFps() ? "Uncapped" : "User limit";
            fpsText = "FPS " + FpsTracker.currentFps()
                    + "  |  Avg " + FpsTracker.averageFps()
                    + "  |  Boost ON (" + limitText + ")"
                    + "  |  " + fpsState.label();
        } else {
            fpsText = null;
        }
        final int pingWidth = minecraft.font.width(pingText);
        final int fpsWidth = fpsText == null ? 0 : minecraft.font.width(fpsText);
        final int width = Math.max(pingWidth, fpsWidth);
        // Height of one font row in pixels.
        final int lineHeight = 9;
        final int lines = fpsText == null ? 1 : 2;
        // Rows are separated by 2 pixels, so one line is 9 pixels high and two lines are 2 * 9 + 2
        // = 20 pixels.
        final int height = lines * lineHeight + (lines - 1) * 2;
        // The box is right-aligned 8 pixels from the screen edge, but is pushed no further left
        // than x = 4 when the text is wider than the screen.
        final int x = Math.max(4, graphics.guiWidth() - width - 8);
        final int y = 8;

        // The background extends 4 pixels past the text horizontally and 3 vertically, in black
        // with alpha 0x99 (semi-transparent).
        graphics.fill(x - 4, y - 3, x + width + 4, y + height + 3, 0x99000000);
        graphics.text(minecraft.font, pingText, x, y, withFullAlpha(latencyState.color()), true);
        if (fpsText != null) {
            graphics.text(minecraft.font, fpsText, x, y + lineHeight + 2, withFullAlpha(fpsState.color()), true);
        }
    }

    /**
     * The state colors hold only 24-bit RGB; OR-ing in an alpha byte of 0xFF makes the text fully
     * opaque.
     */
    private static int withFullAlpha(int rgb) {
        return 0xFF000000 | rgb;
    }
}
