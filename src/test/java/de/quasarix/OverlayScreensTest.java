/*
 * Exercises the overlay options screen, the layout editor reached from it, and the quick overlay
 * screen placed over the block menu. It checks both the dumped controls and the stored config
 * after each step. setUp leaves the block menu open with Standard active, so the HUD is drawn.
 * Several tests run a checkbox, slider or reset followed by another control or Close, and then
 * check that the earlier change is still stored.
 */
package de.quasarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.quasarix.config.BlockRestrictorConfig;
import de.quasarix.gui.BlockRestrictorOverlayScreen;
import de.quasarix.gui.BlockRestrictorScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The HUD options ("Overlay"), the layout editor ("Edit layout") and the quick overlay screen, at
 * 854 x 480. The layout editor's box starts at 598,86 and is 239 x 106.
 */
class OverlayScreensTest {
    @BeforeEach
    void setUp() {
        Game.reset();
        // The HUD shows once a list is active.
        Game.run("key o", "tick", "press Toggle active");
    }

    private static BlockRestrictorConfig.ConfigData stored() {
        return BlockRestrictorConfig.copyData();
    }

    /** Opens the quick overlay screen from the block menu, as a caller would. */
    private static void openQuickOverlay() {
        Minecraft minecraft = Minecraft.getInstance();
        // The cast relies on setUp having left the block menu open; the quick screen gets that
        // menu to return to and data from copyData.
        BlockRestrictorScreen menu = (BlockRestrictorScreen) minecraft.gui.screen();
        minecraft.gui.setScreen(new BlockRestrictorOverlayScreen(Component.literal("Quick"), menu, BlockRestrictorConfig.copyData()));
    }

    @Test
    void optionsScreenCheckboxChangesTheHudAndTheFile() {
        Game.run("press Overlay", "press Show title");
        // Close goes back to the block menu, not out of all screens.
        assertTrue(Game.run("press Close").contains("screen: BlockRestrictorScreen"));
        Game.run("key escape");
        // With the title off, Status is drawn at the title's place.
        assertTrue(Game.run("frame").startsWith("text 'Status: Active' at 604,92"));
        assertTrue(Game.config().contains("\"overlayShowTitle\": false"));
    }

    @Test
    void optionsScreenControlsShareOneWorkingCopy() {
        // Two checkboxes, then a slider: neither the slider nor Close may store an older copy.
        Game.run("press Overlay", "press Show title", "press Show mode", "press Alpha");
        assertFalse(stored().overlayShowTitle);
        assertFalse(stored().overlayShowMode);
        Game.run("press Close");
        // Close must keep the alpha set by the Alpha press.
        assertEquals(126, stored().overlayBackgroundAlpha);
        // A reset after a checkbox change shows and keeps the reset values in the sliders.
        Game.run("press Overlay", "press Show status", "press Text red", "press Reset text");
        String screen = Game.run("screen");
        assertTrue(screen.contains("'Text red: 255'") && screen.contains("'Text scale: 100%'"), screen);
        Game.run("press Alpha");
        // The Alpha press must store the reset colour 0xFFFFFFFF together with the earlier
        // unticked status.
        assertEquals(0xFFFFFFFF, stored().overlayTextColor);
        assertFalse(stored().overlayShowStatus);
    }

    @Test
    void backToBlockMenuKeepsWhatTheNewMenuChanged() {
        // Back to block menu opens a new menu; stone, added there, must still be stored after both
        // Done presses.
        Game.run("press Overlay", "press Back to block menu", "press Block id", "type stone", "key enter");
        Game.run("press Done", "press Done");
        assertTrue(stored().profiles.get(0).entries.contains("stone"));
    }

    @Test
    void optionsScreenSlidersMapAndClampTheirValues() {
        Game.run("press Overlay");
        // The text scale slider runs from 321 to 533: its middle is 125 %, its ends 50 % and 200 %.
        assertTrue(Game.run("press Text scale", "screen").contains("'Text scale: 125%'"));
        assertEquals(1.25F, stored().overlayTextScale);
        // Dragging 230 pixels left from near the left end passes the slider's start, so the value
        // stops at 0.5.
        Game.run("click 330 354", "drag 100 354 -230 0");
        assertEquals(0.5F, stored().overlayTextScale);
        // A drag past 533 stops at 2.0.
        Game.run("drag 900 354 800 0", "release 900 354");
        assertEquals(2.0F, stored().overlayTextScale);
        Game.run("click 500 302");
        // Shifted right by 16 bits, the stored background colour must equal 168.
        assertEquals(168, stored().overlayBackgroundColor >> 16);
    }

    @Test
    void optionsScreenScrollsWhenTheWindowIsTooShort() {
        Game.run("press Overlay");
        // One notch down moves Close from 494 to 476, 18 pixels.
        assertTrue(Game.run("scroll 400 200 -1", "screen").contains("Button 317,476 220x20 'Close'"));
        Game.run("scroll 400 200 -10");
        // Ten notches would move 180 pixels, but scrolling stops at 390.
        assertTrue(Game.run("screen").contains("Button 317,390 220x20 'Close'"));
        Game.run("scroll 400 200 20");
        // Twenty notches up stop at the top, where Close is back at 494.
        assertTrue(Game.run("screen").contains("Button 317,494 220x20 'Close'"));
    }

    @Test
    void layoutEditorMovesTheBoxAndBackRefreshesTheOptions() {
        // Dragging by -100,-20 moves the box from 598,86 to 498,66: X 498 / 854 ≈ 0.583 and Y 66 /
        // 480 = 0.1375, shown as 0.138; W and H stay the same.
        Game.run("press Overlay", "press Edit layout", "click 700 140", "drag 600 120 -100 -20", "release 600 120");
        assertTrue(Game.run("frame").contains("'X 0.583  Y 0.138  W 0.280  H 0.220'"));
        assertTrue(Game.run("press Back").contains("screen: BlockRestrictorOverlayConfigScreen"));
        // An options control after Back keeps the new layout.
        Game.run("press Show mode", "press Close", "key escape");
        // The new layout survives a later options control: 498 + 6 = 504 and 66 + 6 = 72.
        assertTrue(Game.run("frame").startsWith("text 'Blockrestrictor' at 504,72"));
        assertEquals(0.583, stored().overlayX, 0.001);
    }

    @Test
    void layoutEditorResizesFromAHandleWithinTheMinimumAndTheWindow() {
        Game.run("press Overlay", "press Edit layout");
        // The top-left corner moves its two edges only.
        // No edge goes below 160 x 90 pixels: here the height stops at 90 / 480.
        Game.run("click 598 86", "drag 648 116 50 30", "release 648 116");
        assertTrue(Game.run("frame").contains("'X 0.759  Y 0.243  W 0.221  H 0.188'"));
        // The bottom-right corner, now at 837,207, stops at 160 / 854 wide.
        Game.run("click 837 207", "drag 500 100 -300 -100", "release 500 100");
        // W stops at 160 / 854 ≈ 0.187, and H is already at its minimum.
        assertTrue(Game.run("frame").contains("'X 0.759  Y 0.243  W 0.187  H 0.188'"));
        // Moving never puts it off the window.
        Game.run("click 720 160", "drag 900 500 300 300", "release 900 500");
        // Both edges end on the window's: X 1 - 0.187 and Y 1 - 0.1875 both show as 0.813.
        assertTrue(Game.run("frame").contains("'X 0.813  Y 0.813  W 0.187  H 0.188'"));
        Game.run("press Reset layout");
        assertTrue(Game.run("frame").contains("'X 0.700  Y 0.180  W 0.280  H 0.220'"));
    }

    @Test
    void quickOverlayScreenTogglesTheHudAndDoneReturnsToTheMenu() {
        openQuickOverlay();
        // The HUD stays drawn under the quick screen.
        assertTrue(Game.run("frame").contains("text 'Lists: Standard'"));
        Game.run("press HUD: On");
        assertTrue(Game.run("screen").contains("'HUD: Off'"));
        assertTrue(Game.run("press Done").contains("screen: BlockRestrictorScreen"));
        assertFalse(stored().overlayEnabled);
        Game.run("key escape");
        assertEquals("", Game.run("frame").trim());
    }

    @Test
    void quickOverlayScreenKeepsTheLayoutEditedFromIt() {
        openQuickOverlay();
        Game.run("press Edit layout", "click 700 140", "drag 600 120 -100 -20", "release 600 120", "press Back");
        Game.run("press Background alpha");
        // The layout set from the quick screen must survive the later slider press, which stores
        // alpha 128.
        assertEquals(0.583, stored().overlayX, 0.001);
        assertEquals(128, stored().overlayBackgroundAlpha);
        Game.run("press Reset layout");
        // Reset layout stores the default X at once.
        assertEquals(0.70, stored().overlayX);
    }

    @Test
    void quickOverlayScreenLaysOutWideOrNarrowAndScrolls() {
        openQuickOverlay();
        // In the wide layout Edit layout sits in a 408-pixel column at x 432.
        assertTrue(Game.run("screen").contains("Button 432,150 408x20 'Edit layout'"));
        Game.run("size 700 300");
        String narrow = Game.run("screen");
        // At 700 x 300 the layout becomes a single column, 700 - 2 × 14 = 672 wide, and Background
        // blue is no longer listed.
        assertTrue(narrow.contains("Button 14,156 672x20 'Edit layout'"), narrow);
        assertFalse(narrow.contains("Background blue"), narrow);
        Game.run("scroll 300 200 -1");
        // One notch scrolls 18 pixels here too, from 156 to 138.
        assertTrue(Game.run("screen").contains("Button 14,138 672x20 'Edit layout'"));
        Game.run("press Text red");
        // The stored colour reads 0x80FFFF: red at 0x80 in bits 16 to 23, green and blue at 0xFF.
        assertEquals(0x80FFFF, stored().overlayTextColor);
    }
}
