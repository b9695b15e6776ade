// Stand-in for Minecraft 26.2's InteractionHand, not the real thing: the hand that attacks.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
