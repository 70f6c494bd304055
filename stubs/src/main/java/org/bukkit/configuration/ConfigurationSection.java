// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.configuration;

public interface ConfigurationSection {

	boolean isSet(String path);

	Object get(String path);

	void set(String path, Object value);

	String getString(String path);

	int getInt(String path);

	ConfigurationSection getConfigurationSection(String path);
}
