// Stand-in for Minecraft 26.2's Direction, not the real thing: the face the host attacks from.
package net.minecraft.core;

public enum Direction {
    /**
     * Only UP here; the real enum has all six faces.
     */
    UP
}
