// Stand-in for Minecraft 26.2's HitResult, not the real thing: what the crosshair aims at.
package net.minecraft.world.phys;

public class HitResult {
    private final Type type;

    public HitResult(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
