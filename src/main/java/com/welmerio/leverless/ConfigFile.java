/*
 * Keeps the config file laid out with its documentation. On each load and reload of the config
 * built from Config.SPEC, rewrite checks whether the file starts with the marker header; if it
 * does not, render builds the whole TOML text from the current WRENCHES and LEVERS values and
 * overwrites the file. Once the header is in place, later events leave the file untouched, so
 * edits survive. Read or write failures are logged as warnings and loading carries on.
 */
package com.welmerio.leverless;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

/**
 * Rewrites the config file with its documentation on load and reload, unless
 * the file already starts with the marker header.
 */
@EventBusSubscriber(modid = "leverless")
public final class ConfigFile {

    /**
     * Also placed first in the wrench spec comment through wrenchComment.
     */
    static final String MARKER =
            "leverless: laid out once. Your edits are kept; this line is what stops it being rewritten.";
    /**
     * rewrite compares the file start with this exact text, including the blank line, so a file
     * that begins with the marker followed by different line endings gets rewritten.
     */
    private static final String HEADER = "#" + MARKER + "\n\n";

    /**
     * Emitted by render as comment lines, and copied after the marker by wrenchComment.
     */
    private static final String[] WRENCH_COMMENT = {
            "Items that invert a draggable lever when right-clicked on it, the way a wrench does",
            "on the Create: Aeronautics throttle lever. An inverted lever emits the opposite signal."
    };

    /** The spec comment for the wrench list, led by the marker line. */
    static String[] wrenchComment() {
        // One slot more than WRENCH_COMMENT to hold the marker at index 0; a new array is built on
        // every call, leaving WRENCH_COMMENT unchanged.
        String[] comment = new String[WRENCH_COMMENT.length + 1];
        comment[0] = MARKER;
        System.arraycopy(WRENCH_COMMENT, 0, comment, 1, WRENCH_COMMENT.length);
        return comment;
    }

    /**
     * Comment block for the lever list; render prefixes each line with '#', so the empty strings
     * become bare '#' lines.
     */
    static final String[] DOCUMENTATION = {
            "Each lever is one [[levers]] table:",
            "",
            "  [[levers]]",
            "      block = \"create:analog_lever\"",
            "      positions = 16",
            "      nbtKey = \"State\"",
            "      flipped = false",
            "      texture = \"leverless:textures/gui/default_bar.png\"",
            "",
            "  block      required. Unknown blocks are skipped, so entries for mods that are not",
            "             installed are harmless.",
            "  positions  stops on the lever. Worked out from the block when left out: the size of its",
            "             power or level property, or 2 for a plain on/off block.",
            "  nbtKey     for blocks that keep their signal in a block entity rather than a blockstate.",
            "             Create's analog lever stores it under 'State'.",
            "  flipped    reverses the drag, so pulling the mouse down lowers the lever. The slider",
            "             follows, putting 0 at the bottom.",
            "  texture    the on-screen slider drawn for this lever, so different levers can look",
            "             different in the same world.",
            "",
            "Anything else with a 0-n power or level property, a powered flag, or an integer in its",
            "block entity NBT can be added the same way.",
            "",
            "Slider textures",
            "A replacement keeps the layout the mod draws from, on a 64x128 sheet:",
            "",
            "  frame    u0,  v0   24x104   the casing, a 4px border around the slot",
            "  cursor   u24, v0   24x11    the handle that rides the slot",
            "",
            "Everything is drawn 1:1, so the pixels are the pixels."
    };

    /**
     * Only static members; no instances are made.
     */
    private ConfigFile() {}

    /**
     * Both handlers pass the config to rewrite, which does its own filtering.
     */
    @SubscribeEvent
    static void onLoad(ModConfigEvent.Loading event) { rewrite(event.getConfig()); }

    @SubscribeEvent
    static void onReload(ModConfigEvent.Reloading event) { rewrite(event.getConfig()); }

    private static void rewrite(ModConfig config) {
        // These events fire for other configs too; any whose spec is not Config.SPEC is ignored.
        if (config.getSpec() != Config.SPEC) return;
        Path path = config.getFullPath();
        try {
            // A missing file, or one that does not start with HEADER, falls through to a full
            // rewrite.
            if (Files.exists(path) && Files.readString(path).startsWith(HEADER)) return;
            // Written from the loaded values, so current settings are kept and only the layout and
            // comments change.
            Files.writeString(path, render());
        } catch (IOException e) {
            // Only IOException is caught; the warning names the path and the error, and loading
            // proceeds.
            LeverLess.LOGGER.warn("Could not lay out {}: {}", path, e.toString());
        }
    }

    /**
     * Output order is: header, wrench comment, the wrenches line and a blank line, the
     * documentation, a blank line, then one [[levers]] table per entry. Example: the default
     * throttle entry renders as "[[levers]]" followed by one indented block line.
     */
    private static String render() {
        StringBuilder file = new StringBuilder();
        file.append(HEADER);
        comment(file, WRENCH_COMMENT);
        file.append('\n').append("wrenches = ")
                .append(stringList(Config.WRENCHES.get())).append("\n\n");
        comment(file, DOCUMENTATION);
        file.append('\n');
        // Keys go out in a fixed order and absent ones are skipped, so an entry with only a block
        // produces two lines.
        for (UnmodifiableConfig lever : Config.LEVERS.get()) {
            file.append("[[levers]]\n");
            appendString(file, lever, Config.KEY_BLOCK);
            // Positions and flipped are written unquoted, as a number and a boolean.
            appendRaw(file, lever, Config.KEY_POSITIONS);
            appendString(file, lever, Config.KEY_NBT_KEY);
            appendRaw(file, lever, Config.KEY_FLIPPED);
            appendString(file, lever, Config.KEY_TEXTURE);
        }
        return file.toString();
    }

    private static void comment(StringBuilder file, String[] lines) {
        for (String line : lines) file.append('#').append(line).append('\n');
    }

    private static void appendString(StringBuilder file, UnmodifiableConfig lever, String key) {
        Object value = lever.get(key);
        // The value's text is placed between double quotes as it is.
        if (value != null) file.append("    ").append(key).append(" = \"").append(value).append("\"\n");
    }

    private static void appendRaw(StringBuilder file, UnmodifiableConfig lever, String key) {
        Object value = lever.get(key);
        // Example: positions 16 becomes the line "    positions = 16".
        if (value != null) file.append("    ").append(key).append(" = ").append(value).append('\n');
    }

    /**
     * Example: ["create:wrench"] becomes ["create:wrench"] with each name in quotes; an empty list
     * becomes "[]".
     */
    private static String stringList(List<? extends String> values) {
        List<String> quoted = new ArrayList<>(values.size());
        for (String v : values) quoted.add("\"" + v + "\"");
        return "[" + String.join(", ", quoted) + "]";
    }
}
