// Stand-in for Minecraft 26.2's BlockState, not the real thing: only which block it is.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public record BlockState(Block getBlock) {
}
