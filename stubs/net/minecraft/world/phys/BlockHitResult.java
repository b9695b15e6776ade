// Stand-in for Minecraft 26.2's BlockHitResult, not the real thing: the crosshair aims at this block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;

    public BlockHitResult(BlockPos pos) {
        super(Type.BLOCK);
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
