// Stand-in for Minecraft 26.2's Style, not the real thing: only a text colour.
package net.minecraft.network.chat;

public record Style(Integer color) {
    public Style withColor(int rgb) {
        return new Style(rgb);
    }
}
