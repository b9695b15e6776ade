// Stand-in for Minecraft 26.2's Blocks, not the real thing: a plain set of vanilla blocks, registered
// under the minecraft namespace.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = register("air", false);
    public static final Block STONE = register("stone", true);
    public static final Block DIRT = register("dirt", true);
    public static final Block GRASS_BLOCK = register("grass_block", true);
    public static final Block OAK_LOG = register("oak_log", true);
    public static final Block OAK_PLANKS = register("oak_planks", true);
    public static final Block GLASS = register("glass", true);
    public static final Block SAND = register("sand", true);
    public static final Block WHITE_WOOL = register("white_wool", true);
    public static final Block ORANGE_WOOL = register("orange_wool", true);
    public static final Block RED_WOOL = register("red_wool", true);
    public static final Block BLACK_WOOL = register("black_wool", true);
    public static final Block WATER = register("water", false);
    public static final Block FIRE = register("fire", false);

    private Blocks() {
    }

    /** Loads this class, so that every block above is registered. */
    public static void bootstrap() {
    }

    private static Block register(String path, boolean hasItem) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(path), new Block(hasItem));
    }
}
