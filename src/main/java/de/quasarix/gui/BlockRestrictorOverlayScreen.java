/*
 * Edits the HUD overlay settings through a live preview box at the top and a scrollable column of
 * buttons and sliders below it. init throws away and rebuilds every widget on each refresh. It
 * uses two columns when the window is at least 720 wide and one otherwise, and it skips rows that
 * fall outside the visible band. The toggle, the reset button and every slider write into the
 * shared hud object and call save. save normalizes the hud, mirrors it into configData and hands
 * BlockRestrictorConfig a copy. Scrolling, resets and returns from the layout screen all rebuild
 * through refresh, and closing saves once more before the parent screen is refreshed and shown
 * again.
 */
package de.quasarix.gui;

import de.quasarix.config.BlockRestrictorConfig;

import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BlockRestrictorOverlayScreen extends Screen {
    /**
     * Vertical step between rows: each widget is 20 pixels tall, which leaves 4 pixels of spacing.
     */
    private static final int ROW_HEIGHT = 24;

    private final BlockRestrictorScreen parent;
    /**
     * Config handed in by the parent; this screen replaces its hud field but passes only copies of
     * it to BlockRestrictorConfig.
     */
    private final BlockRestrictorConfig.ConfigData configData;
    /**
     * The object all controls edit; it is re-read from configData.hud on every init so it follows
     * resets and refreshFromChild.
     */
    private BlockRestrictorConfig.HudSettings hud;

    /**
     * Pixels the control column is shifted up, kept between 0 and maxScroll.
     */
    private int scrollOffset = 0;
    /**
     * Set by init; 0 means the controls fit, and wheel events then go straight to the superclass.
     */
    private int maxScroll = 0;

    /**
     * Preview rectangle, recomputed in init and shared by rendering, the visibility check and the
     * scrollbar.
     */
    private int previewX;
    private int previewY;
    private int previewWidth;
    private int previewHeight;

    public BlockRestrictorOverlayScreen(Component title, BlockRestrictorScreen parent, BlockRestrictorConfig.ConfigData configData) {
        super(title);
        this.parent = parent;
        this.configData = configData;
        // A missing hud falls back to defaults here, but configData.hud stays null until save
        // assigns it.
        this.hud = configData.hud == null ? BlockRestrictorConfig.HudSettings.createDefault() : configData.hud;
    }

    @Override
    protected void init() {
        clearWidgets();
        // Must re-read configData.hud, because reset and refreshFromChild replace that field;
        // otherwise the rebuilt controls would keep editing the old object.
        this.hud = configData.hud == null ? BlockRestrictorConfig.HudSettings.createDefault() : configData.hud;
        this.hud.normalizeLegacy();

        int outer = 14;
        int usableWidth = this.width - outer * 2;
        boolean wide = this.width >= 720;
        int gap = 10;
        // Example: width 800 gives usableWidth 772, colWidth (772 - 10) / 2 = 381 and col2X = 14 +
        // 381 + 10 = 405.
        int colWidth = wide ? (usableWidth - gap) / 2 : usableWidth;
        int col1X = outer;
        int col2X = outer + colWidth + gap;

        this.previewWidth = Math.min(usableWidth, 340);
        // Height is a fifth of the screen, held between 78 and 112: 480 gives 96, 300 gives 60
        // raised to 78, 700 gives 140 cut to 112.
        this.previewHeight = Math.min(112, Math.max(78, this.height / 5));
        this.previewX = (this.width - this.previewWidth) / 2;
        this.previewY = 36;

        // Controls start 18 pixels under the preview and move up by scrollOffset; with a 96-pixel
        // preview the unscrolled start is 36 + 96 + 18 = 150.
        int controlsY = previewY + previewHeight + 18 - scrollOffset;

        // Toggle and layout buttons
        if (wide) {
            // Toggling rebuilds the screen so the button label shows the new on or off state.
            addIfVisible(Button.builder(getHudToggleLabel(), button -> {
                hud.enabled = !hud.enabled;
                save();
                refresh();
            }).bounds(col1X, controlsY, colWidth, 20).build(), controlsY);
            addIfVisible(Button.builder(Component.translatable("blockrestrictor.overlay.edit_layout"), button -> openLayout())
                    .bounds(col2X, controlsY, colWidth, 20).build(), controlsY);
            controlsY += ROW_HEIGHT;
        } else {
            controlsY = addNarrowButton(controlsY, col1X, usableWidth, getHudToggleLabel(), () -> {
                hud.enabled = !hud.enabled;
                save();
                refresh();
            });
            controlsY = addNarrowButton(controlsY, col1X, usableWidth, Component.translatable("blockrestrictor.overlay.edit_layout"), this::openLayout);
        }

        // Reset and done buttons
        if (wide) {
            // Reset swaps in a fresh default object for both configData.hud and the local
            // reference, and the rebuild then seeds every slider from the defaults.
            addIfVisible(Button.builder(Component.translatable("blockrestrictor.overlay.reset_layout"), button -> {
                configData.hud = BlockRestrictorConfig.HudSettings.createDefault();
                hud = configData.hud;
                save();
                refresh();
            }).bounds(col1X, controlsY, colWidth, 20).build(), controlsY);
            addIfVisible(Button.builder(Component.translatable("blockrestrictor.gui.done"), button -> onClose())
                    .bounds(col2X, controlsY, colWidth, 20).build(), controlsY);
            controlsY += ROW_HEIGHT;
        } else {
            controlsY = addNarrowButton(controlsY, col1X, usableWidth, Component.translatable("blockrestrictor.overlay.reset_layout"), () -> {
                configData.hud = BlockRestrictorConfig.HudSettings.createDefault();
                hud = configData.hud;
                save();
                refresh();
            });
            controlsY = addNarrowButton(controlsY, col1X, usableWidth, Component.translatable("blockrestrictor.gui.done"), this::onClose);
        }

        // Sliders: two per row when wide, one per row otherwise.
        if (wide) {
            // Both sliders are built with the controlsY value from before the call, so they share
            // one row and the helper returns the next row's y.
            controlsY = addWideSliderRow(controlsY,
                    new DoubleValueSlider(col1X, controlsY, colWidth, 20, "blockrestrictor.overlay.slider.text_scale_simple", 0.5D, 2.0D, hud.textScale, value -> {
                        hud.textScale = (float) value;
                        save();
                    }),
                    new IntValueSlider(col2X, controlsY, colWidth, 20, "blockrestrictor.overlay.slider.bg_alpha_simple", 0, 255, hud.backgroundAlpha, value -> {
                        hud.backgroundAlpha = value;
                        save();
                    })
            );
            controlsY = addWideSliderRow(controlsY,
                    new IntValueSlider(col1X, controlsY, colWidth, 20, "blockrestrictor.overlay.slider.text_r_simple", 0, 255, (hud.textColor >>> 16) & 0xFF, value -> {
                        // Red lives in bits 16 to 23; the mask keeps green and blue and clears
                        // everything above them. Example: 0x00112233 with value 0xAA becomes
                        // 0x00AA2233.
                        hud.textColor = (hud.textColor & 0x0000FFFF) | (value << 16);
                        save();
                    }),
                    new IntValueSlider(col2X, controlsY, colWidth, 20, "blockrestrictor.overlay.slider.text_g_simple", 0, 255, (hud.textColor >>> 8) & 0xFF, value -> {
                        // Green is bits 8 to 15; the mask keeps red and blue.
                        hud.textColor = (hud.textColor & 0x00FF00FF) | (value << 8);
                        save();
                    })
            );
            controlsY = addWideSliderRow(controlsY,
                    new IntValueSlider(col1X, controlsY, colWidth, 20, "blockrestrictor.overlay.slider.text_b_simple", 0, 255, hud.textColor & 0xFF, value -> {
                        // Blue is the low byte; the mask keeps red and green.
                        hud.textColor = (hud.textColor & 0x00FFFF00) | value;
                        save();
                    }),
                    new IntValueSlider(col2X, controlsY, colWidth, 20, "blockrestrictor.overlay.slider.bg_r_simple", 0, 255, (hud.backgroundColor >>> 16) & 0xFF, value -> {
                        hud.backgroundColor = (hud.backgroundColor & 0x0000FFFF) | (value << 16);
                        save();
                    })
            );
            controlsY = addWideSliderRow(controlsY,
                    new IntValueSlider(col1X, controlsY, colWidth, 20, "blockrestrictor.overlay.slider.bg_g_simple", 0, 255, (hud.backgroundColor >>> 8) & 0xFF, value -> {
                        hud.backgroundColor = (hud.backgroundColor & 0x00FF00FF) | (value << 8);
                        save();
                    }),
                    new IntValueSlider(col2X, controlsY, colWidth, 20, "blockrestrictor.overlay.slider.bg_b_simple", 0, 255, hud.backgroundColor & 0xFF, value -> {
                        hud.backgroundColor = (hud.backgroundColor & 0x00FFFF00) | value;
                        save();
                    })
            );
        } else {
            // Same sliders and callbacks as the wide branch, one per row at full usable width.
            controlsY = addNarrowSlider(controlsY, new DoubleValueSlider(col1X, controlsY, usableWidth, 20, "blockrestrictor.overlay.slider.text_scale_simple", 0.5D, 2.0D, hud.textScale, value -> {
                hud.textScale = (float) value;
                save();
            }));
            controlsY = addNarrowSlider(controlsY, new IntValueSlider(col1X, controlsY, usableWidth, 20, "blockrestrictor.overlay.slider.bg_alpha_simple", 0, 255, hud.backgroundAlpha, value -> {
                hud.backgroundAlpha = value;
                save();
            }));
            controlsY = addNarrowSlider(controlsY, new IntValueSlider(col1X, controlsY, usableWidth, 20, "blockrestrictor.overlay.slider.text_r_simple", 0, 255, (hud.textColor >>> 16) & 0xFF, value -> {
                hud.textColor = (hud.textColor & 0x0000FFFF) | (value << 16);
                save();
            }));
            controlsY = addNarrowSlider(controlsY, new IntValueSlider(col1X, controlsY, usableWidth, 20, "blockrestrictor.overlay.slider.text_g_simple", 0, 255, (hud.textColor >>> 8) & 0xFF, value -> {
                hud.textColor = (hud.textColor & 0x00FF00FF) | (value << 8);
                save();
            }));
            controlsY = addNarrowSlider(controlsY, new IntValueSlider(col1X, controlsY, usableWidth, 20, "blockrestrictor.overlay.slider.text_b_simple", 0, 255, hud.textColor & 0xFF, value -> {
                hud.textColor = (hud.textColor & 0x00FFFF00) | value;
                save();
            }));
            controlsY = addNarrowSlider(controlsY, new IntValueSlider(col1X, controlsY, usableWidth, 20, "blockrestrictor.overlay.slider.bg_r_simple", 0, 255, (hud.backgroundColor >>> 16) & 0xFF, value -> {
                hud.backgroundColor = (hud.backgroundColor & 0x0000FFFF) | (value << 16);
                save();
            }));
            controlsY = addNarrowSlider(controlsY, new IntValueSlider(col1X, controlsY, usableWidth, 20, "blockrestrictor.overlay.slider.bg_g_simple", 0, 255, (hud.backgroundColor >>> 8) & 0xFF, value -> {
                hud.backgroundColor = (hud.backgroundColor & 0x00FF00FF) | (value << 8);
                save();
            }));
            controlsY = addNarrowSlider(controlsY, new IntValueSlider(col1X, controlsY, usableWidth, 20, "blockrestrictor.overlay.slider.bg_b_simple", 0, 255, hud.backgroundColor & 0xFF, value -> {
                hud.backgroundColor = (hud.backgroundColor & 0x00FFFF00) | value;
                save();
            }));
        }

        // The bottom 34 pixels stay free. totalEnd adds scrollOffset back to get the unscrolled
        // end, plus 8 pixels of padding. Example: six wide rows end at 150 + 144 = 294, totalEnd
        // 302; a height of 240 gives visibleBottom 206 and maxScroll 96.
        int visibleBottom = this.height - 34;
        int totalEnd = controlsY + scrollOffset + 8;
        this.maxScroll = Math.max(0, totalEnd - visibleBottom);
        // The clamp is applied after this layout pass, so if the window grew and maxScroll shrank,
        // the controls are laid out once more with the clamped offset.
        int clampedOffset = clampInt(scrollOffset, 0, maxScroll);
        if (clampedOffset != scrollOffset) {
            this.scrollOffset = clampedOffset;
            // The nested pass computes the same maxScroll, because totalEnd does not depend on the
            // offset, so its clamp matches and the recursion stops there.
            refresh();
        }
    }

    private int addWideSliderRow(int y, AbstractWidget left, AbstractWidget right) {
        addIfVisible(left, y);
        addIfVisible(right, y);
        return y + ROW_HEIGHT;
    }

    private int addNarrowButton(int y, int x, int width, Component label, Runnable action) {
        addIfVisible(Button.builder(label, button -> action.run()).bounds(x, y, width, 20).build(), y);
        return y + ROW_HEIGHT;
    }

    private int addNarrowSlider(int y, AbstractWidget slider) {
        addIfVisible(slider, y);
        return y + ROW_HEIGHT;
    }

    /**
     * Adds a widget only if its bottom is at or below the top of the preview and its top is at
     * most 30 pixels above the screen bottom; rows left out are neither drawn nor clickable.
     */
    private void addIfVisible(AbstractWidget widget, int y) {
        if (y + 20 >= previewY && y <= this.height - 30) {
            addRenderableWidget(widget);
        }
    }

    private void openLayout() {
        // minecraft is only set once the screen has been initialized, so the switch is skipped
        // before that.
        if (minecraft != null) {
            minecraft.gui.setScreen(new BlockRestrictorOverlayLayoutScreen(this));
        }
    }

    private Component getHudToggleLabel() {
        return Component.translatable("blockrestrictor.overlay.toggle_button",
                Component.translatable(hud.enabled ? "blockrestrictor.option.on" : "blockrestrictor.option.off"));
    }

    /**
     * Runs on every slider step, so each drag movement is stored at once; the hud is normalized
     * and synced into the legacy fields before the copy is handed over.
     */
    private void save() {
        hud.normalizeLegacy();
        configData.hud = hud;
        configData.syncHudToLegacyFields();
        BlockRestrictorConfig.replaceData(configData.copy());
    }

    private void refresh() {
        // Reruns layout at the current size; init starts by clearing widgets, so no duplicates
        // pile up.
        init(this.width, this.height);
    }

    public void refreshFromChild() {
        BlockRestrictorConfig.ConfigData updated = BlockRestrictorConfig.copyData();
        // Takes the hud from a fresh copy of the stored config, because the layout screen saves
        // through the config rather than through this screen's objects; it goes into
        // configData.hud, where init reads it.
        configData.hud = updated.hud == null ? BlockRestrictorConfig.HudSettings.createDefault() : updated.hud;
        refresh();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // When everything fits, the wheel is left to default handling.
        if (maxScroll <= 0) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        // Each wheel event moves a fixed 18 pixels whatever its size; scrolling down (negative
        // amount) raises the offset. Example: offset 90 with maxScroll 96 scrolls down to 108,
        // clamped to 96.
        int delta = 0;
        if (verticalAmount < 0.0D) {
            delta = 18;
        }
        if (verticalAmount > 0.0D) {
            delta = -18;
        }

        if (delta != 0) {
            int next = clampInt(scrollOffset + delta, 0, maxScroll);
            // At either end the offset does not change, so nothing is rebuilt and the event goes
            // on to the superclass.
            if (next != scrollOffset) {
                scrollOffset = next;
                refresh();
                return true;
            }
        }

        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTicks) {
        guiGraphics.fill(0, 0, this.width, this.height, 0xAA000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Title, hint and preview are drawn after the superclass pass, so they appear on top of
        // it.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTicks);
        guiGraphics.centeredText(this.font, this.title, this.width / 2, 16, 0xFFFFFFFF);
        guiGraphics.centeredText(this.font, Component.translatable("blockrestrictor.overlay.preview_hint"), this.width / 2, 28, 0xFFA0D8FF);
        BlockRestrictorHudRenderer.drawBorder(guiGraphics, previewX, previewY, previewWidth, previewHeight, 0xFF606060);
        guiGraphics.fill(previewX, previewY, previewX + previewWidth, previewY + previewHeight, 0x60101010);
        // Renders a modified copy of the config, so the real saved position and size never show in
        // the box.
        BlockRestrictorHudRenderer.renderOverlayInArea(guiGraphics, this.font, previewX, previewY, previewWidth, previewHeight, createPreviewConfig(), true);

        if (maxScroll > 0) {
            drawScrollbar(guiGraphics);
        }
    }

    private BlockRestrictorConfig.ConfigData createPreviewConfig() {
        BlockRestrictorConfig.ConfigData preview = configData.copy();
        preview.hud = createPreviewHud();
        preview.syncHudToLegacyFields();
        return preview;
    }

    private BlockRestrictorConfig.HudSettings createPreviewHud() {
        BlockRestrictorConfig.HudSettings preview = hud.copy();
        // The preview pins the overlay near the box's top-left. It clamps width to 0.40 to 0.92,
        // height to 0.30 to 0.70 and text scale to 0.55 to 1.20: a width of 0.2 becomes 0.40, and
        // a scale of 2.0 becomes 1.20.
        preview.x = 0.03D;
        preview.y = 0.08D;
        preview.width = Math.min(0.92D, Math.max(0.40D, hud.width));
        preview.height = Math.min(0.70D, Math.max(0.30D, hud.height));
        preview.textScale = (float) Math.max(0.55D, Math.min(1.20D, hud.textScale));
        return preview;
    }

    private void drawScrollbar(GuiGraphicsExtractor guiGraphics) {
        int x = this.width - 8;
        int top = previewY + previewHeight + 8;
        int bottom = this.height - 34;
        guiGraphics.fill(x, top, x + 3, bottom, 0x50505050);
        // The track runs from under the preview to the free strip at the bottom, and the knob is a
        // quarter of it but at least 18 pixels.
        int track = bottom - top;
        int knob = Math.max(18, track / 4);
        // Knob position is proportional to the offset; the Math.max(1, ...) guards avoid dividing
        // by zero and a negative travel. Example: top 140, bottom 206, track 66, knob 18, offset
        // 48 of 96 gives knobY 140 + 0.5 * 48 = 164.
        int knobY = top + (int) ((double) scrollOffset / Math.max(1, maxScroll) * Math.max(1, track - knob));
        guiGraphics.fill(x, knobY, x + 3, knobY + knob, 0xFF80B8FF);
    }

    @Override
    public void onClose() {
        // The Done button also lands here, so both ways out save first and then let the parent
        // reload before it is shown.
        save();
        parent.refreshFromChild();
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }

    private static int clampInt(int value, int min, int max) {
        // With min above max this returns min; every call here passes min 0 and a max of at least
        // 0.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Maps the slider's 0 to 1 position onto an integer range and reports each change through the
     * callback.
     */
    private static final class IntValueSlider extends AbstractSliderButton {
        private final String labelKey;
        private final int min;
        private final int max;
        private final IntConsumer onChanged;

        private IntValueSlider(int x, int y, int width, int height, String labelKey, int min, int max, int value, IntConsumer onChanged) {
            // The starting position comes from valueToUnit, so an out-of-range stored value starts
            // at the nearest end.
            super(x, y, width, height, Component.empty(), valueToUnit(value, min, max));
            this.labelKey = labelKey;
            this.min = min;
            this.max = max;
            this.onChanged = onChanged;
            // The superclass got an empty message, so the label is filled in here.
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable(labelKey, getIntValue()));
        }

        @Override
        protected void applyValue() {
            onChanged.accept(getIntValue());
            updateMessage();
        }

        private int getIntValue() {
            // Rounds to the nearest integer: for 0 to 255 at position 0.5, 127.5 rounds to 128.
            return (int) Math.round(min + ((max - min) * this.value));
        }
    }

    /**
     * Like IntValueSlider but unrounded. Example: text scale 0.5 to 2.0 at position 0.5 gives
     * 1.25.
     */
    private static final class DoubleValueSlider extends AbstractSliderButton {
        private final String labelKey;
        private final double min;
        private final double max;
        private final DoubleConsumer onChanged;

        private DoubleValueSlider(int x, int y, int width, int height, String labelKey, double min, double max, double value, DoubleConsumer onChanged) {
            super(x, y, width, height, Component.empty(), valueToUnit(value, min, max));
            this.labelKey = labelKey;
            this.min = min;
            this.max = max;
            this.onChanged = onChanged;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // Locale.ROOT keeps a dot as the decimal separator whatever the system locale.
            setMessage(Component.translatable(labelKey, String.format(Locale.ROOT, "%.2f", getDoubleValue())));
        }

        @Override
        protected void applyValue() {
            onChanged.accept(getDoubleValue());
            updateMessage();
        }

        private double getDoubleValue() {
            return min + ((max - min) * this.value);
        }
    }

    private static double valueToUnit(double value, double min, double max) {
        // An empty or inverted range puts the slider at its start; otherwise the value is scaled
        // and clamped into 0 to 1. Example: 1.0 in 0.5 to 2.0 gives 0.5 / 1.5 = 0.333.
        if (max <= min) {
            return 0.0D;
        }

        return Math.max(0.0D, Math.min(1.0D, (value - min) / (max - min)));
    }
}
