// Stand-in for Minecraft 26.2's Font, not the real thing: every character is 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public final class Font {
    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
