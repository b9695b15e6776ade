/*
 * Checks the HUD box: its text lines, their pixel positions derived from the stored fractions of
 * the window, the text scale, which lines are switched on, and the cases that draw nothing at all.
 * Each test resets to defaults at 854 x 480. The "frame" command lists each drawn text with its
 * top-left pixel, and "frame fills" adds the far corner. Most tests activate the first list,
 * because the inactive default draws no box.
 */
package de.quasarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HudTest {
    @BeforeEach
    void setUp() {
        Game.reset();
    }

    @Test
    void frameDrawsTheHudBoxWithItsLines() {
        // The menu activates the Standard list and then closes, so the frame holds only the HUD.
        Game.run("key o", "tick", "press Toggle active", "key escape");
        // 0.70 × 854 = 597.8 becomes 598 and 0.18 × 480 = 86.4 becomes 86, so the text starts at
        // 604,92; at scale 1 the lines are 12 pixels apart.
        String frame = Game.run("frame");
        // 0.70 and 0.18 of an 854 x 480 window, plus the 6-pixel padding.
        assertTrue(frame.contains("text 'Blockrestrictor' at 604,92\n"
                + "text 'Status: Active' at 604,104\n"
                + "text 'Mode: Whitelist' at 604,116\n"
                + "text 'Lists: Standard' at 604,128"), frame);
    }

    @Test
    void theTextScaleSizesTheGlyphsAsWellAsTheLineSpacing() {
        Game.change(data -> {
            data.profiles.get(0).active = true;
            data.overlayTextScale = 2.0F;
        });
        // 15 characters 6 pixels wide and 9 high, doubled; the next line is 24 pixels down.
        String frame = Game.run("frame fills");
        // The title spans 15 × 6 × 2 = 180 pixels, from 604 to 784, and 9 × 2 = 18, from 92 to
        // 110.
        assertTrue(frame.contains("text 'Blockrestrictor' at 604,92 to 784,110\ntext 'Status: Active' at 604,116"), frame);
    }

    @Test
    void onlyTheLinesSwitchedOnAreDrawn() {
        Game.change(data -> {
            data.profiles.get(0).active = true;
            data.overlayShowTitle = false;
            data.overlayShowActiveLists = false;
        });
        String frame = Game.run("frame");
        // Status moves up to the title's place, so switched-off lines leave no gap.
        assertTrue(frame.startsWith("text 'Status: Active' at 604,92\ntext 'Mode: Whitelist' at 604,104"), frame);
        assertFalse(frame.contains("Lists:"), frame);
    }

    @Test
    void theBoxIsAbsentWhenOffInactiveHiddenOrWithoutPlayer() {
        // The default list is inactive, so nothing is drawn.
        assertEquals("", Game.run("frame").trim());
        Game.change(data -> data.overlayShowWhenInactive = true);
        assertTrue(Game.run("frame").contains("Status: Inactive"));
        Game.change(data -> data.overlayEnabled = false);
        assertEquals("", Game.run("frame").trim());
        Game.change(data -> data.overlayEnabled = true);
        // F1 hides the HUD and with it the box; the second F1 brings it back.
        assertTrue(Game.run("key f1").contains("hud hidden"));
        assertEquals("", Game.run("frame").trim());
        Game.run("key f1");
        Player player = Minecraft.getInstance().player;
        Minecraft.getInstance().player = null;
        // The finally restores the player because later tests share this game.
        try {
            assertEquals("", Game.run("frame").trim());
        } finally {
            Minecraft.getInstance().player = player;
        }
    }

    @Test
    void theBoxKeepsItsMinimumSizeAndStaysInsideTheWindow() {
        Game.change(data -> {
            data.profiles.get(0).active = true;
            data.overlayX = 0.95;
            data.overlayY = 0.0;
            // 0.95 × 854 is about 811, and with the 160-pixel minimum the box would pass the edge,
            // so it starts at 854 - 160 = 694; y 0 puts the text at 6.
            data.overlayW = 0.01;
        });
        // At least 160 wide, pushed back so its right edge is the window's: 854 - 160 + 6.
        assertTrue(Game.run("frame").startsWith("text 'Blockrestrictor' at 700,6"));
    }
}
