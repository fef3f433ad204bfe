// Stand-in for the game's in-game GUI, not the real game: only whether the HUD is hidden (F1).
package net.minecraft.client.gui;

public class Gui {
    public final Hud hud = new Hud();

    public static class Hud {
        public boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }
}
