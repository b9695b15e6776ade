// Stand-in for Minecraft 26.2's DeltaTracker, not the real thing: the frame timing handed to HUD elements.
package net.minecraft.client;

/**
 * Holds no timing; the real one supplies partial-tick values.
 */
public final class DeltaTracker {
}
