// Stand-in for Minecraft 26.2's GuiGraphicsExtractor, not the real thing: it draws nothing on a screen
// and keeps a list of what was drawn, in order, for the host to print and the tests to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphicsExtractor {
    /** One drawn thing: kind is "fill", "text" or "item"; fills use x2 and y2. */
    public record Drawn(String kind, String text, int x, int y, int x2, int y2, int color) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn("fill", "", x1, y1, x2, y2, color));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn("text", text.getString(), x, y, x + font.width(text), y + 9, color));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, false);
    }

    public void item(ItemStack stack, int x, int y) {
        drawn.add(new Drawn("item", stack.toString(), x, y, x + 16, y + 16, 0));
    }
}
