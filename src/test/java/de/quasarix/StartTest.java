/*
 * Checks what the first start writes to the config, that the o key opens the menu only when no
 * field takes the key, and that a damaged config is replaced at the next initialization. Game
 * deletes the file, starts the game and reads the file into FIRST_CONFIG before any test runs, so
 * that string is exactly what a first start writes; the broken-file test compares against it.
 */
package de.quasarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StartTest {
    @BeforeEach
    void setUp() {
        Game.reset();
    }

    @Test
    void firstStartWritesDefaultsAndKeyOOpensTheMenu() {
        JsonObject config = JsonParser.parseString(Game.FIRST_CONFIG).getAsJsonObject();
        JsonObject list = config.getAsJsonArray("profiles").get(0).getAsJsonObject();
        assertEquals(1, config.getAsJsonArray("profiles").size());
        assertEquals("Standard", list.get("name").getAsString());
        assertEquals(false, list.get("active").getAsBoolean());
        // Gson's toString gives the compact array form.
        assertEquals("[\"_wool\"]", list.get("entries").toString());

        String out = Game.run("key o", "tick");
        assertTrue(out.contains("screen: BlockRestrictorScreen 'Blockrestrictor'"), out);
        // Typing "o" into a field of the open menu goes to the field and opens no second menu.
        String typed = Game.run("press Block id", "type oak", "tick", "screen");
        assertTrue(typed.contains("value 'oak' focused"), typed);
        assertEquals("Blockrestrictor", Minecraft.getInstance().gui.screen().getTitle().getString());
        assertTrue(Game.run("key escape", "tick").contains("screen: none"));
    }

    @Test
    void brokenConfigIsReplacedByDefaultsOnTheNextStart() throws Exception {
        Files.writeString(Game.CONFIG, "{ \"profiles\": [ broken");
        // Every main entrypoint is built anew and run again, as a restart would be, so the broken
        // file gets read.
        for (ModInitializer entrypoint : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            entrypoint.onInitialize();
        }
        // The replaced file must match the first start's text exactly.
        assertEquals(Game.FIRST_CONFIG, Game.config());
    }
}
