/*
 * Wraps one YAML file belonging to a plugin. The constructor fixes the path and falls back to the
 * plugin's data folder when the given directory is null or is not a directory. load reads the file
 * into a YamlConfiguration, createIfNotExists can first fill the file from a stream, and save
 * writes the loaded configuration back after creating parent folders. getYaml stays null until
 * load runs, so save returns false before then. Failures are printed and returned as false instead
 * of thrown.
 */
package net.quavetec.networkcore.spigot.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.quavetec.networkcore.core.util.FileUtil;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class BasicYAML<T extends JavaPlugin> {

    protected final T plugin;
    protected final File file;
    protected YamlConfiguration yaml;

    public BasicYAML(final T plugin, File directory, final String fileName) {
        if (plugin == null) {
            throw new IllegalStateException("plugin cannot be null!");
        }
        if (directory == null || !directory.isDirectory()) {
            directory = plugin.getDataFolder();
        }
        if (fileName == null) {
            throw new IllegalStateException("fileName cannot be null!");
        }
        this.plugin = plugin;
        this.file = new File(directory, fileName);
    }

    public boolean createDirectories() {
        final File directory = this.file.getParentFile();
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                return false;
            }
        }
        return true;
    }

    public boolean createIfNotExists(final InputStream stream) {
        if (this.exists()) {
            // An existing file is left as it is and the stream is not read.
            return true;
        }
        if (!this.createDirectories()) {
            return false;
        }
        try {
            FileUtil.saveFile(stream, this.file);
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean exists() {
        return this.file.exists();
    }

    public T getPlugin() {
        return this.plugin;
    }

    public YamlConfiguration getYaml() {
        return this.yaml;
    }

    public boolean isLoaded() {
        return this.yaml != null;
    }

    public boolean load() {
        try {
            this.yaml = YamlConfiguration.loadConfiguration(this.file);
            if (this.file.exists()) {
                return true;
            }
            // Loading a missing file still sets yaml, so this save writes it out and creates the
            // file; load then returns the result of that write.
            return this.save();
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean save() {
        if (this.yaml == null) {
            return false;
        }
        if (!this.createDirectories()) {
            return false;
        }
        try {
            this.yaml.save(this.file);
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
