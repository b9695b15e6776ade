// Stand-in for Minecraft 26.2's Gui, not the real thing: it holds the open screen and the HUD.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Shows the screen at the window's size; null closes the open one. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
    }

    public Screen screen() {
        return screen;
    }
}
