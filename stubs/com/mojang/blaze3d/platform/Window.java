// Stand-in for Minecraft 26.2's Window, not the real thing: no real window, only its GUI-scaled size.
package com.mojang.blaze3d.platform;

public final class Window {
    private int guiScaledWidth = 854;
    private int guiScaledHeight = 480;

    /** Called by the host's "size" command. */
    public void resize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
