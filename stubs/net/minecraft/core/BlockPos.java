// Stand-in for Minecraft 26.2's BlockPos, not the real thing: a block's position in the level.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
