// Stand-in for Minecraft 26.2's Block, not the real thing: a block type, with or without an item form.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final boolean hasItem;
    private final BlockState defaultState = new BlockState(this);

    public Block(boolean hasItem) {
        this.hasItem = hasItem;
    }

    public boolean hasItem() {
        return hasItem;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
