// Stand-in for Minecraft 26.2's AbstractSliderButton, not the real thing: a click or drag sets the
// value (0..1) from the mouse's x position, then applies it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Keys never move this slider, unlike the game's, where the left and right arrows step a focused
 * slider.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent event) {
        setValueFromMouse(event.x());
    }

    @Override
    public void onDrag(MouseButtonEvent event) {
        setValueFromMouse(event.x());
    }

    private void setValueFromMouse(double mouseX) {
        double old = value;
        value = Math.max(0.0D, Math.min(1.0D, (mouseX - (getX() + 4)) / (getWidth() - 8)));
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF333333);
        int knobX = getX() + (int) (value * (getWidth() - 8));
        graphics.fill(knobX, getY(), knobX + 8, getY() + getHeight(), 0xFFCCCCCC);
        graphics.centeredText(Minecraft.getInstance().font, getMessage(), getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, 0xFFFFFFFF);
    }

    /**
     * Narrates nothing; the game's slider narrates its message and usage.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
    }
}
