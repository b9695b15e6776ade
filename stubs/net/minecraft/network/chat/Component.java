// Stand-in for Minecraft 26.2's Component, not the real thing: a text, literal or translated from the
// loaded en_us.json files.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(null, text, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
