/*
 * Edits the overlay settings in a scrollable screen. init copies the stored config into the
 * working object cfg and builds checkboxes, buttons, sliders and color swatches that read and
 * write that object. Each change is stored at once as a fresh copy, through saveConfig or the
 * static persist. Every widget goes through addScrollWidget, which records its unscrolled Y.
 * recomputeMaxScroll measures how far the content overflows the screen, and applyScroll shifts
 * every widget by scrollOffset. Closing saves, lets a BlockRestrictorScreen parent reload, and
 * returns to the parent.
 */
package de.quasarix.gui;

import de.quasarix.config.BlockRestrictorConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BlockRestrictorOverlayConfigScreen extends Screen {

    private final Screen parent;

    /**
     * Replaced on every init and in refreshFromChild. The sliders and bgPreview keep the instance
     * they were built with, so they are rebuilt whenever cfg is replaced, which init does.
     */
    private BlockRestrictorConfig.ConfigData cfg;

    private Checkbox cbEnabled;
    private Checkbox cbShowWhenInactive;
    private Checkbox cbShowTitle;
    private Checkbox cbShowStatus;
    private Checkbox cbShowMode;
    private Checkbox cbShowActiveLists;

    private Button btnLayout;
    private Button btnBackToRestrictor;

    private TextScaleSlider textScale;
    private TextColorSlider textR;
    private TextColorSlider textG;
    private TextColorSlider textB;
    private ColorPreviewWidget textPreview;
    private BgAlphaSlider bgAlpha;
    private BgColorSlider bgR;
    private BgColorSlider bgG;
    private BgColorSlider bgB;
    private BgPreviewWidget bgPreview;
    private Button btnResetText;
    private Button btnResetBg;
    private Button btnResetLayout;
    private Button btnClose;

    /**
     * baseY holds each widget's layout Y before scrolling, so applyScroll can place widgets from
     * that origin instead of adding offsets on top of offsets.
     */
    private final List<AbstractWidget> scrollWidgets = new ArrayList<>();
    private final Map<AbstractWidget, Integer> baseY = new HashMap<>();
    private int scrollOffset = 0;
    private int maxScroll = 0;
    private static final int SCROLL_SPEED_PX = 18;
    /**
     * The wheel only scrolls between TOP_PADDING and height - 35. The visible content height is
     * height - BOTTOM_PADDING.
     */
    private static final int TOP_PADDING = 22;
    private static final int BOTTOM_PADDING = 70;

    /**
     * FULL_W spans both columns: the left column runs from cx-110 to cx-5 and the right from cx+5
     * to cx+110, so 105 + 10 gap + 105 = 220.
     */
    private static final int FULL_W = 220;
    private static final int COL_W = 105;
    private static final int ROW_H = 20;
    private static final int ROW_GAP = 22;

    public BlockRestrictorOverlayConfigScreen(Screen parent) {
        super(Component.translatable("screen.blockrestrictor.overlay"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Removes the widgets of any earlier init, so a rebuild does not stack a second set on
        // top.
        clearWidgets();
        // Every control is built from this fresh copy. syncHudToLegacyFields runs before any
        // control reads cfg, and saving runs syncLegacyToHud, the reverse call.
        cfg = BlockRestrictorConfig.copyData();
        cfg.syncHudToLegacyFields();

        // The old widgets are dropped from the scroll bookkeeping and the view returns to the top,
        // so the new base positions are recorded unscrolled.
        scrollWidgets.clear();
        baseY.clear();
        scrollOffset = 0;

        int cx = this.width / 2;
        // y is a layout cursor. A section header advances 18, a checkbox row 26 (ROW_GAP + 4), and
        // each section ends with an extra gap.
        int y = 24;
        int xLeft = cx - 110;
        int xRight = cx + 5;

        addScrollWidget(new SectionLabel(xLeft, y, FULL_W,
                Component.translatable("blockrestrictor.overlay.section.general"), this.font));
        y += 18;

        // Each checkbox writes its field and saves at once, so a toggle is stored even if the
        // screen is never closed normally.
        cbEnabled = checkbox(xLeft, y,
                Component.translatable("blockrestrictor.overlay.enabled"), cfg.overlayEnabled, v -> { cfg.overlayEnabled = v; saveConfig(); });
        addScrollWidget(cbEnabled);
        y += ROW_GAP + 4;

        cbShowWhenInactive = checkbox(xLeft, y,
                Component.translatable("blockrestrictor.overlay.show_when_inactive"), cfg.overlayShowWhenInactive, v -> { cfg.overlayShowWhenInactive = v; saveConfig(); });
        addScrollWidget(cbShowWhenInactive);
        y += ROW_GAP + 4;

        cbShowTitle = checkbox(xLeft, y,
                Component.translatable("blockrestrictor.overlay.show_title"), cfg.overlayShowTitle, v -> { cfg.overlayShowTitle = v; saveConfig(); });
        addScrollWidget(cbShowTitle);
        y += ROW_GAP + 4;

        cbShowStatus = checkbox(xLeft, y,
            Component.translatable("blockrestrictor.overlay.show_status"), cfg.overlayShowStatus, v -> { cfg.overlayShowStatus = v; saveConfig(); });
        addScrollWidget(cbShowStatus);
        y += ROW_GAP + 4;

        cbShowMode = checkbox(xLeft, y,
            Component.translatable("blockrestrictor.overlay.show_mode"), cfg.overlayShowMode, v -> { cfg.overlayShowMode = v; saveConfig(); });
        addScrollWidget(cbShowMode);
        y += ROW_GAP + 4;

        cbShowActiveLists = checkbox(xLeft, y,
            Component.translatable("blockrestrictor.overlay.show_active_lists"), cfg.overlayShowActiveLists, v -> { cfg.overlayShowActiveLists = v; saveConfig(); });
        addScrollWidget(cbShowActiveLists);
        y += ROW_GAP + 8;

        addScrollWidget(new SectionLabel(xLeft, y, FULL_W,
                Component.translatable("blockrestrictor.overlay.section.more"), this.font));
        y += 18;

        // The layout screen receives this screen as its argument. The public refreshFromChild lets
        // a child reload cfg and rebuild these controls.
        btnLayout = Button.builder(Component.translatable("blockrestrictor.overlay.edit_layout"),
                b -> Minecraft.getInstance().gui.setScreen(new BlockRestrictorOverlayLayoutScreen(this)))
            .bounds(xLeft, y, FULL_W, ROW_H).build();
        addScrollWidget(btnLayout);
        y += ROW_GAP + 2;

        // Opens a fresh block screen on this screen's own parent, so this overlay screen is left
        // behind. Edits were already stored by each control's callback.
        btnBackToRestrictor = Button.builder(Component.translatable("blockrestrictor.overlay.back_to_block_menu"),
            b -> Minecraft.getInstance().gui.setScreen(new BlockRestrictorScreen(Component.translatable("screen.blockrestrictor.title"), parent)))
            .bounds(xLeft, y, FULL_W, ROW_H).build();
        addScrollWidget(btnBackToRestrictor);
        y += ROW_GAP + 8;

        addScrollWidget(new SectionLabel(xLeft, y, FULL_W,
                Component.translatable("blockrestrictor.overlay.section.background"), this.font));
        // Placed in the section header's top-right corner: xLeft + 220 - 18 leaves a 2px inset for
        // the 16px swatch, and y + 1 centers it on the 18px header step.
        bgPreview = new BgPreviewWidget(xLeft + FULL_W - 18, y + 1, 16, 16, cfg);
        addScrollWidget(bgPreview);
        y += 18;

        // Alpha and red share one row, green and blue the next, forming a two-column grid.
        bgAlpha = new BgAlphaSlider(xLeft, y, COL_W, ROW_H, cfg);
        addScrollWidget(bgAlpha);
        bgR = new BgColorSlider(xRight, y, COL_W, ROW_H, cfg, BgAxis.R);
        addScrollWidget(bgR);
        y += ROW_GAP;
        bgG = new BgColorSlider(xLeft, y, COL_W, ROW_H, cfg, BgAxis.G);
        addScrollWidget(bgG);
        bgB = new BgColorSlider(xRight, y, COL_W, ROW_H, cfg, BgAxis.B);
        addScrollWidget(bgB);
        y += ROW_GAP + 8;

        // Text Scale
        textScale = new TextScaleSlider(xLeft, y, FULL_W, ROW_H, cfg);
        addScrollWidget(textScale);
        y += ROW_GAP + 4;

        addScrollWidget(new SectionLabel(xLeft, y, FULL_W,
                Component.translatable("blockrestrictor.overlay.section.text"), this.font));
        // The supplier reads the cfg field through this screen on each frame, so the swatch
        // follows cfg even after it is replaced. BgPreviewWidget instead holds one instance.
        textPreview = new ColorPreviewWidget(xLeft + FULL_W - 18, y + 1, 16, 16, () -> cfg.overlayTextColor);
        addScrollWidget(textPreview);
        y += 18;

        textR = new TextColorSlider(xLeft, y, COL_W, ROW_H, cfg, ColorAxis.R);
        addScrollWidget(textR);
        textG = new TextColorSlider(xRight, y, COL_W, ROW_H, cfg, ColorAxis.G);
        addScrollWidget(textG);
        y += ROW_GAP;
        // The third channel has no partner, so it takes the full width.
        textB = new TextColorSlider(xLeft, y, FULL_W, ROW_H, cfg, ColorAxis.B);
        addScrollWidget(textB);
        y += ROW_GAP + 8;

        // Reset Buttons
        btnResetText = Button.builder(Component.translatable("blockrestrictor.overlay.reset_text"), b -> {
            // -1 is all bits set, so the text becomes opaque white and each text channel slider
            // then syncs to 255.
            cfg.overlayTextColor = -1;
            // Scale 1.0 maps to slider value (1.0 - 0.5) / 1.5 ≈ 0.333, shown as 100.
            cfg.overlayTextScale = 1.0f;
            saveConfig();
            // The sliders cache their position, so they must re-read cfg after the reset or they
            // keep showing the old values.
            textR.syncFromConfig();
            textG.syncFromConfig();
            textB.syncFromConfig();
            textScale.syncFromConfig();
        }).bounds(xLeft, y, COL_W, ROW_H).build();
        addScrollWidget(btnResetText);

        btnResetBg = Button.builder(Component.translatable("blockrestrictor.overlay.reset_background"), b -> {
            // Alpha 128 syncs the alpha slider to 128 / 255 ≈ 0.502, while the three color sliders
            // go to 0.
            cfg.overlayBackgroundColor = 0x000000;
            cfg.overlayBackgroundAlpha = 128;
            saveConfig();
            bgAlpha.syncFromConfig();
            bgR.syncFromConfig();
            bgG.syncFromConfig();
            bgB.syncFromConfig();
        }).bounds(xRight, y, COL_W, ROW_H).build();
        addScrollWidget(btnResetBg);
        y += ROW_GAP + 2;

        btnResetLayout = Button.builder(Component.translatable("blockrestrictor.overlay.reset_layout"), b -> {
            // No control on this screen shows these layout fields, so nothing needs re-syncing
            // after the reset.
            cfg.overlayX = 0.70;
            cfg.overlayY = 0.18;
            cfg.overlayW = 0.28;
            cfg.overlayH = 0.22;
            saveConfig();
        }).bounds(xLeft, y, FULL_W, ROW_H).build();
        addScrollWidget(btnResetLayout);
        y += ROW_GAP + 8;

        // onClose saves before leaving, so closing by this button or by the screen's own close
        // path stores the same data.
        btnClose = Button.builder(Component.translatable("blockrestrictor.gui.close"), b -> onClose())
            .bounds(xLeft, y, FULL_W, ROW_H).build();
        addScrollWidget(btnClose);

        // Runs after every widget is added, so the content bottom covers all of them. applyScroll
        // then places them at the clamped offset.
        recomputeMaxScroll();
        applyScroll();
    }

    /**
     * The legacy fields are folded back into the HUD data, and a copy is stored so the stored
     * config and the local cfg never share one object. cfg itself stays the one working copy that
     * every control, the sliders and the swatch included, reads and writes.
     */
    private void saveConfig() {
        cfg.syncLegacyToHud();
        BlockRestrictorConfig.replaceData(cfg.copy());
    }

    /**
     * init(width, height) rebuilds every control from the reloaded values and also resets the
     * scroll to the top.
     */
    public void refreshFromChild() {
        cfg = BlockRestrictorConfig.copyData();
        cfg.syncHudToLegacyFields();
        this.init(this.width, this.height);
    }

    /**
     * Adapts the builder's two-argument change callback to the single boolean ValueConsumer used
     * by the toggles.
     */
    private Checkbox checkbox(int x, int y, Component text, boolean selected, ValueConsumer cb) {
        return Checkbox.builder(text, this.font).pos(x, y).selected(selected)
                .onValueChange((box, v) -> cb.accept(v)).build();
    }

    @FunctionalInterface private interface ValueConsumer { void accept(boolean v); }

    /**
     * The Y is recorded when the widget is added, so this must run before any scroll is applied,
     * or the stored base would already be shifted.
     */
    private void addScrollWidget(AbstractWidget w) {
        this.addRenderableWidget(w);
        scrollWidgets.add(w);
        baseY.put(w, w.getY());
    }

    /**
     * Example: the layout ends at y = 494 with a 20px close button, so contentBottom is 514. At a
     * height of 400 the visible height is 330 and maxScroll is 184. With no overflow, maxScroll is
     * 0.
     */
    private void recomputeMaxScroll() {
        int contentBottom = 0;
        for (AbstractWidget w : scrollWidgets) {
            Integer by = baseY.get(w);
            if (by == null) continue;
            contentBottom = Math.max(contentBottom, by + w.getHeight());
        }
        int visibleHeight = this.height - BOTTOM_PADDING;
        maxScroll = Math.max(0, contentBottom - visibleHeight);
        // Clamping matters when the screen grows taller and the old offset now exceeds the smaller
        // maxScroll.
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0) scrollOffset = 0;
    }

    /**
     * Sets absolute positions (base minus offset), so repeated calls never drift.
     */
    private void applyScroll() {
        for (AbstractWidget w : scrollWidgets) {
            Integer by = baseY.get(w);
            if (by == null) continue;
            w.setY(by - scrollOffset);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With nothing to scroll, the event goes to the default handling.
        if (maxScroll <= 0) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        if (mouseY < TOP_PADDING || mouseY > this.height - 35) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);

        // A positive scrollY, wheel up, lowers the offset. One notch of 1.0 moves 18px, and the
        // int cast truncates fractions, so 0.5 moves 9px.
        scrollOffset -= (int) (scrollY * SCROLL_SPEED_PX);
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        applyScroll();
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // The widgets are drawn first, then the title and the scrollbar on top of them.
        super.extractRenderState(gfx, mouseX, mouseY, partialTick);

        gfx.centeredText(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);

        drawScrollbar(gfx);
    }

    /**
     * Example at height 400 with maxScroll 184: the track runs from 22 to 340 (trackH 318), ratio
     * 330 / 514 ≈ 0.642 gives thumbH 204, and at offset 92 (t = 0.5) thumbY = 22 + 57 = 79.
     */
    private void drawScrollbar(GuiGraphicsExtractor gfx) {
        if (maxScroll <= 0) return;
        int barX = this.width - 8;
        int top = TOP_PADDING;
        int bottom = this.height - BOTTOM_PADDING + 10;
        int trackH = Math.max(1, bottom - top);
        gfx.fill(barX, top, barX + 3, bottom, 0x55000000);

        float ratio = (float) (this.height - BOTTOM_PADDING) / (this.height - BOTTOM_PADDING + maxScroll);
        // The thumb is at least 18px, so it stays visible even when the overflow is large.
        int thumbH = Math.max(18, (int) (trackH * ratio));
        float t = (maxScroll <= 0) ? 0f : (float) scrollOffset / maxScroll;
        int thumbY = top + (int) ((trackH - thumbH) * t);
        gfx.fill(barX, thumbY, barX + 3, thumbY + thumbH, 0xAAFFFFFF);
    }

    @Override
    public void onClose() {
        // Saves before the parent reloads, so the parent reads the values just stored.
        saveConfig();
        if (parent instanceof BlockRestrictorScreen blockScreen) {
            blockScreen.refreshFromChild();
        }
        Minecraft.getInstance().gui.setScreen(parent);
    }

    /**
     * A non-interactive header: active is false, it is 12px tall, and its text has a faint 1px
     * divider under it at y + 10.
     */
    private static final class SectionLabel extends AbstractWidget {
        private final Font font;
        SectionLabel(int x, int y, int w, Component text, Font font) {
            super(x, y, w, 12, text);
            this.font = font;
            this.active = false;
            this.visible = true;
        }
        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
            gfx.text(this.font, getMessage(), getX(), getY(), 0xFFFFFFFF, true);
            int lineY = getY() + 10;
            gfx.fill(getX(), lineY, getX() + getWidth(), lineY + 1, 0x33FFFFFF);
        }
        @Override protected void updateWidgetNarration(NarrationElementOutput narration) {}
    }

    private interface ColorSupplier { int get(); }
    private static final class ColorPreviewWidget extends AbstractWidget {
        private final ColorSupplier supplier;
        ColorPreviewWidget(int x, int y, int w, int h, ColorSupplier supplier) {
            super(x, y, w, h, Component.empty());
            this.supplier = supplier;
        }
        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
            // Alpha is forced to opaque, so the swatch shows only the RGB value. The 1px black
            // frame is filled first and then covered by the color.
            int col = supplier.get() | 0xFF000000;
            gfx.fill(getX() - 1, getY() - 1, getX() + getWidth() + 1, getY() + getHeight() + 1, 0xFF000000);
            gfx.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), col);
        }
        @Override protected void updateWidgetNarration(NarrationElementOutput narration) {}
    }

    private static final class BgPreviewWidget extends AbstractWidget {
        private final BlockRestrictorConfig.ConfigData cfg;
        BgPreviewWidget(int x, int y, int w, int h, BlockRestrictorConfig.ConfigData cfg) {
            super(x, y, w, h, Component.empty());
            this.cfg = cfg;
        }
        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
            // The alpha byte is packed above the 24-bit color. For example, alpha 128 with color 0
            // gives 0x80000000. The translucent fill lies over the black frame fill, so it blends
            // with black rather than with the screen.
            int bg = ((cfg.overlayBackgroundAlpha & 0xFF) << 24) | (cfg.overlayBackgroundColor & 0x00FFFFFF);
            gfx.fill(getX() - 1, getY() - 1, getX() + getWidth() + 1, getY() + getHeight() + 1, 0xFF000000);
            gfx.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), bg);
        }
        @Override protected void updateWidgetNarration(NarrationElementOutput narration) {}
    }

    /**
     * Maps the slider's 0..1 position linearly to a scale of 0.5..2.0: scale = 0.5 + value * 1.5.
     */
    private static final class TextScaleSlider extends AbstractSliderButton {
        private final BlockRestrictorConfig.ConfigData cfg;
        TextScaleSlider(int x, int y, int w, int h, BlockRestrictorConfig.ConfigData cfg) {
            super(x, y, w, h, Component.empty(), 0.5);
            this.cfg = cfg;
            syncFromConfig();
        }
        void syncFromConfig() {
            float sc = cfg.overlayTextScale;
            // Out-of-range stored scales are clamped, so value stays within 0..1.
            if (sc < 0.5f) sc = 0.5f;
            if (sc > 2.0f) sc = 2.0f;
            this.value = (sc - 0.5f) / 1.5f;
            updateMessage();
        }
        @Override protected void updateMessage() {
            float sc = (float) (0.5 + this.value * 1.5);
            // For example, value 0.333 gives scale ≈ 1.0, shown as 100.
            int pct = Math.round(sc * 100f);
            setMessage(Component.translatable("blockrestrictor.overlay.slider.text_scale", pct));
        }
        @Override protected void applyValue() {
            float sc = (float) (0.5 + this.value * 1.5);
            // Clamps against float rounding at the ends. Every drag step stores at once through
            // persist.
            if (sc < 0.5f) sc = 0.5f;
            if (sc > 2.0f) sc = 2.0f;
            cfg.overlayTextScale = sc;
            persist(cfg);
        }
    }

    private enum ColorAxis { R, G, B }
    private static final class TextColorSlider extends AbstractSliderButton {
        private final BlockRestrictorConfig.ConfigData cfg;
        private final ColorAxis axis;
        TextColorSlider(int x, int y, int w, int h, BlockRestrictorConfig.ConfigData cfg, ColorAxis axis) {
            super(x, y, w, h, Component.empty(), 0.0);
            this.cfg = cfg;
            this.axis = axis;
            syncFromConfig();
        }
        void syncFromConfig() {
            // Alpha is forced on so only the chosen channel byte is read. For example, a channel
            // byte of 128 gives value ≈ 0.502.
            int c = cfg.overlayTextColor | 0xFF000000;
            int v = switch (axis) {
                case R -> (c >> 16) & 0xFF;
                case G -> (c >> 8) & 0xFF;
                case B -> c & 0xFF;
            };
            this.value = v / 255.0;
            updateMessage();
        }
        @Override protected void updateMessage() {
            int v = (int) Math.round(this.value * 255.0);
            if (v < 0) v = 0;
            if (v > 255) v = 255;
            String key = switch (axis) {
                case R -> "blockrestrictor.overlay.slider.text_r";
                case G -> "blockrestrictor.overlay.slider.text_g";
                case B -> "blockrestrictor.overlay.slider.text_b";
            };
            setMessage(Component.translatable(key, v));
        }
        @Override protected void applyValue() {
            int v = (int) Math.round(this.value * 255.0);
            if (v < 0) v = 0;
            if (v > 255) v = 255;
            // The other two channels are read back from cfg, so moving one slider keeps the rest
            // of the color.
            int c = cfg.overlayTextColor | 0xFF000000;
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            switch (axis) {
                case R -> r = v;
                case G -> g = v;
                case B -> b = v;
            }
            // The color is stored with alpha forced to 0xFF. For example, from -1, setting R to 0
            // gives 0xFF00FFFF.
            cfg.overlayTextColor = 0xFF000000 | (r << 16) | (g << 8) | b;
            persist(cfg);
        }
    }

    private static final class BgAlphaSlider extends AbstractSliderButton {
        private final BlockRestrictorConfig.ConfigData cfg;
        BgAlphaSlider(int x, int y, int w, int h, BlockRestrictorConfig.ConfigData cfg) {
            super(x, y, w, h, Component.empty(), 0.0);
            this.cfg = cfg;
            syncFromConfig();
        }
        void syncFromConfig() {
            // Clamps the stored alpha to a byte before dividing, so value stays in 0..1.
            int a = Math.max(0, Math.min(255, cfg.overlayBackgroundAlpha));
            this.value = a / 255.0;
            updateMessage();
        }
        @Override protected void updateMessage() {
            int a = (int) Math.round(this.value * 255.0);
            if (a < 0) a = 0;
            if (a > 255) a = 255;
            setMessage(Component.translatable("blockrestrictor.overlay.slider.bg_alpha", a));
        }
        @Override protected void applyValue() {
            int a = (int) Math.round(this.value * 255.0);
            if (a < 0) a = 0;
            if (a > 255) a = 255;
            cfg.overlayBackgroundAlpha = a;
            persist(cfg);
        }
    }

    private enum BgAxis { R, G, B }
    private static final class BgColorSlider extends AbstractSliderButton {
        private final BlockRestrictorConfig.ConfigData cfg;
        private final BgAxis axis;
        BgColorSlider(int x, int y, int w, int h, BlockRestrictorConfig.ConfigData cfg, BgAxis axis) {
            super(x, y, w, h, Component.empty(), 0.0);
            this.cfg = cfg;
            this.axis = axis;
            syncFromConfig();
        }
        void syncFromConfig() {
            // Only the low 24 bits count here, because the background alpha is kept in its own
            // field.
            int rgb = cfg.overlayBackgroundColor & 0x00FFFFFF;
            int v = switch (axis) {
                case R -> (rgb >> 16) & 0xFF;
                case G -> (rgb >> 8) & 0xFF;
                case B -> rgb & 0xFF;
            };
            this.value = v / 255.0;
            updateMessage();
        }
        @Override protected void updateMessage() {
            int v = (int) Math.round(this.value * 255.0);
            if (v < 0) v = 0;
            if (v > 255) v = 255;
            String key = switch (axis) {
                case R -> "blockrestrictor.overlay.slider.bg_r";
                case G -> "blockrestrictor.overlay.slider.bg_g";
                case B -> "blockrestrictor.overlay.slider.bg_b";
            };
            setMessage(Component.translatable(key, v));
        }
        @Override protected void applyValue() {
            int v = (int) Math.round(this.value * 255.0);
            if (v < 0) v = 0;
            if (v > 255) v = 255;
            // The other two channels come from the current color, so only this slider's channel
            // changes.
            int rgb = cfg.overlayBackgroundColor & 0x00FFFFFF;
            int r = (rgb >> 16) & 0xFF;
            int g = (rgb >> 8) & 0xFF;
            int b = rgb & 0xFF;
            switch (axis) {
                case R -> r = v;
                case G -> g = v;
                case B -> b = v;
            }
            // Unlike the text color, the background color is stored without an alpha byte.
            // BgPreviewWidget adds the alpha back when drawing.
            cfg.overlayBackgroundColor = ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
            persist(cfg);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // A translucent black fill over the whole screen replaces the default background.
        gfx.fill(0, 0, this.width, this.height, 0xAA000000);
    }

    /**
     * Used by the sliders, which keep a reference to the screen's cfg. Like saveConfig it does not
     * replace the given instance.
     */
    private static void persist(BlockRestrictorConfig.ConfigData cfg) {
        // Static, so the static nested sliders, which hold no reference to the screen, can call
        // it. The steps match saveConfig.
        cfg.syncLegacyToHud();
        BlockRestrictorConfig.replaceData(cfg.copy());
    }
}
