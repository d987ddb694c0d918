// Stand-in for NeoForge's ConfigurationScreen: lists the values of every config the mod registered.
package net.neoforged.neoforge.client.gui;

import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Only collects value paths and ignores parent, which NeoForge's screen returns to on closing.
 */
public class ConfigurationScreen extends Screen {
    public final ModContainer mod;
    public final List<String> entries;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        this.mod = mod;
        this.entries = mod.getConfigs().stream()
                .flatMap(config -> config.getSpec().getValues().stream())
                .map(ModConfigSpec.ConfigValue::getPath)
                .toList();
    }
}
