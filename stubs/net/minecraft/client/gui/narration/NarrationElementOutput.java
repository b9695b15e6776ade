// Stand-in for Minecraft 26.2's NarrationElementOutput, not the real thing: nothing narrates here.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
