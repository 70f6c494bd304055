/*
 * Checks each registered network plugin for updates and writes a notice to the given logger for
 * every update found. Plugins without an updater are skipped. A failed check is logged as a
 * warning for that plugin before moving on.
 */
package net.quavetec.networkcore.spigot.runnable;

import java.util.Collection;
import java.util.logging.Logger;

import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.plugin.IPluginUpdateChecker;
import net.quavetec.networkcore.core.plugin.IUpdateInfo;
import net.quavetec.networkcore.core.plugin.PluginManager;

import org.apache.commons.lang.Validate;
import org.bukkit.scheduler.BukkitRunnable;

public class PluginUpdaterRunnable extends BukkitRunnable {
	private PluginManager pluginManager;
	private Logger logger;

	/**
	 * Validate.notNull throws IllegalArgumentException, so a runnable cannot be built without a
	 * plugin manager and a logger.
	 */
	public PluginUpdaterRunnable(PluginManager pluginManager, Logger logger) {
		Validate.notNull(pluginManager);
		Validate.notNull(logger);
		this.pluginManager = pluginManager;
		this.logger = logger;
	}

	@Override
	public void run() {
		Collection<INetworkPlugin> plugins = this.pluginManager.getPlugins();
		if (plugins == null) {
			this.logger.warning("Failed to check for plugin updates.");
			return;
		}
		for (INetworkPlugin plugin : plugins) {
			// The try wraps one plugin at a time, so an exception from one updater is logged and
			// the loop continues with the rest.
			try {
				IPluginUpdateChecker updater = plugin.getUpdater();
				if (updater == null) {
					continue;
				}

				// hasUpdate and getUpdateInfo are read only after checkForUpdates reports success.
				if (!updater.checkForUpdates()) {
					this.logger.warning("Failed to check for updates for " + plugin.getName());
					continue;
				}

				if (updater.hasUpdate()) {
					IUpdateInfo info = updater.getUpdateInfo();
					this.logger.info("");
					this.logger.info("----[ " + plugin.getName() + " v" + info.getVersion()
							+ " Update Available ]----");
					this.logger.info("");
					if (info.getDescription() != null) {
						this.logger.info(info.getDescription());
						this.logger.info("");
					}
					if (info.getInfoURL() != null) {
						this.logger.info("Info: " + info.getInfoURL());
						this.logger.info("");
					}
					if (info.getDownloadURL() != null) {
						this.logger.info("Download: " + info.getDownloadURL());
						this.logger.info("");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				this.logger.warning("Failed to check for updates for " + plugin.getName());
			}
		}
	}

}
