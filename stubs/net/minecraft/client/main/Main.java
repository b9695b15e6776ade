// The stand-in game's host, not Minecraft 26.2's real Main: it puts a player in an empty world, runs
// the mods' "main" then "client" entrypoints from fabric.mod.json, and then takes one typed command
// a line (keys, clicks, typing, ticks, attacks, frames) from standard input until "quit".
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.lwjgl.glfw.GLFW;

/**
 * Runs each input line through handle, which turns any runtime error into an "error:" line and
 * adds the open screen's description whenever the command opened, closed or replaced one, so a
 * caller sees screen changes without asking. The game's own Main works otherwise: it parses many
 * launch options, opens a real window and runs the game loop, and never reads commands from
 * standard input, while here only --gameDir is read.
 */
public final class Main {
    private static boolean started;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of("");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]);
            }
        }
        start(gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            String output = handle(line);
            if (!output.isEmpty()) {
                System.out.println(output);
            }
        }
    }

    /** Puts the player in an empty world and runs the entrypoints; as in the game, once a process. */
    public static synchronized void start(Path gameDir) {
        if (started) {
            return;
        }
        started = true;
        FabricLoader.getInstance().setGameDir(gameDir);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player = new Player();
        minecraft.level = new Level();
        for (ModInitializer entrypoint : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            entrypoint.onInitialize();
        }
        for (ClientModInitializer entrypoint : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }
    }

    /** Runs one command line and returns what it printed. */
    public static String handle(String line) {
        Minecraft minecraft = Minecraft.getInstance();
        Screen before = minecraft.gui.screen();
        StringBuilder out = new StringBuilder();
        try {
            run(line.trim(), minecraft, out);
        } catch (RuntimeException exception) {
            out.append("error: ").append(exception).append('\n');
        }
        Screen after = minecraft.gui.screen();
        if (after != before) {
            out.append(describe(after)).append('\n');
        }
        return out.toString().stripTrailing();
    }

    private static void run(String line, Minecraft minecraft, StringBuilder out) {
        String[] words = line.split("\\s+");
        Screen screen = minecraft.gui.screen();
        switch (words[0]) {
            case "" -> { }
            case "size" -> {
                minecraft.getWindow().resize(number(words[1]), number(words[2]));
                if (screen != null) {
                    screen.init(number(words[1]), number(words[2]));
                }
            }
            case "place" -> {
                BlockPos pos = pos(words, 1);
                Identifier id = Identifier.tryParse(words[4]);
                Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
                if (block == null) {
                    out.append("unknown block: ").append(words[4]).append('\n');
                    return;
                }
                minecraft.level.setBlockAndUpdate(pos, block.defaultBlockState());
                out.append("placed ").append(id).append(" at ").append(where(pos)).append('\n');
            }
            case "look" -> {
                if (words.length < 4) {
                    minecraft.hitResult = new HitResult(HitResult.Type.MISS);
                    out.append("looking at nothing\n");
                } else {
                    BlockPos pos = pos(words, 1);
                    minecraft.hitResult = new BlockHitResult(pos);
                    out.append("looking at ").append(blockAt(minecraft, pos)).append(" at ").append(where(pos)).append('\n');
                }
            }
            case "attack" -> attack(minecraft, out);
            case "key" -> {
                int key = keyCode(words[1]);
                if (screen != null) {
                    screen.keyPressed(new KeyEvent(key));
                } else {
                    KeyMapping.click(key);
                    if (key == GLFW.GLFW_KEY_F1) {
                        minecraft.gui.hud.hidden = !minecraft.gui.hud.hidden;
                        out.append(minecraft.gui.hud.hidden ? "hud hidden\n" : "hud shown\n");
                    }
                }
            }
            case "tick" -> {
                int count = words.length > 1 ? number(words[1]) : 1;
                for (int i = 0; i < count; i++) {
                    // Each tick fires only the end-of-tick event; nothing else of the game's
                    // client tick runs, not even Fabric's start-of-tick event.
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
                }
            }
            case "frame" -> frame(minecraft, words.length > 1 && words[1].equals("fills"), out);
            case "screen" -> {
                out.append(describe(screen)).append('\n');
                if (screen != null) {
                    for (AbstractWidget widget : screen.widgets()) {
                        out.append("  ").append(describe(widget)).append('\n');
                    }
                }
            }
            default -> {
                if (screen == null) {
                    out.append(words[0].matches("type|click|drag|release|scroll|press") ? "no screen is open\n" : "unknown command: " + line + "\n");
                    return;
                }
                mouseOrTyping(screen, line, words, out);
            }
        }
    }

    private static void mouseOrTyping(Screen screen, String line, String[] words, StringBuilder out) {
        switch (words[0]) {
            case "type" -> line.substring(4).trim().codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c)));
            case "click" -> screen.mouseClicked(mouse(words), false);
            case "drag" -> screen.mouseDragged(mouse(words), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "release" -> screen.mouseReleased(mouse(words));
            case "scroll" -> screen.mouseScrolled(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0.0D, Double.parseDouble(words[3]));
            case "press" -> {
                String label = line.substring(5).trim();
                for (AbstractWidget widget : List.copyOf(screen.widgets())) {
                    if (widget.visible && widget.getMessage().getString().contains(label)) {
                        MouseButtonEvent centre = new MouseButtonEvent(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2, 0);
                        screen.mouseClicked(centre, false);
                        screen.mouseReleased(centre);
                        return;
                    }
                }
                out.append("no widget shows '").append(label).append("'\n");
            }
            default -> out.append("unknown command: ").append(line).append('\n');
        }
    }

    private static void attack(Minecraft minecraft, StringBuilder out) {
        if (!(minecraft.hitResult instanceof BlockHitResult hit) || minecraft.level.getBlockState(hit.getBlockPos()).getBlock() == Blocks.AIR) {
            out.append("nothing to attack\n");
            return;
        }
        BlockPos pos = hit.getBlockPos();
        String block = blockAt(minecraft, pos);
        Component messageBefore = minecraft.gui.hud.overlayMessage();
        InteractionResult result = AttackBlockCallback.EVENT.invoker().interact(minecraft.player, minecraft.level, InteractionHand.MAIN_HAND, pos, Direction.UP);
        // Any PASS removes the block at once, with none of the game's mining progress or game-mode
        // rules.
        if (result == InteractionResult.PASS) {
            minecraft.level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
        out.append("attack ").append(block).append(" at ").append(where(pos)).append(": ").append(result)
                .append(result == InteractionResult.PASS ? ", broken" : ", kept").append('\n');
        Component message = minecraft.gui.hud.overlayMessage();
        if (message != null && message != messageBefore) {
            out.append("action bar: ").append(message.getString()).append('\n');
        }
    }

    /** The HUD elements, the action bar, then the open screen. */
    private static void frame(Minecraft minecraft, boolean fills, StringBuilder out) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        DeltaTracker deltaTracker = new DeltaTracker();
        for (HudElement element : HudElementRegistry.elements()) {
            element.render(graphics, deltaTracker);
        }
        Component message = minecraft.gui.hud.overlayMessage();
        if (message != null && !minecraft.gui.hud.isHidden()) {
            graphics.centeredText(minecraft.font, message, minecraft.getWindow().getGuiScaledWidth() / 2, minecraft.getWindow().getGuiScaledHeight() - 68, 0xFFFFFFFF);
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.extractBackground(graphics, -1, -1, 0.0F);
            screen.extractRenderState(graphics, -1, -1, 0.0F);
        }
        for (GuiGraphicsExtractor.Drawn drawn : graphics.drawn) {
            switch (drawn.kind()) {
                case "text" -> out.append(String.format("text '%s' at %d,%d%s%n", drawn.text(), drawn.x(), drawn.y(),
                        fills ? String.format(" to %d,%d", drawn.x2(), drawn.y2()) : ""));
                case "item" -> out.append(String.format("item %s at %d,%d%n", drawn.text(), drawn.x(), drawn.y()));
                default -> {
                    if (fills) {
                        out.append(String.format("fill %d,%d to %d,%d #%08X%n", drawn.x(), drawn.y(), drawn.x2(), drawn.y2(), drawn.color()));
                    }
                }
            }
        }
    }

    private static String describe(Screen screen) {
        return screen == null ? "screen: none" : "screen: " + screen.getClass().getSimpleName() + " '" + screen.getTitle().getString() + "'";
    }

    private static String describe(AbstractWidget widget) {
        String text = widget.getClass().getSimpleName() + " " + widget.getX() + "," + widget.getY() + " " + widget.getWidth() + "x" + widget.getHeight()
                + " '" + widget.getMessage().getString() + "'";
        if (widget instanceof EditBox field) {
            text += " value '" + field.getValue() + "'" + (field.isFocused() ? " focused" : "");
        } else if (widget instanceof Checkbox box) {
            text += box.selected() ? " [x]" : " [ ]";
        }
        return widget.active ? text : text + " (inactive)";
    }

    private static int keyCode(String name) {
        return switch (name.toLowerCase()) {
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "escape" -> GLFW.GLFW_KEY_ESCAPE;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "f1" -> GLFW.GLFW_KEY_F1;
            default -> name.matches("[a-zA-Z]") ? Character.toUpperCase(name.charAt(0)) : number(name);
        };
    }

    private static String blockAt(Minecraft minecraft, BlockPos pos) {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(minecraft.level.getBlockState(pos).getBlock()));
    }

    private static BlockPos pos(String[] words, int from) {
        int[] xyz = Arrays.stream(words, from, from + 3).mapToInt(Main::number).toArray();
        return new BlockPos(xyz[0], xyz[1], xyz[2]);
    }

    private static String where(BlockPos pos) {
        return pos.x() + " " + pos.y() + " " + pos.z();
    }

    private static MouseButtonEvent mouse(String[] words) {
        return new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
    }

    private static int number(String text) {
        return Integer.parseInt(text);
    }
}
