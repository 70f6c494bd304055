// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * The stand-in server fills the private fields when it loads the plug-in.
 */
public abstract class JavaPlugin implements Plugin {

	private boolean isEnabled = false;
	private Server server = null;
	private File dataFolder = null;
	private PluginDescriptionFile description = null;
	private Logger logger = null;

	/**
	 * Unlike Bukkit, which requires loading through its plugin class loader, this constructor
	 * accepts any caller.
	 */
	public JavaPlugin() {}

	@Override
	public final File getDataFolder() {
		return this.dataFolder;
	}

	@Override
	public final Server getServer() {
		return this.server;
	}

	@Override
	public final boolean isEnabled() {
		return this.isEnabled;
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return this.description;
	}

	@Override
	public InputStream getResource(final String filename) {
		if (filename == null) {
			throw new IllegalArgumentException("Filename cannot be null");
		}
		try {
			final URL url = this.getClass().getClassLoader().getResource(filename);
			if (url == null) {
				return null;
			}
			final URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (final IOException ex) {
			return null;
		}
	}

	public PluginCommand getCommand(final String name) {
		// Unlike Bukkit, a miss or another plugin's command is not retried under the alias
		// prefixed with this plugin's name.
		final PluginCommand command = this.getServer().getPluginCommand(name.toLowerCase());
		if (command != null && command.getPlugin() == this) {
			return command;
		}
		return null;
	}

	@Override
	public void onDisable() {}

	@Override
	public void onEnable() {}

	@Override
	public Logger getLogger() {
		return this.logger;
	}

	@Override
	public final String getName() {
		return this.description.getName();
	}

	@Override
	public String toString() {
		return this.description.getFullName();
	}
}
