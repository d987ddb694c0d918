// Stand-in for FML's ModConfig: one registered spec and its file, config/<modid>-<type>.toml.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;
    private Path fullPath;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public ModConfigSpec getSpec() { return spec; }

    public Path getFullPath() { return fullPath; }

    /** Reads (or creates) the file under configDir, then tells the mod. */
    public void load(Path configDir, boolean reload) {
        fullPath = configDir.resolve(container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        spec.load(fullPath);
        container.getEventBus().post(reload ? new ModConfigEvent.Reloading(this) : new ModConfigEvent.Loading(this));
    }
}
