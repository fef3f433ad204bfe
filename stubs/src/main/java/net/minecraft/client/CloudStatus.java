// Stand-in for the game's cloud setting, not the real game.
package net.minecraft.client;

public enum CloudStatus {
    OFF,
    FAST,
    FANCY
}
