/*
 * Draws a text box on the HUD that reports the block-restriction status. render runs the game and
 * config checks, then passes the whole scaled screen to renderOverlayInArea. renderOverlayInArea
 * can also be called with any rectangle and previewMode set. It gets its text from collectLines,
 * sizes and clamps the box to the area, and fills the background and frame before drawing the
 * scaled lines.
 */
package de.quasarix.gui;

import de.quasarix.config.BlockRestrictorConfig;
import de.quasarix.config.BlockRestrictorConfig.ConfigData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class BlockRestrictorHudRenderer {
    private BlockRestrictorHudRenderer() {
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is drawn while the HUD is hidden or before a player exists.
        if (minecraft == null || minecraft.gui.hud.isHidden() || minecraft.player == null) {
            return;
        }

        ConfigData cfg = BlockRestrictorConfig.copyData();
        if (!cfg.overlayEnabled) return;

        boolean restrictionsActive = BlockRestrictorConfig.hasActiveRestrictions();
        // With no active restrictions, the box appears only if overlayShowWhenInactive is set.
        if (!restrictionsActive && !cfg.overlayShowWhenInactive) return;

        renderOverlayInArea(graphics, minecraft.font, 0, 0, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight(), cfg, false);
    }

    public static void renderOverlayInArea(GuiGraphicsExtractor graphics, Font font, int areaX, int areaY, int areaWidth, int areaHeight, ConfigData cfg, boolean previewMode) {
        List<Component> lines = collectLines(cfg, previewMode);
        if (lines.isEmpty()) return;

        // Position and size are fractions of the area, so overlayX 0.25 on a width of 400 gives x
        // = areaX + 100.
        int x = areaX + (int)Math.round(cfg.overlayX * areaWidth);
        int y = areaY + (int)Math.round(cfg.overlayY * areaHeight);
        // The size has a floor of 160 by 90, so overlayW 0.1 on a width of 400 gives 40, which is
        // raised to 160.
        int w = Math.max(160, (int)Math.round(cfg.overlayW * areaWidth));
        int h = Math.max(90, (int)Math.round(cfg.overlayH * areaHeight));

        // Right and bottom are clamped before left and top, so a box larger than the area stays
        // pinned at the top-left and overflows right and down.
        if (x + w > areaX + areaWidth) x = areaX + areaWidth - w;
        if (y + h > areaY + areaHeight) y = areaY + areaHeight - h;
        if (x < areaX) x = areaX;
        if (y < areaY) y = areaY;

        // Alpha 0x80 with color 0x202020 packs to 0x80202020, since only the low byte of alpha and
        // the low 24 bits of color are kept.
        int bg = ((cfg.overlayBackgroundAlpha & 255) << 24) | (cfg.overlayBackgroundColor & 0xFFFFFF);
        if ((cfg.overlayBackgroundAlpha & 255) > 0) {
            // The black outline takes the background alpha, capped at 80.
            int borderAlpha = Math.min(cfg.overlayBackgroundAlpha & 255, 80);
            int border = (borderAlpha << 24) | 0x000000;
            graphics.fill(x - 1, y - 1, x + w + 1, y + h + 1, border);
            graphics.fill(x, y, x + w, y + h, bg);
        } else {
            // A fully transparent background gets a translucent white frame instead.
            graphics.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0x66FFFFFF);
        }
        drawBorder(graphics, x, y, w, h, 0xFFFFFFFF);

        // Scale is clamped to 0.5 to 2.0, and the alpha is forced opaque.
        float scale = Math.max(0.5F, Math.min(2.0F, cfg.overlayTextScale));
        int color = 0xFF000000 | cfg.overlayTextColor;
        // Scale 1.5 gives 18-pixel lines, while scale 0.5 would give 6, which is raised to 10.
        int lineHeight = Math.max(10, Math.round(12.0F * scale));
        int drawY = y + 6;
        // The glyphs are drawn at the scale too, so positions are divided by it.
        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        // Lines stop once a 9*scale glyph would pass 4 pixels above the bottom. With y = 0, h = 90
        // and scale 1, the rows at 6 to 66 fit, which is six lines, and the rest are dropped.
        for (int i = 0; i < lines.size() && drawY + Math.round(9 * scale) <= y + h - 4; i++, drawY += lineHeight) {
            graphics.text(font, lines.get(i), Math.round((x + 6) / scale), Math.round(drawY / scale), color, i == 0);
        }
        graphics.pose().popMatrix();
    }

    /**
     * Draws four one-pixel strips along the inner edges of the rectangle.
     */
    public static void drawBorder(GuiGraphicsExtractor gg, int x, int y, int w, int h, int col) {
        gg.fill(x, y, x + w, y + 1, col);
        gg.fill(x, y + h - 1, x + w, y + h, col);
        gg.fill(x, y, x + 1, y + h, col);
        gg.fill(x + w - 1, y, x + w, y + h, col);
    }

    private static List<Component> collectLines(ConfigData cfg, boolean previewMode) {
        // Preview always reports the status as active.
        boolean restrictionsActive = previewMode || BlockRestrictorConfig.hasActiveRestrictions();
        List<Component> lines = new ArrayList<>();
        if (cfg.overlayShowTitle) {
            lines.add(Component.translatable("blockrestrictor.overlay.hud_title"));
        }
        if (cfg.overlayShowStatus) {
            lines.add(Component.translatable(
                    "blockrestrictor.overlay.hud.status_line",
                    Component.translatable(restrictionsActive ? "blockrestrictor.status.active" : "blockrestrictor.status.inactive")
            ));
        }
        if (cfg.overlayShowMode) {
            lines.add(Component.translatable(
                    "blockrestrictor.overlay.hud.mode_line",
                    BlockRestrictorConfig.getModeComponent()
            ));
        }
        if (cfg.overlayShowActiveLists) {
            // Preview shows the default-profile label instead of the live summary.
            Component active = previewMode ? Component.translatable("blockrestrictor.default_profile") : BlockRestrictorConfig.getActiveSummaryComponent();
            lines.add(Component.translatable("blockrestrictor.overlay.hud.lists_line", active));
        }
        // The list is empty when every show flag is off, and the caller then draws nothing.
        return lines;
    }
}
