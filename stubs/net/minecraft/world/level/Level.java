// Stand-in for Minecraft 26.2's Level, not the real thing: the placed blocks, air everywhere else.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        // Always true here, while the real level can refuse a change.
        return true;
    }
}
