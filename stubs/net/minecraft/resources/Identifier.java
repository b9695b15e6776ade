// Stand-in for Minecraft 26.2's Identifier, not the real thing: a "namespace:path" id. A valid
// namespace is [a-z0-9_.-]+ and a valid path [a-z0-9_./-]+.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public Identifier {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Not a valid id: " + namespace + ":" + path);
        }
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** Null for text that is no valid id; text without a colon gets the minecraft namespace. */
    public static Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        try {
            // ":stone" gives null here, while the real tryParse reads it as minecraft:stone.
            return colon < 0 ? withDefaultNamespace(text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    /** Null for a path that is not valid. */
    public static Identifier withDefaultNamespace(String path) {
        return path.matches("[a-z0-9_./-]+") ? new Identifier("minecraft", path) : null;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
