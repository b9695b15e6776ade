// Stand-in for Minecraft 26.2's HUD, not the real thing: whether F1 hid it, and the action bar text.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public final class Hud {
    /** Toggled by F1 in the host. */
    public boolean hidden;
    private Component overlayMessage;

    public boolean isHidden() {
        return hidden;
    }

    /**
     * animateColor is ignored here, and the message never times out.
     */
    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessage = message;
    }

    public Component overlayMessage() {
        return overlayMessage;
    }
}
