// Stand-in for Minecraft 26.2's MutableComponent, not the real thing: a translation key with its
// arguments, or a literal text, followed by appended parts. Translations come from the
// assets/<mod id>/lang/en_us.json files of the mods on the class path; a key without one shows as
// the key itself.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private static Map<String, String> language;

    private final String key;
    private final String literal;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = new Style(null);

    MutableComponent(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(key == null ? literal : translate());
        for (Component sibling : siblings) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    private String translate() {
        String format = language().get(key);
        if (format == null) {
            return key;
        }
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        try {
            // The stub formats with Java's String.format, so any Java specifier such as %d works
            // here, unlike Minecraft, whose translations only understand %s, %n$s and %%.
            return String.format(Locale.ROOT, format, resolved);
        } catch (IllegalFormatException exception) {
            return format;
        }
    }

    /**
     * Translations are read once, on first use, and kept for the rest of the run, whereas
     * Minecraft reloads its language whenever resources reload.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                ClassLoader loader = MutableComponent.class.getClassLoader();
                for (URL modFile : Collections.list(loader.getResources("fabric.mod.json"))) {
                    String id;
                    try (Reader reader = new InputStreamReader(modFile.openStream(), StandardCharsets.UTF_8)) {
                        id = JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString();
                    }
                    InputStream lang = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json");
                    if (lang != null) {
                        try (Reader reader = new InputStreamReader(lang, StandardCharsets.UTF_8)) {
                            language.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                        }
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return language;
    }
}
