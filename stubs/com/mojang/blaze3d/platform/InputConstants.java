// Stand-in for Minecraft 26.2's InputConstants, not the real thing: only the key type the mod names.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
