package velneren;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.concurrent.Callable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Runs inside the stand-in launcher's class loader, where the mixin is applied: joins a server at
 * Severe latency, then gives a remote player and the local player a 3-step update and returns
 * their step counts before any tick.
 */
public final class LerpProbe implements Callable<int[]> {
    @Override
    public int[] call() {
        Minecraft minecraft = new Minecraft(FMLPaths.CONFIGDIR.get().getParent());
        Main.join(minecraft).setLatency(400);
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        Iterator<Entity> entities = minecraft.level.entitiesForRendering().iterator();
        entities.next();
        LivingEntity remote = (LivingEntity) entities.next();
        remote.lerpTo(1, 64, 1, 0, 0, 3);
        minecraft.player.lerpTo(1, 64, 1, 0, 0, 3);
        return new int[] {remote.lerpSteps, minecraft.player.lerpSteps};
    }
}
