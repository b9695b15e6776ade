/*
 * Decides whether a block may be used by deferring to the restrictor config, and shows a
 * rate-limited HUD overlay message when a block is refused. The position overload reads the block
 * state at that position and passes its block to the block overload.
 */
package de.quasarix.util;

import de.quasarix.config.BlockRestrictorConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockRestrictionHelper {
    /**
     * Shared by all calls: messages are dropped until the clock reaches this time, so a call at
     * 5000 ms suppresses every call before 6200 ms.
     */
    private static long nextMessageMillis = 0L;

    private BlockRestrictionHelper() {
    }

    public static boolean isAllowed(Block block) {
        return BlockRestrictorConfig.isBlockAllowed(block);
    }

    public static boolean isAllowed(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return isAllowed(state.getBlock());
    }

    public static void showBlockedMessage(Block block) {
        long now = System.currentTimeMillis();
        if (now < nextMessageMillis) {
            return;
        }

        // Show the message at most once every 1.2 seconds
        nextMessageMillis = now + 1200L;
        // The throttle window has already started here, so a call with no player still delays the
        // next message.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        // A translated placeholder stands in when the registry gives no key for the block.
        String blockId = id == null ? Component.translatable("blockrestrictor.message.unknown_block").getString() : id.toString();
        // Blacklist mode reports the block as blocked; otherwise it is reported as not allowed.
        String key = BlockRestrictorConfig.isBlacklistMode()
                ? "blockrestrictor.message.block_blocked"
                : "blockrestrictor.message.block_not_allowed";
        minecraft.gui.hud.setOverlayMessage(Component.translatable(key, blockId), false);
    }
}
