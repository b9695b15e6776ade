// Stand-in for Minecraft 26.2's EditBox, not the real thing: typed characters append up to the
// limit, and Backspace deletes the last one.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Text only changes at its end, with no cursor, selection, filtering or keys but Backspace; the
 * game's box edits at its cursor and drops characters not allowed in chat.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (value.length() < maxLength) {
            value += Character.toString(event.codepoint());
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // 259 is GLFW's Backspace.
        if (event.key() != 259) {
            return false;
        }
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
        }
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX() + 1, getY() + 1, getX() + getWidth() - 1, getY() + getHeight() - 1, 0xFF000000);
        if (!value.isEmpty()) {
            graphics.text(font, Component.literal(value), getX() + 4, getY() + (getHeight() - 8) / 2, 0xFFE0E0E0, true);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
    }
}
