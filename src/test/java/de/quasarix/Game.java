package de.quasarix;

import de.quasarix.config.BlockRestrictorConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

/**
 * The one started stand-in game that every test shares. Tests run in target/test-run, so the game
 * directory and its config land there.
 */
final class Game {
    static final Path CONFIG = Path.of("config", "blockrestrictor.json");
    /** The config file as the first start wrote it, before any test changed it. */
    static final String FIRST_CONFIG;

    static {
        // The static block runs once per JVM. Deleting the file first makes FIRST_CONFIG the pure
        // defaults.
        try {
            Files.deleteIfExists(CONFIG);
            Main.start(Path.of(""));
            FIRST_CONFIG = Files.readString(CONFIG);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private Game() {
    }

    /** Runs the command lines through the host, as typed, and returns what they printed. */
    static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            // Tests match on "\n" between outputs, which relies on this newline after each line's
            // output.
            out.append(Main.handle(line)).append('\n');
        }
        return out.toString();
    }

    /** Closes any screen and puts back the default config, window and HUD. */
    static void reset() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.gui.setScreen(null);
        minecraft.gui.hud.hidden = false;
        minecraft.gui.hud.setOverlayMessage(null, false);
        // Tests use coordinates for 854 x 480. "look" with no position clears the target.
        run("size 854 480", "look");
        // Null puts back the default config.
        BlockRestrictorConfig.replaceData(null);
    }

    /** Edits a copy of the stored config and stores it, as the mod's screens do. */
    static void change(Consumer<BlockRestrictorConfig.ConfigData> edit) {
        // Only replaceData stores the data, so a failing edit leaves the stored config untouched.
        BlockRestrictorConfig.ConfigData data = BlockRestrictorConfig.copyData();
        edit.accept(data);
        BlockRestrictorConfig.replaceData(data);
    }

    static String config() {
        try {
            return Files.readString(CONFIG);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The action-bar message shows at most once every 1.2 seconds. */
    static void waitForMessage() throws InterruptedException {
        // This waits 100 ms beyond the 1.2-second interval.
        Thread.sleep(1300);
    }
}
