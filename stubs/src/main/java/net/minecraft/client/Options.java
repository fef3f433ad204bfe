// Stand-in for the game's video options, not the real game: the ten options the mod changes, read
// from <gameDir>/options.txt at start when it exists and written back there by save().
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.server.level.ParticleStatus;

public class Options {
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>("maxFps", 120, Integer::valueOf);
    private final OptionInstance<Boolean> enableVsync = new OptionInstance<>("enableVsync", true, Boolean::valueOf);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("renderDistance", 12, Integer::valueOf);
    private final OptionInstance<Integer> simulationDistance = new OptionInstance<>("simulationDistance", 12, Integer::valueOf);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>("particles", ParticleStatus.ALL, ParticleStatus::valueOf);
    private final OptionInstance<Boolean> entityShadows = new OptionInstance<>("entityShadows", true, Boolean::valueOf);
    private final OptionInstance<Double> entityDistanceScaling = new OptionInstance<>("entityDistanceScaling", 1.0D, Double::valueOf);
    private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>("renderClouds", CloudStatus.FANCY, CloudStatus::valueOf);
    private final OptionInstance<Boolean> ambientOcclusion = new OptionInstance<>("ao", true, Boolean::valueOf);
    private final OptionInstance<Integer> biomeBlendRadius = new OptionInstance<>("biomeBlendRadius", 2, Integer::valueOf);
    private final List<OptionInstance<?>> all = List.of(framerateLimit, enableVsync, renderDistance, simulationDistance,
            particles, entityShadows, entityDistanceScaling, cloudStatus, ambientOcclusion, biomeBlendRadius);
    private final Path file;

    /**
     * Lines are "name:value"; unknown names are skipped.
     */
    public Options(Path gameDir) {
        file = gameDir.resolve("options.txt");
        try {
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file)) {
                    String[] parts = line.split(":", 2);
                    all.stream().filter(option -> option.name.equals(parts[0])).forEach(option -> option.parse(parts[1]));
                }
            }
        } catch (IOException exception) {
            // This stub throws on a read failure, while the game's Options logs the error and
            // carries on with its defaults.
            throw new UncheckedIOException(exception);
        }
    }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, all.stream().map(OptionInstance::toString).toList());
        } catch (IOException exception) {
            // This stub throws on a write failure; the game's Options only logs that saving
            // failed.
            throw new UncheckedIOException(exception);
        }
    }

    @Override
    public String toString() {
        return all.stream().map(OptionInstance::toString).collect(Collectors.joining(" "));
    }

    public OptionInstance<Integer> framerateLimit() {
        return framerateLimit;
    }

    public OptionInstance<Boolean> enableVsync() {
        return enableVsync;
    }

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    public OptionInstance<Integer> simulationDistance() {
        return simulationDistance;
    }

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    public OptionInstance<Boolean> entityShadows() {
        return entityShadows;
    }

    public OptionInstance<Double> entityDistanceScaling() {
        return entityDistanceScaling;
    }

    public OptionInstance<CloudStatus> cloudStatus() {
        return cloudStatus;
    }

    public OptionInstance<Boolean> ambientOcclusion() {
        return ambientOcclusion;
    }

    public OptionInstance<Integer> biomeBlendRadius() {
        return biomeBlendRadius;
    }
}
