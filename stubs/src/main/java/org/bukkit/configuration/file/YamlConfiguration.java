// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	@Override
	public String saveToString() {
		final DumperOptions options = new DumperOptions();
		options.setIndent(2);
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		final String dump = new Yaml(options).dump(this.toMap());
		return dump.equals("{}\n") ? "" : dump;
	}

	public static YamlConfiguration loadConfiguration(final File file) {
		final YamlConfiguration config = new YamlConfiguration();
		try {
			if (!file.exists()) {
				throw new FileNotFoundException(file.getPath());
			}
			final Object input = new Yaml().load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			// A top level that is not a map gives an empty config here without any log entry,
			// whereas Bukkit logs it as invalid.
			if (input instanceof Map) {
				for (final Map.Entry<?, ?> entry : ((Map<?, ?>) input).entrySet()) {
					config.set(entry.getKey().toString(), entry.getValue());
				}
			}
		} catch (final FileNotFoundException ex) {
		} catch (final IOException | RuntimeException ex) {
			Bukkit.getServer().getLogger().log(Level.SEVERE, "Cannot load " + file, ex);
		}
		return config;
	}
}
