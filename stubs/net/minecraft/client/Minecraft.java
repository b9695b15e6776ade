// Stand-in for Minecraft 26.2's Minecraft client, not the real thing: it holds the player, the level,
// the crosshair target, the font, the window and the GUI.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public Player player;
    public Level level;
    public HitResult hitResult = new HitResult(HitResult.Type.MISS);
    private final Window window = new Window();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }
}
