// Stand-in for Minecraft 26.2's BuiltInRegistries, not the real thing: only the block registry,
// filled by Blocks.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();

    static {
        Blocks.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
