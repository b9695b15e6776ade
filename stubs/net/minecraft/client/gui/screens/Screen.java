// Stand-in for Minecraft 26.2's Screen, not the real thing: it keeps its widgets and hands them the
// host's mouse and key input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Focus moves only by clicking a widget, never by Tab or arrow keys as in the game, and Escape
 * always closes it, with no shouldCloseOnEsc check.
 */
public abstract class Screen {
    protected final Component title;
    protected final Minecraft minecraft = Minecraft.getInstance();
    protected final Font font = minecraft.font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private AbstractWidget clicked;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public List<AbstractWidget> widgets() {
        return widgets;
    }

    protected void init() {
    }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void clearWidgets() {
        widgets.clear();
        focused = null;
        clicked = null;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** The first active, visible widget under the mouse takes the click and the focus. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.isMouseOver(event.x(), event.y())) {
                if (focused != null) {
                    focused.setFocused(false);
                }
                focused = widget;
                clicked = widget;
                widget.setFocused(true);
                widget.onClick(event);
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (clicked == null) {
            return false;
        }
        clicked.onDrag(event);
        return true;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        boolean handled = clicked != null;
        clicked = null;
        return handled;
    }

    /**
     * Scrolling reaches no widget; the game's screen passes it to the child under the mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        // 256 is GLFW's Escape.
        if (event.key() == 256) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }
}
