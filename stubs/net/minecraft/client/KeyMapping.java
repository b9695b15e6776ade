// Stand-in for Minecraft 26.2's KeyMapping, not the real thing: a press of its key while no screen is
// open adds a click, and consumeClick takes one.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * Only the key is kept here; the real KeyMapping also keeps its name and category.
 */
public class KeyMapping {
    /** The registered mappings, filled by KeyMappingHelper. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final int key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.key = key;
    }

    /** Called by the host for a key pressed while no screen is open. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) {
                mapping.clickCount++;
            }
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
