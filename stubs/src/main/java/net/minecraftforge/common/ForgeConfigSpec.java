// Stand-in for Forge 47's ForgeConfigSpec (not the real class): the entries a mod declares, with their
// paths, comments and defaults; values come from the config file when ModConfig loads it.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public List<ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        /**
         * The key is dropped here, while Forge's builder keeps it with the next value defined.
         */
        public Builder translation(String key) { return this; }

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            BooleanValue value = new BooleanValue(path, defaultValue, comment);
            comment = new String[0];
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String[] comment;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String[] comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.value = defaultValue;
        }

        public List<String> getPath() { return path; }
        public T getDefault() { return defaultValue; }
        public String[] getComment() { return comment; }
        public T get() { return value; }
        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, String[] comment) { super(path, defaultValue, comment); }
    }
}
