// Stand-in for the Fabric API's KeyMappingHelper, not the real thing: a registered mapping is clicked
// by the host's key presses.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        KeyMapping.ALL.add(mapping);
        return mapping;
    }
}
