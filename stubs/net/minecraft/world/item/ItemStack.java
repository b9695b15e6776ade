// Stand-in for Minecraft 26.2's ItemStack, not the real thing: a block's item form, empty for a block
// that has none.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Block block;

    public ItemStack(Block block) {
        this.block = block != null && block.hasItem() ? block : null;
    }

    public boolean isEmpty() {
        return block == null;
    }

    /** The block's id, as the host prints a drawn item. */
    @Override
    public String toString() {
        return isEmpty() ? "empty" : String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
    }
}
