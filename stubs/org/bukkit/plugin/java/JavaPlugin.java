// Stand-in for the Paper server API.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private String name;
    private Path dataFolder;
    private Config config;

    public void init(String name, Path dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public String getName() { return name; }
    public void onEnable() {}
    public void onDisable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    /**
     * Returns null until reloadConfig runs, unlike Bukkit, which loads the config on first call.
     */
    public Config getConfig() { return config; }

    public void saveDefaultConfig() {
        Path file = dataFolder.resolve("config.yml");
        if (Files.exists(file)) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder);
            Files.copy(in, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reloadConfig() {
        try (Reader in = Files.newBufferedReader(dataFolder.resolve("config.yml"))) {
            config = new Config(new Yaml().load(in));
        } catch (IOException e) {
            // A missing config.yml throws here, unlike Bukkit, which yields an empty config.
            throw new UncheckedIOException(e);
        }
    }

    public static final class Config {
        private final Object root;

        Config(Object root) { this.root = root; }

        private Object get(String path) {
            Object value = root;
            for (String part : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(part) : null;
            return value;
        }

        public String getString(String path, String def) {
            Object value = get(path);
            return value != null ? value.toString() : def;
        }

        public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
        public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    }
}
