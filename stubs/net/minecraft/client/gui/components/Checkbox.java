// Stand-in for Minecraft 26.2's Checkbox, not the real thing: a click flips it and calls back.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Keys never toggle it, unlike the game's checkbox, which Enter or Space flips when focused, and
 * it is drawn as a flat square, green when selected, instead of the game's sprites.
 */
public class Checkbox extends AbstractWidget {
    private static final int BOX_SIZE = 17;

    private final Font font;
    private final OnValueChange onValueChange;
    private boolean selected;

    private Checkbox(int x, int y, Component message, Font font, boolean selected, OnValueChange onValueChange) {
        super(x, y, BOX_SIZE + 4 + font.width(message), BOX_SIZE, message);
        this.font = font;
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() {
        return selected;
    }

    @Override
    public void onClick(MouseButtonEvent event) {
        selected = !selected;
        if (onValueChange != null) {
            onValueChange.onValueChange(this, selected);
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + BOX_SIZE, getY() + BOX_SIZE, selected ? 0xFF55FF55 : 0xFF555555);
        graphics.text(font, getMessage(), getX() + BOX_SIZE + 4, getY() + 4, 0xFFE0E0E0, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
    }

    @FunctionalInterface
    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean value);
    }

    public static final class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private boolean selected;
        private OnValueChange onValueChange;

        private Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Checkbox build() {
            return new Checkbox(x, y, message, font, selected, onValueChange);
        }
    }
}
