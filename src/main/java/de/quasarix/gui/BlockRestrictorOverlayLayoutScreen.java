/*
 * Lets the user place and size the HUD overlay by dragging a live preview box, storing its
 * rectangle as fractions of the screen size in the shared config. Each frame and each mouse event
 * reads a fresh copy of the config with copyData, converts it to pixels with rectFromConfig, and
 * writes any change back through syncLegacyToHud followed by replaceData. A left click picks a
 * handle or the box body and sets the gesture state that mouseDragged uses and mouseReleased
 * clears. Closing refreshes a known parent screen before switching back to it.
 */
package de.quasarix.gui;

import de.quasarix.config.BlockRestrictorConfig;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class BlockRestrictorOverlayLayoutScreen extends Screen {
    private final Screen parent;

    /**
     * Gesture state set by mouseClicked; at most one of dragging and resizing is true, and both
     * are false when no gesture is active.
     */
    private boolean dragging = false;
    private boolean resizing = false;
    private Handle activeHandle = Handle.NONE;

    /**
     * Minimum box size in pixels, enforced both when converting config to pixels and when clamping
     * fractions during a drag.
     */
    private static final int MIN_W_PX = 160;
    private static final int MIN_H_PX = 90;
    /**
     * HANDLE_SIZE is the half-width of the drawn handle square (8 px wide); HANDLE_HIT is the
     * half-width of its click zone (16 px wide), so handles are easier to grab than they look.
     */
    private static final int HANDLE_SIZE = 4;
    private static final int HANDLE_HIT = 8;

    public BlockRestrictorOverlayLayoutScreen(Screen parent) {
        super(Component.translatable("screen.blockrestrictor.overlay_layout"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        int y = this.height - 52;
        // Reset writes fixed default fractions and saves them the same way a drag does; the next
        // frame shows the result.
        Button btnReset = Button.builder(Component.translatable("blockrestrictor.overlay.reset_layout"), b -> {
            BlockRestrictorConfig.ConfigData cfg = BlockRestrictorConfig.copyData();
            cfg.overlayX = 0.70;
            cfg.overlayY = 0.18;
            cfg.overlayW = 0.28;
            cfg.overlayH = 0.22;
            cfg.syncLegacyToHud();
            BlockRestrictorConfig.replaceData(cfg);
        }).bounds(cx - 110, y, 220, 20).build();
        this.addRenderableWidget(btnReset);

        y += 24;
        Button btnBack = Button.builder(Component.translatable("blockrestrictor.gui.back"), b -> this.onClose())
                .bounds(cx - 110, y, 220, 20).build();
        this.addRenderableWidget(btnBack);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(gg, mouseX, mouseY, partialTick);

        gg.centeredText(font, Component.translatable("blockrestrictor.overlay.layout_title"), this.width / 2, 8, 0xFFFFFFFF);
        gg.centeredText(font, Component.translatable("blockrestrictor.overlay.layout_hint"), this.width / 2, 20, 0xFFD0D0D0);

        // Re-read every frame so each drag update is visible at once.
        BlockRestrictorConfig.ConfigData cfg = BlockRestrictorConfig.copyData();
        Rect r = rectFromConfig(cfg, this.width, this.height);

        int alpha = clamp(cfg.overlayBackgroundAlpha, 0, 255);
        int bg = (alpha << 24) | cfg.overlayBackgroundColor;
        // Text is always drawn fully opaque; only the RGB bits of the configured color are kept.
        int textCol = 0xFF000000 | (cfg.overlayTextColor & 0x00FFFFFF);

        // With a fully transparent background, a faint white fill keeps the box visible so it can
        // still be grabbed.
        if (alpha > 0) {
            int borderAlpha = Math.min(alpha, 80);
            int border = (borderAlpha << 24) | 0x000000;

            gg.fill(r.x - 1, r.y - 1, r.x + r.w + 1, r.y + r.h + 1, border);
            gg.fill(r.x, r.y, r.x + r.w, r.y + r.h, bg);
        } else {
            gg.fill(r.x - 1, r.y - 1, r.x + r.w + 1, r.y + r.h + 1, 0x66FFFFFF);
        }

        // Handles sit at the same eight points that detectHandle tests.
        drawBorder(gg, r.x, r.y, r.w, r.h, 0xFFFFFFFF);
        drawHandle(gg, r.x, r.y);
        drawHandle(gg, r.x + r.w, r.y);
        drawHandle(gg, r.x, r.y + r.h);
        drawHandle(gg, r.x + r.w, r.y + r.h);
        drawHandle(gg, r.x + r.w / 2, r.y);
        drawHandle(gg, r.x + r.w / 2, r.y + r.h);
        drawHandle(gg, r.x, r.y + r.h / 2);
        drawHandle(gg, r.x + r.w, r.y + r.h / 2);

        // Sample lines with fixed placeholder values show how text fits in the chosen size.
        gg.text(font, Component.translatable("blockrestrictor.overlay.hud_title"), r.x + 6, r.y + 6, textCol, true);
        gg.text(font, Component.translatable("blockrestrictor.overlay.hud.status_line", Component.translatable("blockrestrictor.status.active")), r.x + 6, r.y + 18, textCol, false);
        gg.text(font, Component.translatable("blockrestrictor.overlay.hud.mode_line", Component.translatable("blockrestrictor.mode.whitelist")), r.x + 6, r.y + 30, textCol, false);
        gg.text(font, Component.translatable("blockrestrictor.overlay.hud.lists_line", Component.translatable("blockrestrictor.default_profile")), r.x + 6, r.y + 42, textCol, false);

        // Locale.ROOT keeps a dot as the decimal separator whatever the user's locale.
        Component info = Component.translatable("blockrestrictor.overlay.layout_coords",
                String.format(Locale.ROOT, "%.3f", cfg.overlayX),
                String.format(Locale.ROOT, "%.3f", cfg.overlayY),
                String.format(Locale.ROOT, "%.3f", cfg.overlayW),
                String.format(Locale.ROOT, "%.3f", cfg.overlayH));
        gg.centeredText(font, info, this.width / 2, this.height - 78, 0xFFFFFFFF);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        gg.fill(0, 0, this.width, this.height, 0xAA000000);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        if (e.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return super.mouseClicked(e, doubleClick);

        BlockRestrictorConfig.ConfigData cfg = BlockRestrictorConfig.copyData();
        Rect r = rectFromConfig(cfg, this.width, this.height);

        double mx = e.x();
        double my = e.y();

        // Handles are checked before the body, so a click just outside the box edge still starts a
        // resize.
        activeHandle = detectHandle(r, mx, my);
        if (activeHandle != Handle.NONE) {
            // MOVE is never returned by detectHandle, so a handle hit always means resizing.
            resizing = (activeHandle != Handle.MOVE);
            dragging = (activeHandle == Handle.MOVE);
            return true;
        }
        if (inside(r, mx, my)) {
            activeHandle = Handle.MOVE;
            dragging = true;
            resizing = false;
            return true;
        }

        // Clicks outside the box fall through so the buttons still work.
        return super.mouseClicked(e, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        if (!dragging && !resizing) return super.mouseDragged(e, dx, dy);

        BlockRestrictorConfig.ConfigData cfg = BlockRestrictorConfig.copyData();
        // Pixel deltas become screen fractions, e.g. dx 20 on a 400-px-wide screen gives 0.05.
        double dxf = dx / width;
        double dyf = dy / height;

        double x = cfg.overlayX;
        double y = cfg.overlayY;
        double w = cfg.overlayW;
        double h = cfg.overlayH;

        if (activeHandle == Handle.MOVE) {
            x += dxf;
            y += dyf;
        } else {
            // Dragging the left or top edge moves the origin and shrinks the size by the same
            // amount, keeping the opposite edge fixed.
            if (activeHandle.left) {
                x += dxf;
                w -= dxf;
            }
            if (activeHandle.right) {
                w += dxf;
            }
            if (activeHandle.top) {
                y += dyf;
                h -= dyf;
            }
            if (activeHandle.bottom) {
                h += dyf;
            }
        }

        // Example: on a 400 by 300 screen the minimum is 0.4 by 0.3.
        double minW = (double) MIN_W_PX / width;
        double minH = (double) MIN_H_PX / height;
        if (w < minW) w = minW;
        if (h < minH) h = minH;

        // Pushes the box back on screen, e.g. x 0.8 with w 0.3 becomes x 0.7.
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x + w > 1) x = 1 - w;
        if (y + h > 1) y = 1 - h;

        // Final clamp keeps every value in 0..1; if w exceeded 1, the step above made x negative
        // and this resets it to 0.
        cfg.overlayX = clamp01(x);
        cfg.overlayY = clamp01(y);
        cfg.overlayW = clamp01(w);
        cfg.overlayH = clamp01(h);
        cfg.syncLegacyToHud();
        BlockRestrictorConfig.replaceData(cfg);

        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent e) {
        // Releases are consumed only when a drag or resize was active.
        if (!dragging && !resizing) return super.mouseReleased(e);
        dragging = false;
        resizing = false;
        activeHandle = Handle.NONE;
        return true;
    }

    /**
     * Rounds fractions to pixels, raises the size to the minimum and caps it at the screen, then
     * shifts the origin so the box fits. Example: width 400, overlayW 0.28 gives 112, raised to
     * 160; overlayX 0.70 gives 280, clamped to 400 - 160 = 240. On a screen narrower than the
     * minimum, x ends at 0 and the box overflows.
     */
    private static Rect rectFromConfig(BlockRestrictorConfig.ConfigData cfg, int sw, int sh) {
        int w = (int) Math.round(cfg.overlayW * sw);
        int h = (int) Math.round(cfg.overlayH * sh);
        w = Math.max(MIN_W_PX, Math.min(sw, w));
        h = Math.max(MIN_H_PX, Math.min(sh, h));

        int x = (int) Math.round(cfg.overlayX * sw);
        int y = (int) Math.round(cfg.overlayY * sh);
        x = Math.max(0, Math.min(sw - w, x));
        y = Math.max(0, Math.min(sh - h, y));

        return new Rect(x, y, w, h);
    }

    /**
     * One-pixel lines drawn on the inner edge of the rectangle.
     */
    private static void drawBorder(GuiGraphicsExtractor gg, int x, int y, int w, int h, int col) {
        gg.fill(x, y, x + w, y + 1, col);
        gg.fill(x, y + h - 1, x + w, y + h, col);
        gg.fill(x, y, x + 1, y + h, col);
        gg.fill(x + w - 1, y, x + w, y + h, col);
    }

    private static void drawHandle(GuiGraphicsExtractor gg, int x, int y) {
        gg.fill(x - HANDLE_SIZE, y - HANDLE_SIZE, x + HANDLE_SIZE, y + HANDLE_SIZE, 0xFFFFFFFF);
    }

    private static boolean inside(Rect r, double mx, double my) {
        // Edges are inclusive, so the border pixels count as inside.
        return mx >= r.x && mx <= r.x + r.w && my >= r.y && my <= r.y + r.h;
    }

    /**
     * Corners are tested before edge midpoints, so on a small box where zones overlap, the corner
     * wins.
     */
    private static Handle detectHandle(Rect r, double mx, double my) {
        Point tl = new Point(r.x, r.y);
        Point tr = new Point(r.x + r.w, r.y);
        Point bl = new Point(r.x, r.y + r.h);
        Point br = new Point(r.x + r.w, r.y + r.h);
        Point t = new Point(r.x + r.w / 2, r.y);
        Point b = new Point(r.x + r.w / 2, r.y + r.h);
        Point l = new Point(r.x, r.y + r.h / 2);
        Point rr = new Point(r.x + r.w, r.y + r.h / 2);

        if (hit(mx, my, tl)) return Handle.TL;
        if (hit(mx, my, tr)) return Handle.TR;
        if (hit(mx, my, bl)) return Handle.BL;
        if (hit(mx, my, br)) return Handle.BR;
        if (hit(mx, my, t)) return Handle.T;
        if (hit(mx, my, b)) return Handle.B;
        if (hit(mx, my, l)) return Handle.L;
        if (hit(mx, my, rr)) return Handle.R;
        return Handle.NONE;
    }

    private static boolean hit(double mx, double my, Point p) {
        // Square hit zone: both axes must be within HANDLE_HIT pixels.
        return Math.abs(mx - p.x) <= HANDLE_HIT && Math.abs(my - p.y) <= HANDLE_HIT;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static double clamp01(double v) {
        if (v < 0) return 0;
        if (v > 1) return 1;
        return v;
    }

    /**
     * Flags tell mouseDragged which edges a handle moves; NONE and MOVE set none, and MOVE is
     * handled on its own path.
     */
    private enum Handle {
        NONE(false, false, false, false),
        MOVE(false, false, false, false),
        L(true, false, false, false),
        R(false, true, false, false),
        T(false, false, true, false),
        B(false, false, false, true),
        TL(true, false, true, false),
        TR(false, true, true, false),
        BL(true, false, false, true),
        BR(false, true, false, true);

        final boolean left;
        final boolean right;
        final boolean top;
        final boolean bottom;

        Handle(boolean left, boolean right, boolean top, boolean bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }

    private record Point(int x, int y) {
    }

    private record Rect(int x, int y, int w, int h) {
    }

    @Override
    public void onClose() {
        // Only the two known parent types are asked to reload values changed here; any other
        // parent is simply shown again.
        if (parent instanceof BlockRestrictorOverlayConfigScreen overlayConfigScreen) {
            overlayConfigScreen.refreshFromChild();
        } else if (parent instanceof BlockRestrictorOverlayScreen overlayScreen) {
            overlayScreen.refreshFromChild();
        }
        Minecraft.getInstance().gui.setScreen(parent);
    }
}
