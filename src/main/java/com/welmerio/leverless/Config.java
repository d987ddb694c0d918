/*
 * Defines the mod's NeoForge config spec: a list of wrench item names and a list of lever tables,
 * each holding a block id plus optional positions, nbtKey, flipped and texture keys. Both lists
 * are declared on one shared builder, and SPEC is built from it after them. Default and newly
 * added entries come from lever(), which leaves out unset keys. validateLever checks each lever
 * entry field by field.
 */
package com.welmerio.leverless;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {

    /**
     * Upper bound validateLever accepts for positions; the lower bound is 2.
     */
    public static final int MAX_LEVER_POSITIONS = 64;

    /**
     * ConfigFile writes these same names back out as keys, so renaming one changes both the spec
     * and the rendered file.
     */
    public static final String KEY_BLOCK = "block";
    public static final String KEY_POSITIONS = "positions";
    public static final String KEY_NBT_KEY = "nbtKey";
    public static final String KEY_FLIPPED = "flipped";
    public static final String KEY_TEXTURE = "texture";

    /** Slider texture used by the default {@code minecraft:lever} entry. */
    public static final String TWO_STEP_TEXTURE = "leverless:textures/gui/two_step_lever.png";

    /**
     * Shared builder; static fields initialise in textual order, so WRENCHES and LEVERS are
     * defined on it before SPEC is built.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The comment is led by ConfigFile's marker line; the list may be empty, and a newly added
     * element starts as "create:wrench".
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> WRENCHES =
            BUILDER.comment(ConfigFile.wrenchComment())
                    .defineListAllowEmpty("wrenches", List.of("create:wrench"), () -> "create:wrench", Config::validateWrenchName);

    public static final ModConfigSpec.ConfigValue<List<? extends UnmodifiableConfig>> LEVERS =
            BUILDER.comment(ConfigFile.DOCUMENTATION)
                    .defineList("levers", Config::defaultLevers, Config::newLever, Config::validateLever);

    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * A positions of 0 or a null is dropped by lever(), so the throttle lever and crank entries
     * carry only a block key, while analog_lever gets positions 16 and nbtKey "State".
     */
    private static List<? extends UnmodifiableConfig> defaultLevers() {
        return List.of(
                lever("leverless:throttle_lever", 0, null, null),
                lever("minecraft:lever", 2, null, TWO_STEP_TEXTURE),
                lever("create:analog_lever", 16, "State", null),
                lever("dndecor:stepped_lever", 16, "State", null),
                lever("dndecor:breaker_switch", 3, "State", null),
                lever("supplementaries:crank", 0, null, null));
    }

    /** Entry used when a new element is added to the list. */
    private static UnmodifiableConfig newLever() {
        // Unlike the default minecraft:lever entry, this one carries no texture.
        return lever("minecraft:lever", 2, null, null);
    }

    /** Builds a lever entry; positions below 2 and null values are left out. */
    private static UnmodifiableConfig lever(String block, int positions, String nbtKey, String texture) {
        // A fresh in-memory config per call, so entries share no state.
        com.electronwill.nightconfig.core.Config entry = com.electronwill.nightconfig.core.Config.inMemory();
        entry.set(KEY_BLOCK, block);
        // Example: positions 16 is stored, while 0 or 1 leaves the key out.
        if (positions >= 2) entry.set(KEY_POSITIONS, positions);
        if (nbtKey != null) entry.set(KEY_NBT_KEY, nbtKey);
        if (texture != null) entry.set(KEY_TEXTURE, texture);
        return entry;
    }

    /**
     * Returns false at the first bad field; optional keys that are absent pass.
     */
    private static boolean validateLever(Object obj) {
        if (!(obj instanceof UnmodifiableConfig entry)) return false;
        // The block must be a string that parses as a resource location; whether such a block
        // exists is not checked here.
        if (!(entry.get(KEY_BLOCK) instanceof String block) || ResourceLocation.tryParse(block) == null) return false;
        Object positions = entry.get(KEY_POSITIONS);
        if (positions != null) {
            // Any Number is accepted and read through intValue: 1 fails, 2 and 64 pass, 65 fails.
            if (!(positions instanceof Number n) || n.intValue() < 2 || n.intValue() > MAX_LEVER_POSITIONS) return false;
        }
        // The pattern matches only non-null values, so an absent nbtKey passes and a present one
        // must be a String; flipped follows the same rule with Boolean.
        if (entry.get(KEY_NBT_KEY) instanceof Object k && !(k instanceof String)) return false;
        if (entry.get(KEY_FLIPPED) instanceof Object f && !(f instanceof Boolean)) return false;
        Object texture = entry.get(KEY_TEXTURE);
        // Texture is optional; when present it must be a string that parses as a resource
        // location.
        return texture == null || texture instanceof String t && ResourceLocation.tryParse(t) != null;
    }

    /** Accepts any string that parses as a resource location. */
    private static boolean validateWrenchName(Object obj) {
        return obj instanceof String s && ResourceLocation.tryParse(s) != null;
    }
}
