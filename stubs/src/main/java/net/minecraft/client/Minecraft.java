// Stand-in for the Minecraft client, not the real game: it holds what the mod reads, and the
// stand-in client (net.minecraft.client.main.Main) or a test sets the world, player and frame rate.
package net.minecraft.client;

import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.LivingEntity;

public class Minecraft {
    private static Minecraft instance;

    public final Options options;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public LivingEntity player;
    public ClientLevel level;
    public ClientPacketListener connection;
    public int fps;

    public Minecraft(Path gameDir) {
        options = new Options(gameDir);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public int getFps() {
        return fps;
    }
}
