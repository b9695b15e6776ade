// Stand-in for Minecraft 26.2's MouseButtonEvent, not the real thing: where the mouse is and which button.
package net.minecraft.client.input;

/**
 * The button is a plain int here, unlike the real record.
 */
public record MouseButtonEvent(double x, double y, int button) {
}
