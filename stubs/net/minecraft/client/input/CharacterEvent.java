// Stand-in for Minecraft 26.2's CharacterEvent, not the real thing: one typed character.
package net.minecraft.client.input;

/**
 * Only the codepoint; the real record also carries modifiers.
 */
public record CharacterEvent(int codepoint) {
}
