// Stand-in for Minecraft 26.2's GuiGraphicsExtractor, not the real thing: it draws nothing on a screen
// and keeps a list of what was drawn, in order, for the host to print and the tests to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public final class GuiGraphicsExtractor {
    /** One drawn thing: kind is "fill", "text" or "item"; x2 and y2 are its far corner. */
    public record Drawn(String kind, String text, int x, int y, int x2, int y2, int color) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    /** The transform that every drawn position goes through, as on the real screen. */
    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        add("fill", "", x1, y1, x2, y2, color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        add("text", text.getString(), x, y, x + font.width(text), y + 9, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, false);
    }

    public void item(ItemStack stack, int x, int y) {
        add("item", stack.toString(), x, y, x + 16, y + 16, 0);
    }

    private void add(String kind, String text, int x1, int y1, int x2, int y2, int color) {
        Vector2f from = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f to = pose.transformPosition(x2, y2, new Vector2f());
        drawn.add(new Drawn(kind, text, Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y), color));
    }
}
