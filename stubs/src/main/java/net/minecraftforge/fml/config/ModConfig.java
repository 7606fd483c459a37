// Stand-in for Forge 47's ModConfig (not the real class): a registered config is the file
// config/<modid>-<type>.toml in the game directory, written with defaults and comments when missing,
// and read before the game starts.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private static final List<ModConfig> CONFIGS = new ArrayList<>();
    private final Type type;
    private final ForgeConfigSpec spec;
    private final ModContainer container;

    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public static void register(ModConfig config) { CONFIGS.add(config); }

    public String getFileName() { return container.getModId() + "-" + type.name().toLowerCase() + ".toml"; }

    /** Reads every registered config from gameDir/config, writing the missing ones first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadAll(Path gameDir) throws java.io.IOException {
        Files.createDirectories(gameDir.resolve("config"));
        for (ModConfig config : CONFIGS) {
            // SERVER configs are read here along with the rest, unlike Forge, which keeps them per
            // world under serverconfig and loads them when a server starts.
            Path file = gameDir.resolve("config").resolve(config.getFileName());
            boolean missing = !Files.exists(file);
            try (CommentedFileConfig toml = CommentedFileConfig.builder(file).sync().build()) {
                toml.load();
                for (ForgeConfigSpec.ConfigValue value : config.spec.getValues()) {
                    Object read = toml.get(value.getPath());
                    if (read == null || read.getClass() != value.getDefault().getClass()) {
                        read = value.getDefault();
                        toml.set(value.getPath(), read);
                        missing = true;
                    }
                    if (value.getComment().length > 0) toml.setComment(value.getPath(), " " + String.join("\n ", value.getComment()));
                    value.set(read);
                }
                if (missing) toml.save();
            }
        }
    }
}
