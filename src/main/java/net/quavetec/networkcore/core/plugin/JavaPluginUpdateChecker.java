/*
 * Update checker base that also holds a non-null Bukkit JavaPlugin, so subclasses can use its
 * name, logger and description while checking.
 */
package net.quavetec.networkcore.core.plugin;

import org.apache.commons.lang.Validate;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class JavaPluginUpdateChecker<T extends JavaPlugin> extends PluginUpdateChecker {

	protected T plugin;

	public JavaPluginUpdateChecker(PluginID pluginID, T plugin) {
		super(pluginID);
		Validate.notNull(plugin, "plugin cannot be null");
		this.plugin = plugin;
	}

	public T getPlugin() {
		return this.plugin;
	}

}
