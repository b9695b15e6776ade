// Stand-in for the Fabric loader's FabricLoader, not the real thing: it finds the game directory and
// creates the entrypoints that the fabric.mod.json files on the class path list.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("").toAbsolutePath();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Set by the host's --gameDir before any mod code runs. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonObject points = mod.getAsJsonObject("entrypoints");
                    if (points == null || !points.has(key)) {
                        continue;
                    }
                    for (JsonElement name : points.getAsJsonArray(key)) {
                        // Each call builds new instances and reads only plain class-name strings
                        // in this stub, unlike the Fabric loader, which reuses one instance per
                        // entry and also accepts object entries with an adapter and value.
                        entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not load the " + key + " entrypoints", exception);
        }
        return entrypoints;
    }
}
