// Stand-in for Minecraft 26.2's Registry, not the real thing: the registered values under their ids,
// in registration order.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class Registry<T> implements Iterable<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new LinkedHashMap<>();

    public <V extends T> V register(Identifier id, V value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** Null for a value that is not registered. */
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    /** Null for an id that is not registered. */
    public T getValue(Identifier id) {
        // The real block registry gives air for an unknown id instead.
        return byId.get(id);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
