/*
 * Drives the block menu, opened with the o key, through host commands. It presses buttons by
 * label, clicks and scrolls at pixel positions and types into fields, then reads back the button
 * labels from the screen dump or the stored config file. With rows 22 pixels apart from the
 * positions in the class comment, y 166 falls on the second list row or the first entry row, and y
 * 188 falls on the second entry row. Each test resets to defaults and opens the menu with one
 * tick.
 */
package de.quasarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.quasarix.config.BlockRestrictorConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The menu at 854 x 480: list rows start at 36,134 and entry rows at 262,156, 22 pixels apart. */
class BlockMenuTest {
    @BeforeEach
    void setUp() {
        Game.reset();
        Game.run("key o", "tick");
    }

    /** The texts of the list rows (x 36) or the entry rows (x 262), top down. */
    private static List<String> rows(int x) {
        // A button line in the dump starts with two spaces, "Button" and x,y. The label runs from
        // the first quote to the closing quote at the end of the line and is trimmed, so markers
        // such as "›" and "●" stay in it.
        return Game.run("screen").lines().filter(line -> line.startsWith("  Button " + x + ","))
                .map(line -> line.substring(line.indexOf('\'') + 1, line.length() - 1).trim()).collect(Collectors.toList());
    }

    private static String clearField() {
        // Twelve backspaces are enough to empty any list name used in these tests, such as
        // "Standard" or "Liste 2".
        return Game.run(IntStream.range(0, 12).mapToObj(i -> "key backspace").toArray(String[]::new));
    }

    @Test
    void listsAreMadeRenamedSelectedToggledAndDeleted() {
        Game.run("press New list", "press New list");
        // New lists are named "Liste" plus a number and the newest one is selected, which the
        // leading "›" shows.
        assertEquals(List.of("● Standard", "● Liste 1", "› ● Liste 2"), rows(36));
        Game.run("press List name");
        clearField();
        // The typed " Ores " is trimmed and applied on enter to the selected list, Liste 2.
        Game.run("type  Ores ", "key enter");
        // Clicking 100 166 selects the second row, Liste 1, and Delete removes it; the selection
        // then falls to Ores, which the toggle makes active.
        Game.run("click 100 166", "press Delete", "press Toggle active");
        assertEquals(List.of("● Standard", "› ● Ores"), rows(36));
        assertTrue(Game.run("frame").contains("text 'Active: Ores'"));
        Game.run("press Deactivate all");
        assertTrue(Game.run("frame").contains("text 'Active: None active'"));
        Game.run("press Toggle active", "key escape");

        // A restart loads the same lists from the file.
        BlockRestrictorConfig.load();
        Game.run("key o", "tick");
        assertEquals(List.of("› ● Standard", "● Ores"), rows(36));
        assertTrue(Game.config().contains("\"name\": \"Ores\",\n      \"active\": true"), Game.config());
    }

    @Test
    void entriesAreAddedTargetedCopiedAndRemoved() {
        Game.run("place 3 64 3 glass", "look 3 64 3");
        // " stone " is added trimmed, and the second "stone" adds no duplicate. Add targeted
        // stores the looked-at glass at 3 64 3 with its namespace; the later Add targeted, after a
        // bare look, adds nothing more.
        Game.run("press Block id", "type  stone ", "press Add", "press Block id", "type stone", "key enter", "press Add targeted");
        Game.run("look", "press Add targeted");
        assertEquals(List.of("_wool", "stone", "minecraft:glass"), rows(262));
        // 400,188 lies on the second entry row, and clicking it copies that entry, stone, into the
        // Block id field.
        assertTrue(Game.run("click 400 188", "screen").contains("value 'stone'"));
        // A click at x 800 on the first entry row removes _wool, and Mode switches to blacklist.
        Game.run("click 800 166", "press Mode");
        assertEquals(List.of("stone", "minecraft:glass"), rows(262));
        assertTrue(Game.run("screen").contains("'Mode: Blacklist'"));
        // Done closes the menu entirely, and the file then holds the mode and the remaining
        // entries in their order.
        assertTrue(Game.run("press Done").contains("screen: none"));
        assertTrue(Game.config().contains("\"blacklistMode\": true"));
        assertTrue(Game.config().contains("\"stone\",\n        \"minecraft:glass\""), Game.config());
    }

    @Test
    void blankInputAddsAndRenamesNothingAndEntriesStopAt120Characters() {
        // Blank text with enter adds no entry, and renaming to blank text leaves the name
        // Standard.
        Game.run("press Block id", "type    ", "key enter", "press List name");
        clearField();
        Game.run("type   ", "press Rename", "press Block id", "type " + "a".repeat(130));
        assertEquals(List.of("› ● Standard"), rows(36));
        assertEquals(List.of("_wool"), rows(262));
        // 130 characters were typed but the field holds 120.
        assertTrue(Game.run("screen").contains("value '" + "a".repeat(120) + "'"));
    }

    @Test
    void newListTakesTheLowestFreeNumberAndDeletingTheLastLeavesAFreshStandard() {
        // Liste 1 is deleted, so the next new list takes the free number 1 but is appended at the
        // end, after Liste 2.
        Game.run("press New list", "press New list", "click 100 166", "press Delete", "press New list");
        assertEquals(List.of("● Standard", "● Liste 2", "› ● Liste 1"), rows(36));
        // Deleting all three lists leaves a new Standard without the default _wool entry.
        Game.run("press Delete", "press Delete", "press Delete");
        assertEquals(List.of("› ● Standard"), rows(36));
        assertTrue(rows(262).isEmpty());
        assertTrue(Game.run("frame").contains("text 'No entries'"));
    }

    @Test
    void scrollingMovesOneRowANotchAndStopsAtBothEnds() {
        // Twelve lists where ten fit; the last one, "Liste 11", is selected and may scroll out of view.
        Game.run(IntStream.range(0, 11).mapToObj(i -> "press New list").toArray(String[]::new));
        // A positive amount scrolls up. Twelve rows with ten shown allow offsets 0 to 2, and the
        // view starts at 2 with the selected Liste 11 at the bottom, so one notch up puts Liste 1
        // first.
        Game.run("scroll 100 200 1");
        assertEquals("● Liste 1", rows(36).get(0));
        Game.run("scroll 100 200 1", "scroll 100 200 1");
        // Of the two notches, only one can move the view; the other stops at the top.
        assertEquals("● Standard", rows(36).get(0));
        Game.run("scroll 100 200 -1", "scroll 100 200 -1", "scroll 100 200 -1");
        // Three notches down stop at offset 2, so Liste 2 is first.
        assertEquals("● Liste 2", rows(36).get(0));

        // Ten entries where eight rows show.
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            entries.add("e" + i);
            Game.run("press Block id", "type e" + i, "key enter");
        }
        // With the default _wool the list holds eleven entries and shows eight, so the last offset
        // is 3: three notches down show e2 to e9, and one notch up shows e1 to e8.
        Game.run("scroll 400 200 -1", "scroll 400 200 -1", "scroll 400 200 -1");
        assertEquals(entries.subList(2, 10), rows(262));
        Game.run("scroll 400 200 1");
        assertEquals(entries.subList(1, 9), rows(262));
    }

    @Test
    void entriesWithAnItemFormShowItsIconAndWildcardsCycle() throws InterruptedException {
        Game.run("press Block id", "type stone", "key enter", "press Block id", "type water", "key enter");
        String frame = Game.run("frame");
        // Stone has an item form, so an icon line is drawn for it; water gets none.
        assertTrue(frame.contains("item minecraft:stone"), frame);
        assertFalse(frame.contains("item minecraft:water"), frame);
        String wool = frame.lines().filter(line -> line.startsWith("item") && line.contains("_wool")).findFirst().orElseThrow();
        Thread.sleep(520);
        // The _wool entry's icon must show a different wool item 520 ms later.
        assertNotEquals(wool, Game.run("frame").lines().filter(line -> line.startsWith("item") && line.contains("_wool")).findFirst().orElseThrow());
    }
}
