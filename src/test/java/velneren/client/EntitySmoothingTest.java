/*
 * Checks that entity interpolation length follows the latency state. At Severe, a remote entity's
 * 3-step update becomes 7 steps, while the local player keeps 3. The stretch reaches the entity in
 * one of two ways. Under the plain class loader, the controller stretches fresh countdowns on the
 * next client tick. Through the launcher, the mixin stretches them inside lerpTo itself, which
 * LerpProbe observes before any tick.
 */
package velneren.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.ClientLauncher;
import velneren.LerpProbe;
import velneren.TestGame;
import velneren.VelneRen;

class EntitySmoothingTest {
    @TempDir
    static Path gameDir;

    @Test
    void interpolationFollowsTheLatencyStateAndFreshCountdownsAreStretched() {
        Minecraft minecraft = TestGame.start(gameDir);
        // The second entity in the level's render list is the remote living entity; the first is
        // skipped.
        Iterator<Entity> entities = minecraft.level.entitiesForRendering().iterator();
        entities.next();
        LivingEntity remote = (LivingEntity) entities.next();
        TestGame.tick(2, 400, 144);
        // Two ticks at 400 ms put the interpolation length at 7 for the remote entity and leave 3
        // for the player.
        assertEquals(7, remote.getInterpolation().getInterpolationLength());
        assertEquals(3, minecraft.player.getInterpolation().getInterpolationLength());

        // The plain class loader applies no mixin, so the controller stretches the update a tick later.
        remote.lerpTo(1, 64, 1, 0, 0, 3);
        minecraft.player.lerpTo(1, 64, 1, 0, 0, 3);
        TestGame.tick(1, 400, 144);
        assertEquals(7, remote.lerpSteps);
        assertEquals(3, minecraft.player.lerpSteps);
        // A countdown already running is not stretched again.
        remote.tick();
        TestGame.tick(1, 400, 144);
        // The entity's own tick took the countdown from 7 to 6, and the controller left it at 6.
        assertEquals(6, remote.lerpSteps);
    }

    @Test
    @SuppressWarnings("unchecked")
    void mixinAppliedByTheLauncherStretchesRemoteUpdatesOnly() throws Exception {
        // Both class locations are passed as mods, so the launcher's loader loads the mod and
        // LerpProbe together and applies the mixin to them.
        List<Path> mods = List.of(codeSource(VelneRen.class), codeSource(LerpProbe.class));
        ClassLoader game = ClientLauncher.launch(gameDir, mods);
        // LerpProbe is loaded by name through the launcher's loader, so it runs against the
        // mixin-applied classes. It is cast only to Callable, a JDK type that both loaders share.
        Callable<int[]> probe = (Callable<int[]>) game.loadClass(LerpProbe.class.getName()).getConstructor().newInstance();
        assertArrayEquals(new int[] {7, 3}, probe.call());
    }

    private static Path codeSource(Class<?> type) throws Exception {
        // Turns the class's code source URL into a path, either a jar or a classes directory.
        return Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI());
    }
}
