// Stand-in for Minecraft 26.2's InteractionResult, not the real thing: what an attack handler decides.
package net.minecraft.world;

public enum InteractionResult {
    PASS,
    FAIL,
    SUCCESS
}
