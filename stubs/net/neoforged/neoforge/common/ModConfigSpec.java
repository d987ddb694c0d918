// Stand-in for NeoForge's ModConfigSpec: list values with defaults and element validators, read
// from and corrected in a TOML file through night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Only list values can be defined here, where NeoForge's builder also defines booleans, numbers,
 * enums and other values.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public List<ConfigValue<?>> getValues() { return values; }

    /** Reads the file, puts defaults or the valid elements in place of bad values and saves only then. */
    public void load(Path path) {
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig file = CommentedFileConfig.builder(path).sync().build()) {
            file.load();
            boolean corrected = false;
            for (ConfigValue<?> value : values) {
                Object raw = file.get(value.path);
                Object fixed = value.correct(raw);
                if (fixed != raw) {
                    file.set(value.path, fixed);
                    corrected = true;
                }
                value.value = fixed;
            }
            if (corrected) file.save();
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * The comment is dropped, so nothing is written above the value in the file, unlike
         * NeoForge, which saves it there.
         */
        public Builder comment(String... comment) { return this; }

        /**
         * newElementSupplier is ignored; in NeoForge the config screen uses it for elements a
         * player adds.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String path, Supplier<List<? extends T>> defaultSupplier,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return define(new ConfigValue<>(path, defaultSupplier, elementValidator, false));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return define(new ConfigValue<>(path, () -> defaultValue, elementValidator, true));
        }

        private <T> ConfigValue<T> define(ConfigValue<T> value) {
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> elementValidator;
        private final boolean allowEmpty;
        private Object value;

        ConfigValue(String path, Supplier<T> defaultSupplier, Predicate<Object> elementValidator, boolean allowEmpty) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.elementValidator = elementValidator;
            this.allowEmpty = allowEmpty;
        }

        public String getPath() { return path; }

        @SuppressWarnings("unchecked")
        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return (T) value;
        }

        /** A list keeps the elements that pass; anything else, or an empty list where none is allowed, is the default. */
        private Object correct(Object raw) {
            if (!(raw instanceof List<?> list)) return defaultSupplier.get();
            List<?> kept = list.stream().filter(elementValidator).toList();
            if (kept.isEmpty() && !allowEmpty) return defaultSupplier.get();
            return kept.size() == list.size() ? raw : kept;
        }
    }
}
