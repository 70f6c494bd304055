package net.quavetec.networkcore.core.plugin;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.cache.CacheCleanupThread;

import org.apache.commons.lang.Validate;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A {@link PluginManager} will take care of creating and retrieving
 * {@link INetworkPlugin}s. This class uses a cache to avoid unnecessary calls
 * to the database, it is however not recommended to call
 * {@link INetworkPlugin#keepCached(boolean)} without setting it to false again.
 * 
 */
public class PluginManager {

	private CacheCleanupThread<INetworkPlugin> pluginCacheThread;

	private Collection<INetworkPlugin> plugins;

	private INetworkCore provider;

	/**
	 * Instantiate a {@link PluginManager}. Call {@link PluginManager#enable()}
	 * before use and {@link PluginManager#disable()} when done.
	 * 
	 * @param provider used to store, retrieve and remove {@link INetworkPlugin}s
	 */
	public PluginManager(INetworkCore provider) {
		// NetworkPlugin does not override equals, so this set tells plugins apart by instance
		// only. Two objects with the same ID can both be added, which is why replaceByCache swaps
		// in cached instances. The set is synchronized because the cleanup thread also gets it
		// through getCache.
		this.plugins = Collections.synchronizedCollection(new HashSet<INetworkPlugin>());
		this.provider = provider;
	}

	/**
	 * This will create a {@link INetworkPlugin} which has a name.
	 * 
	 * @param name that needs to point to a {@link INetworkPlugin}
	 * @return the {@link INetworkPlugin} this {@link PluginManager} creates
	 */
	public INetworkPlugin createPlugin(String name) {
		// The DAO stores the plugin before it has an ID and returns the new ID. The ID is set
		// before the plugin enters the cache, because findInCache by ID calls getPluginID on every
		// cached entry.
		NetworkPlugin plugin = PluginFactory.createPlugin(this.provider, name, null);
		plugin.setPluginID(this.provider.getDAO().getPluginDAO().createPlugin(plugin));
		putInCache(plugin);
		return plugin;
	}

	/**
	 * Call this method if you will discard the {@link PluginManager}.
	 * Disables its cache cleanup thread
	 */
	public void disable() {
		// enable must have run first, because the cleanup thread is only created there.
		this.pluginCacheThread.disable();
	}

	/**
	 * Call this to enable the {@link PluginManager}. Starts its own cache
	 * cleanup thread
	 */
	public void enable() {
		// Call this once. Every call starts a new thread and replaces the field, and disable stops
		// only the latest one.
		this.pluginCacheThread = new CacheCleanupThread<INetworkPlugin>("PluginManager", "plugin",
				TimeUnit.SECONDS.toMillis(300)) {

			@Override
			public Collection<INetworkPlugin> getCache() {
				return PluginManager.this.plugins;
			}

		};
		this.pluginCacheThread.start();
	}

	/**
	 * This method uses the getPlugin(String name) and
	 * createPlugin(String name) methods to retrieve an
	 * {@link INetworkPlugin plugin} which has the same name as bukkit Java
	 * plugin. It then sets {@link INetworkPlugin#keepCached(boolean)} true so
	 * that the {@link CacheCleanupThread} will not remove it.
	 * 
	 * @param javaPlugin used to call {@link JavaPlugin#getName}
	 * @return the {@link INetworkPlugin} with the same name as javaPlugin
	 */
	public INetworkPlugin getPlugin(JavaPlugin javaPlugin) {
		// The lookup uses the Bukkit plugin's name. The result is pinned with keepCached(true) so
		// the cleanup thread keeps it; the class comment asks callers to reset this later.
		INetworkPlugin plugin = getPlugin(javaPlugin.getName());
		if (plugin != null) {
			plugin.keepCached(true);
			return plugin;
		}		
		plugin = createPlugin(javaPlugin.getName());
		plugin.keepCached(true);
		return plugin;
	}	

	/**
	 * This method will use an {@link IPluginDAO} dao to search for a specific
	 * {@link INetworkPlugin} by its unique {@link PluginID}. It will add the
	 * plugin to the cache of this {@link PluginManager}.<br>
	 * The cache will be checked before accessing the dao.
	 * 
	 * @param pluginID that points to the unique {@link INetworkPlugin} you will
	 *            get
	 * @return the {@link INetworkPlugin} that has pluginID as its
	 *         {@link PluginID}
	 */
	public INetworkPlugin getPlugin(PluginID pluginID) {
		// A DAO hit is added to the cache, so later calls by ID or name return the same instance.
		// Returns null when neither the cache nor the DAO knows the ID.
		INetworkPlugin plugin = findInCache(pluginID);
		if (plugin != null) {
			return plugin;
		}
		plugin = this.provider.getDAO().getPluginDAO().findPlugin(pluginID);
		if (plugin != null) {
			putInCache(plugin);
			debug("Retrieved plugin from dao by id " + toString(plugin));
		}
		return plugin;
	}

	/**
	 * This method will use an {@link IPluginDAO} dao to search for a specific
	 * {@link INetworkPlugin} by its unique name. It will add the plugin to the
	 * cache of this {@link PluginManager}.<br>
	 * The cache will be checked before accessing the dao.
	 * 
	 * @param name that points to the unique {@link INetworkPlugin} you will get
	 * @return the {@link INetworkPlugin} that has name as its name
	 */
	public INetworkPlugin getPlugin(String name) {
		// The cache match ignores case, while the DAO gets the name exactly as passed in.
		INetworkPlugin plugin = findInCache(name);
		if (plugin != null) {
			return plugin;
		}
		plugin = this.provider.getDAO().getPluginDAO().findPlugin(name);
		if (plugin != null) {
			putInCache(plugin);
			debug("Retrieved plugin from dao by name " + toString(plugin));
		}
		return plugin;
	}

	/**
	 * This method will request a list of all {@link INetworkPlugin}s from an
	 * {@link IPluginDAO} and merge them into this {@link PluginManager}'s
	 * cache.<br>
	 * Plugins that are already cached are returned as the cached instance.
	 * 
	 * @return {@link List List<INetworkPlugin>} that are in the dao
	 */
	public List<INetworkPlugin> getPlugins() {
		// The DAO list is rewritten in place. Plugins already cached come back as the cached
		// instance, and all the others become cached.
		List<INetworkPlugin> plugins = this.provider.getDAO().getPluginDAO().findPlugins();
		replaceByCache(plugins);
		return plugins;
	}

	/**
	 * This method will request a page of {@link INetworkPlugin}s from an
	 * {@link IPluginDAO} and merge them into this {@link PluginManager}'s
	 * cache.<br>
	 * Plugins that are already cached are returned as the cached instance.
	 * 
	 * @param startIndex where to start the retrieval
	 * @param count how many plugins you want
	 * @return {@link List List<INetworkPlugin>} that are in the dao
	 */
	public List<INetworkPlugin> getPlugins(int startIndex, int count) {
		// startIndex and count go to the DAO unchanged; the paging rules are the DAO's.
		List<INetworkPlugin> plugins = this.provider.getDAO().getPluginDAO().findPlugins(startIndex, count);
		replaceByCache(plugins);
		return plugins;
	}

	/**
	 * Debug hook; currently discards the message.
	 * 
	 * @param message the debug message
	 */
	private void debug(String message) {
	}

	/**
	 * This method will iterate through all the {@link INetworkPlugin}s in the
	 * {@link PluginManager}'s cache to search for a {@link INetworkPlugin} with
	 * {@link PluginID} pluginID
	 * 
	 * @param pluginID to search for
	 * @return the {@link INetworkPlugin} with {@link PluginID} pluginID
	 */
	private INetworkPlugin findInCache(PluginID pluginID) {
		// Linear scan in which the first match wins. Every cached plugin must have a non-null ID
		// here.
		synchronized (this.plugins) {
			for (INetworkPlugin plugin : this.plugins) {
				if (plugin.getPluginID().equals(pluginID)) {
					debug("Retrieved plugin from cache by id " + toString(plugin));
					return plugin;
				}
			}
		}
		return null;
	}

	/**
	 * This method will iterate through all the {@link INetworkPlugin}s in the
	 * {@link PluginManager}'s cache to search for a {@link INetworkPlugin} with
	 * name name
	 * 
	 * @param name to search for
	 * @return the {@link INetworkPlugin} with name name
	 */
	private INetworkPlugin findInCache(String name) {
		synchronized (this.plugins) {
			for (INetworkPlugin plugin : this.plugins) {
				if (plugin.getName().equalsIgnoreCase(name)) {
					debug("Retrieved plugin from cache by name " + toString(plugin));
					return plugin;
				}
			}
		}
		return null;
	}

	/**
	 * This method will put a {@link INetworkPlugin} into the
	 * {@link PluginManager}'s cache
	 * 
	 * @param plugin that needs to be put in the cache
	 */
	private void putInCache(INetworkPlugin plugin) {
		Validate.notNull(plugin);
		this.plugins.add(plugin);
		debug("Added plugin to cache " + toString(plugin));
	}

	/**
	 * For every plugin in the list it will check if the cache already has the
	 * plugin; if so the list entry is replaced by the cached one, if not the
	 * plugin is added to the cache.
	 * 
	 * @param plugins the list to merge with the cache
	 */
	private void replaceByCache(List<INetworkPlugin> plugins) {
		// Entries are matched by ID only, and the list must be mutable because entries are
		// replaced with set. Example: the DAO returns [A(id 1), B(id 2)] and id 1 is already
		// cached as A'. The list becomes [A', B] and B is added to the cache.
		for (int i = 0; i < plugins.size(); i++) {
			INetworkPlugin plugin = plugins.get(i);
			INetworkPlugin cachedPlugin = findInCache(plugin.getPluginID());
			if (cachedPlugin != null) {
				plugins.set(i, cachedPlugin);
			} else {
				putInCache(plugin);
			}
		}
	}

	/**
	 * Null-safe variant of {@link INetworkPlugin#toString()}.
	 * 
	 * @param plugin to use toString on
	 * @return a String representation of the plugin
	 */
	private String toString(INetworkPlugin plugin) {
		if (plugin == null) {
			return "null";
		}
		return plugin.toString();
	}

}
