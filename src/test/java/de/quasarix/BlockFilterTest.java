/*
 * Checks, through the one shared running game, when an attack on a block is cancelled or let
 * through, depending on the stored lists and mode, and how list entries match block ids. Each test
 * first resets to the default config at 854 x 480. It then sets up a list either through the menu
 * or by writing the config with useList, which edits a copy and stores it through Game.change.
 * Tests that expect an action-bar text sleep 1300 ms first, so that a message shown by an earlier
 * test cannot hold back the expected one.
 */
package de.quasarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.quasarix.config.BlockRestrictorConfig;
import de.quasarix.util.BlockRestrictionHelper;

import java.util.List;

import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BlockFilterTest {
    @BeforeEach
    void setUp() {
        // This runs before every test because the game and its config are shared by all test
        // classes; a list left active by an earlier test would otherwise change these results.
        Game.reset();
    }

    /** Stores one list with these entries, active or not, in the given mode. */
    private static void useList(boolean active, boolean blacklist, String... entries) {
        Game.change(data -> {
            data.blacklistMode = blacklist;
            // Only the first profile is edited; after reset that is the Standard list.
            data.profiles.get(0).active = active;
            // List.of gives an immutable list and rejects null, so every entry must be a non-null
            // string.
            data.profiles.get(0).entries = List.of(entries);
        });
    }

    @Test
    void attackOnABlockTheActiveListDoesNotAllowIsCancelled() throws InterruptedException {
        // The default list holds _wool; the menu makes it active.
        Game.run("key o", "tick", "press Toggle active", "key escape");
        Game.waitForMessage();
        String out = Game.run("place 1 64 1 stone", "look 1 64 1", "attack", "place 2 64 1 red_wool", "look 2 64 1", "attack");
        // Stone is not covered by the only entry, _wool, so in whitelist mode the attack is
        // refused, the block stays and the action bar says "is not allowed"; red_wool matches the
        // _wool suffix and breaks.
        assertTrue(out.contains("attack minecraft:stone at 1 64 1: FAIL, kept\naction bar: minecraft:stone is not allowed"), out);
        assertTrue(out.contains("attack minecraft:red_wool at 2 64 1: PASS, broken"), out);
    }

    @Test
    void withNoActiveListEveryBlockBreaks() {
        useList(false, false, "dirt");
        // Dirt is listed but the list is inactive, so even unlisted stone breaks.
        assertTrue(Game.run("place 1 64 1 stone", "look 1 64 1", "attack").contains("PASS, broken"));
    }

    @Test
    void blacklistModeCancelsOnlyListedBlocksWithTheBlockedText() throws InterruptedException {
        useList(true, true, "stone");
        Game.waitForMessage();
        String out = Game.run("place 1 64 1 stone", "look 1 64 1", "attack", "place 2 64 1 dirt", "look 2 64 1", "attack");
        // Blacklist mode reverses the rule: the listed stone is kept with the text "is blocked",
        // and unlisted dirt breaks.
        assertTrue(out.contains("FAIL, kept\naction bar: minecraft:stone is blocked"), out);
        assertTrue(out.contains("attack minecraft:dirt at 2 64 1: PASS, broken"), out);
    }

    @Test
    void entriesResolveByNamespaceSuffixCaseAndSpaces() {
        // " Stone " still matches stone despite its spaces and capital; "minecraft:dirt" carries
        // the namespace; "_wool" matches any id that ends in it, such as white and black wool;
        // "not a block!" does not stop the other entries from working.
        useList(true, false, " Stone ", "minecraft:dirt", "_wool", "not a block!");
        assertTrue(BlockRestrictionHelper.isAllowed(Blocks.STONE));
        assertTrue(BlockRestrictionHelper.isAllowed(Blocks.DIRT));
        assertTrue(BlockRestrictionHelper.isAllowed(Blocks.WHITE_WOOL));
        assertTrue(BlockRestrictionHelper.isAllowed(Blocks.BLACK_WOOL));
        // Glass and grass_block match no entry, so the whitelist refuses them.
        assertFalse(BlockRestrictionHelper.isAllowed(Blocks.GLASS));
        assertFalse(BlockRestrictionHelper.isAllowed(Blocks.GRASS_BLOCK));
    }

    @Test
    void anActiveListWhoseEntriesAllFailRestrictsNothing() {
        // None of these entries names a block: one has a space, one has two colons, and one has
        // nothing after the namespace. So the active list restricts nothing and stone breaks.
        useList(true, false, "bad entry", "a:b:c", "Minecraft:");
        assertFalse(BlockRestrictorConfig.hasActiveRestrictions());
        assertTrue(Game.run("place 1 64 1 stone", "look 1 64 1", "attack").contains("PASS, broken"));
    }

    @Test
    void theMessageShowsOnceIn1200MillisButEveryAttackIsCancelled() throws InterruptedException {
        useList(true, false, "dirt");
        Game.waitForMessage();
        String out = Game.run("place 1 64 1 stone", "look 1 64 1", "attack", "attack");
        // Splitting on a marker gives one more piece than there are markers, so length - 1 counts
        // them: both attacks are cancelled, but only the first shows a message, because the second
        // comes within 1.2 s.
        assertEquals(2, out.split("FAIL, kept").length - 1, out);
        assertEquals(1, out.split("action bar").length - 1, out);
        Game.waitForMessage();
        // After another 1.3 s the same refused attack shows the message again.
        assertTrue(Game.run("attack").contains("action bar: minecraft:stone is not allowed"));
    }
}
