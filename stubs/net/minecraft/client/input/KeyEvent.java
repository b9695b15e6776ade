// Stand-in for Minecraft 26.2's KeyEvent, not the real thing: the GLFW code of a pressed key.
package net.minecraft.client.input;

/**
 * Only the key; the real record also carries scancode and modifiers.
 */
public record KeyEvent(int key) {
}
