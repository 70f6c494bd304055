// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {

	File getDataFolder();

	PluginDescriptionFile getDescription();

	InputStream getResource(String filename);

	Server getServer();

	boolean isEnabled();

	void onDisable();

	void onEnable();

	Logger getLogger();

	String getName();
}
