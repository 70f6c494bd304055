// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {

	private final String name;
	private final String main;
	private final String version;
	private final Map<String, Map<String, Object>> commands;

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(final InputStream stream) {
		final Map<String, Object> map = new Yaml().load(stream);
		// A missing name, main or version key throws NullPointerException here, where Bukkit
		// throws InvalidDescriptionException.
		this.name = map.get("name").toString();
		this.main = map.get("main").toString();
		this.version = map.get("version").toString();
		final Object commands = map.get("commands");
		this.commands = commands == null ? Collections.<String, Map<String, Object>>emptyMap() : (Map<String, Map<String, Object>>) commands;
	}

	public String getName() {
		return this.name;
	}

	public String getVersion() {
		return this.version;
	}

	public String getMain() {
		return this.main;
	}

	public Map<String, Map<String, Object>> getCommands() {
		return this.commands;
	}

	public String getFullName() {
		return this.name + " v" + this.version;
	}
}
