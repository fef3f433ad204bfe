/*
 * Loads the client settings once from a properties file in the game's config directory, clamps
 * them into valid ranges, and keeps them in static fields that the rest of the client reads
 * through static getters. Each static field's initial value is its built-in default. loadIfNeeded
 * seeds a Properties object with these defaults, overlays the file, parses each key back into its
 * field, and then rewrites the file from the parsed values. Until loadIfNeeded has run, every
 * getter returns the built-in default.
 */
package velneren.client;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HighPingConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("VelneRen/Config");
    private static final String FILE_NAME = "velneren-client.properties";

    /**
     * Set once the first load has finished; later calls to loadIfNeeded return at once, so edits
     * to the file only take effect after a restart.
     */
    private static boolean loaded;

    /**
     * These initial values are the built-in defaults: defaults() reads them to seed missing keys,
     * and loadIfNeeded then overwrites them with the parsed, clamped results.
     */
    private static boolean enabled = true;
    private static boolean showHud = true;
    private static boolean showFpsInHud = true;
    private static boolean adaptivePerformance = true;
    private static boolean fpsOptimization = true;
    private static boolean entitySmoothing = true;
    private static boolean uncapFps = true;
    private static boolean disableVsync = true;
    private static int boostRenderDistance = 12;
    private static int boostSimulationDistance = 8;
    private static int boostEntityDistancePercent = 80;

    private static int sampleIntervalTicks = 10;
    /**
     * The ping thresholds must strictly increase; loadIfNeeded forces highPingMs above
     * elevatedPingMs and severePingMs above highPingMs.
     */
    private static int elevatedPingMs = 120;
    private static int highPingMs = 200;
    private static int severePingMs = 350;
    private static int normalRestoreSeconds = 15;

    /**
     * The render distance for each worse tier may not exceed the one for the tier before it, so
     * severe <= high <= elevated after loading.
     */
    private static int elevatedRenderDistance = 12;
    private static int highRenderDistance = 8;
    private static int severeRenderDistance = 6;

    /**
     * The FPS thresholds must strictly decrease (critical < veryLow < low), and their render and
     * simulation distances may not increase from low to critical.
     */
    private static int lowFpsThreshold = 60;
    private static int veryLowFpsThreshold = 40;
    private static int criticalFpsThreshold = 25;
    private static int fpsSampleIntervalTicks = 10;
    private static int lowFpsRenderDistance = 10;
    private static int veryLowFpsRenderDistance = 8;
    private static int criticalFpsRenderDistance = 6;
    private static int lowFpsSimulationDistance = 6;
    private static int veryLowFpsSimulationDistance = 5;
    private static int criticalFpsSimulationDistance = 4;

    private HighPingConfig() {
    }

    public static synchronized void loadIfNeeded() {
        if (loaded) {
            return;
        }

        // The method is synchronized, so concurrent first callers cannot both parse and write the
        // file.
        final Path configPath = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
        final Properties properties = defaults();
        // Left out of the seed, so that a legacy "targetFps" in the file can still supply it.
        properties.remove("lowFpsThreshold");

        // A missing file is not an error; the seeded defaults are used and the file is created
        // further down.
        if (Files.isRegularFile(configPath)) {
            try (Reader reader = Files.newBufferedReader(configPath)) {
                properties.load(reader);
            } catch (IOException exception) {
                // On a read failure, parsing still goes ahead, and keys not read from the file
                // keep their seeded defaults.
                LOGGER.warn("Could not read {}. Using safe defaults.", configPath, exception);
            }
        }

        enabled = readBoolean(properties, "enabled", enabled);
        showHud = readBoolean(properties, "showHud", showHud);
        showFpsInHud = readBoolean(properties, "showFpsInHud", showFpsInHud);
        adaptivePerformance = readBoolean(properties, "adaptivePerformance", adaptivePerformance);
        fpsOptimization = readBoolean(properties, "fpsOptimization", fpsOptimization);
        entitySmoothing = readBoolean(properties, "entitySmoothing", entitySmoothing);
        uncapFps = readBoolean(properties, "uncapFps", uncapFps);
        disableVsync = readBoolean(properties, "disableVsync", disableVsync);
        boostRenderDistance = readInt(properties, "boostRenderDistance", boostRenderDistance, 2, 32);
        boostSimulationDistance = readInt(properties, "boostSimulationDistance", boostSimulationDistance, 2, 32);
        boostEntityDistancePercent = readInt(properties, "boostEntityDistancePercent", boostEntityDistancePercent, 50, 100);
        sampleIntervalTicks = readInt(properties, "sampleIntervalTicks", sampleIntervalTicks, 2, 100);

        elevatedPingMs = readInt(properties, "elevatedPingMs", elevatedPingMs, 50, 2000);
        // Each bound uses a value parsed just above, so these reads must keep this order. For
        // example, elevatedPingMs=150 and highPingMs=100 give highPingMs 151.
        highPingMs = readInt(properties, "highPingMs", highPingMs, elevatedPingMs + 1, 3000);
        severePingMs = readInt(properties, "severePingMs", severePingMs, highPingMs + 1, 5000);
        normalRestoreSeconds = readInt(properties, "normalRestoreSeconds", normalRestoreSeconds, 1, 300);

        elevatedRenderDistance = readInt(properties, "elevatedRenderDistance", elevatedRenderDistance, 2, 32);
        // For example, elevatedRenderDistance=6 with highRenderDistance=8 clamps
        // highRenderDistance to 6, and severeRenderDistance is then capped at 6 as well.
        highRenderDistance = readInt(properties, "highRenderDistance", highRenderDistance, 2, elevatedRenderDistance);
        severeRenderDistance = readInt(properties, "severeRenderDistance", severeRenderDistance, 2, highRenderDistance);

        // A legacy "targetFps" value is still accepted as the default for the low-FPS threshold.
        int legacyTarget = readInt(properties, "targetFps", lowFpsThreshold, 30, 500);
        lowFpsThreshold = readInt(properties, "lowFpsThreshold", legacyTarget, 30, 500);
        // lowFpsThreshold is at least 30, so this upper bound is at least 29 and never falls below
        // the minimum of 15.
        veryLowFpsThreshold = readInt(properties, "veryLowFpsThreshold", veryLowFpsThreshold, 15, lowFpsThreshold - 1);
        criticalFpsThreshold = readInt(properties, "criticalFpsThreshold", criticalFpsThreshold, 5, veryLowFpsThreshold - 1);
        fpsSampleIntervalTicks = readInt(properties, "fpsSampleIntervalTicks", fpsSampleIntervalTicks, 2, 100);

        lowFpsRenderDistance = readInt(properties, "lowFpsRenderDistance", lowFpsRenderDistance, 2, 32);
        veryLowFpsRenderDistance = readInt(properties, "veryLowFpsRenderDistance", veryLowFpsRenderDistance, 2, lowFpsRenderDistance);
        criticalFpsRenderDistance = readInt(properties, "criticalFpsRenderDistance", criticalFpsRenderDistance, 2, veryLowFpsRenderDistance);

        lowFpsSimulationDistance = readInt(properties, "lowFpsSimulationDistance", lowFpsSimulationDistance, 2, 32);
        veryLowFpsSimulationDistance = readInt(properties, "veryLowFpsSimulationDistance", veryLowFpsSimulationDistance, 2, lowFpsSimulationDistance);
        criticalFpsSimulationDistance = readInt(properties, "criticalFpsSimulationDistance", criticalFpsSimulationDistance, 2, veryLowFpsSimulationDistance);
        // Marked loaded before the write, so a failed write does not cause a reload on the next
        // call.
        loaded = true;

        // The file is rewritten with only the known keys and their clamped values. Out-of-range
        // numbers are replaced, unknown keys such as targetFps are dropped, and missing keys are
        // added.
        writeNormalizedConfig(configPath);
        LOGGER.info("Loaded client configuration from {}", configPath);
    }

    /**
     * Builds a Properties object from the current field values, not from fixed constants. Before
     * loading, this gives the built-in defaults; after loading, it gives the normalized settings
     * that are written back to the file.
     */
    private static Properties defaults() {
        final Properties properties = new Properties();
        properties.setProperty("enabled", Boolean.toString(enabled));
        properties.setProperty("showHud", Boolean.toString(showHud));
        properties.setProperty("showFpsInHud", Boolean.toString(showFpsInHud));
        properties.setProperty("adaptivePerformance", Boolean.toString(adaptivePerformance));
        properties.setProperty("fpsOptimization", Boolean.toString(fpsOptimization));
        properties.setProperty("entitySmoothing", Boolean.toString(entitySmoothing));
        properties.setProperty("uncapFps", Boolean.toString(uncapFps));
        properties.setProperty("disableVsync", Boolean.toString(disableVsync));
        properties.setProperty("boostRenderDistance", Integer.toString(boostRenderDistance));
        properties.setProperty("boostSimulationDistance", Integer.toString(boostSimulationDistance));
        properties.setProperty("boostEntityDistancePercent", Integer.toString(boostEntityDistancePercent));
        properties.setProperty("sampleIntervalTicks", Integer.toString(sampleIntervalTicks));
        properties.setProperty("elevatedPingMs", Integer.toString(elevatedPingMs));
        properties.setProperty("highPingMs", Integer.toString(highPingMs));
        properties.setProperty("severePingMs", Integer.toString(severePingMs));
        properties.setProperty("normalRestoreSeconds", Integer.toString(normalRestoreSeconds));
        properties.setProperty("elevatedRenderDistance", Integer.toString(elevatedRenderDistance));
        properties.setProperty("highRenderDistance", Integer.toString(highRenderDistance));
        properties.setProperty("severeRenderDistance", Integer.toString(severeRenderDistance));
        properties.setProperty("lowFpsThreshold", Integer.toString(lowFpsThreshold));
        properties.setProperty("veryLowFpsThreshold", Integer.toString(veryLowFpsThreshold));
        properties.setProperty("criticalFpsThreshold", Integer.toString(criticalFpsThreshold));
        properties.setProperty("fpsSampleIntervalTicks", Integer.toString(fpsSampleIntervalTicks));
        properties.setProperty("lowFpsRenderDistance", Integer.toString(lowFpsRenderDistance));
        properties.setProperty("veryLowFpsRenderDistance", Integer.toString(veryLowFpsRenderDistance));
        properties.setProperty("criticalFpsRenderDistance", Integer.toString(criticalFpsRenderDistance));
        properties.setProperty("lowFpsSimulationDistance", Integer.toString(lowFpsSimulationDistance));
        properties.setProperty("veryLowFpsSimulationDistance", Integer.toString(veryLowFpsSimulationDistance));
        properties.setProperty("criticalFpsSimulationDistance", Integer.toString(criticalFpsSimulationDistance));
        return properties;
    }

    private static void writeNormalizedConfig(Path configPath) {
        final Properties properties = defaults();
        try {
            // Creates the config directory if it is absent, so the first run can write the file.
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath)) {
                // Properties.store escapes values and writes its own timestamp line under this
                // header comment.
                properties.store(writer, "High Ping Helper client settings. Changes apply the next time Minecraft starts.");
            }
        } catch (IOException exception) {
            LOGGER.warn("Could not write {}.", configPath, exception);
        }
    }

    /**
     * A missing key keeps the fallback. A present value is true only for "true" in any letter
     * case, so "yes" or "1" reads as false, not as the fallback.
     */
    private static boolean readBoolean(Properties properties, String key, boolean fallback) {
        final String value = properties.getProperty(key);
        return value == null ? fallback : Boolean.parseBoolean(value.trim());
    }

    /**
     * Parses the value and clamps it to [min, max]; for example, boostRenderDistance=40 becomes
     * 32. A missing key parses the fallback, which is then clamped too. An unparsable value logs a
     * warning and returns the fallback, clamped as well.
     */
    private static int readInt(Properties properties, String key, int fallback, int min, int max) {
        if (max < min) {
            // An empty range cannot be clamped into; keep the fallback.
            return fallback;
        }
        try {
            // Surrounding whitespace is accepted. Values beyond the int range, such as
            // 99999999999, throw NumberFormatException and take the fallback path.
            int parsed = Integer.parseInt(properties.getProperty(key, Integer.toString(fallback)).trim());
            return Math.max(min, Math.min(max, parsed));
        } catch (NumberFormatException exception) {
            fallback = Math.max(min, Math.min(max, fallback));
            LOGGER.warn("Invalid integer for '{}'; using {}.", key, fallback);
            return fallback;
        }
    }

    public static boolean enabled() {
        return enabled;
    }

    public static boolean showHud() {
        return showHud;
    }

    public static boolean showFpsInHud() {
        return showFpsInHud;
    }

    public static boolean adaptivePerformance() {
        return adaptivePerformance;
    }

    public static boolean fpsOptimization() {
        return fpsOptimization;
    }

    public static boolean entitySmoothing() {
        return entitySmoothing;
    }

    public static boolean uncapFps() {
        return uncapFps;
    }

    public static boolean disableVsync() {
        return disableVsync;
    }

    public static int boostRenderDistance() {
        return boostRenderDistance;
    }

    public static int boostSimulationDistance() {
        return boostSimulationDistance;
    }

    /**
     * Converts the stored percent into a multiplier; the default 80 gives 0.8, and the allowed
     * range 50 to 100 gives 0.5 to 1.0.
     */
    public static double boostEntityDistanceScale() {
        return boostEntityDistancePercent / 100.0D;
    }

    public static int sampleIntervalTicks() {
        return sampleIntervalTicks;
    }

    public static int elevatedPingMs() {
        return elevatedPingMs;
    }

    public static int highPingMs() {
        return highPingMs;
    }

    public static int severePingMs() {
        return severePingMs;
    }

    public static int normalRestoreSeconds() {
        // Counted in seconds; LatencyTracker converts it to ticks by multiplying by 20.
        return normalRestoreSeconds;
    }

    public static int elevatedRenderDistance() {
        return elevatedRenderDistance;
    }

    public static int highRenderDistance() {
        return highRenderDistance;
    }

    public static int severeRenderDistance() {
        return severeRenderDistance;
    }

    public static int lowFpsThreshold() {
        return lowFpsThreshold;
    }

    public static int veryLowFpsThreshold() {
        return veryLowFpsThreshold;
    }

    public static int criticalFpsThreshold() {
        return criticalFpsThreshold;
    }

    public static int fpsSampleIntervalTicks() {
        return fpsSampleIntervalTicks;
    }

    public static int lowFpsRenderDistance() {
        return lowFpsRenderDistance;
    }

    public static int veryLowFpsRenderDistance() {
        return veryLowFpsRenderDistance;
    }

    public static int criticalFpsRenderDistance() {
        return criticalFpsRenderDistance;
    }

    public static int lowFpsSimulationDistance() {
        return lowFpsSimulationDistance;
    }

    public static int veryLowFpsSimulationDistance() {
        return veryLowFpsSimulationDistance;
    }

    public static int criticalFpsSimulationDistance() {
        return criticalFpsSimulationDistance;
    }
}
