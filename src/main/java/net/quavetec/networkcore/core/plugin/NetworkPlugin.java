/*
 * Holds one plugin's identity and serves its message and option sections, which are loaded from
 * the INetworkCore provider's managers by pluginID. Two CacheComponents with a 300-second lifetime
 * keep each section list. A name lookup checks the cached list first, then falls back to the
 * manager and reloads the list on a background thread. The instance's own ICacheable state
 * (isCached, keepCached, lastUpdate) lets a cleanup thread expire it after 300 seconds without a
 * resetCacheExpiration call. The constructor is protected, so code outside the package creates
 * instances through PluginFactory.
 */
package net.quavetec.networkcore.core.plugin;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.NetworkCoreAPI;
import net.quavetec.networkcore.core.cache.CacheComponent;
import net.quavetec.networkcore.core.message.IMessageSection;
import net.quavetec.networkcore.core.option.IOptionSection;

import org.apache.commons.lang.Validate;

public class NetworkPlugin implements INetworkPlugin {

	public static INetworkPlugin getPlugin(PluginID pluginID) {
		return NetworkCoreAPI.getPluginManager().getPlugin(pluginID);
	}

	public static INetworkPlugin getPlugin(String name) {
		return NetworkCoreAPI.getPluginManager().getPlugin(name);
	}

	private PluginID pluginID;

	private final String name;

	private IPluginUpdateChecker updater;

	/**
	 * Each refresh reloads every message section for whatever pluginID holds at that moment, so a
	 * later setPluginID changes what the next refresh fetches.
	 */
	CacheComponent<List<IMessageSection>> sectionCache = new CacheComponent<List<IMessageSection>>(
			TimeUnit.SECONDS.toMillis(300)) {

		@Override
		public void refreshCache() {
			this.cachedObject = NetworkPlugin.this.provider.getMessageManager().getSections(NetworkPlugin.this.pluginID);
		}

	};
	CacheComponent<List<IOptionSection>> optionCache = new CacheComponent<List<IOptionSection>>(
			TimeUnit.SECONDS.toMillis(300)) {

		@Override
		public void refreshCache() {
			this.cachedObject = NetworkPlugin.this.provider.getOptionManager().getSections(NetworkPlugin.this.pluginID);
		}

	};

	/**
	 * Plain flags that the ICacheable setters change and nothing here reads internally; lastUpdate
	 * starts at construction time.
	 */
	private boolean isCached;

	private boolean keepCached;

	private long lastUpdate;

	private INetworkCore provider;

	private String databaseVersion;

	/**
	 * Provider and name must be non-null. pluginID and databaseVersion may be null, as with
	 * PluginFactory's name-only variant, which passes a null pluginID before the DAO assigns one.
	 */
	protected NetworkPlugin(INetworkCore provider, PluginID pluginID, String name, String databaseVersion) {
		this.lastUpdate = System.currentTimeMillis();
		Validate.notNull(provider);
		Validate.notNull(name, "Name cannot be null");
		this.provider = provider;
		this.pluginID = pluginID;
		this.name = name;
		this.databaseVersion = databaseVersion;
	}

	@Override
	public String getDatabaseVersion() {
		return this.databaseVersion;
	}

	@Override
	public IMessageSection getMessageSection(String sectionName) {
		// Matching ignores case, so a request for "Chat" returns a cached section named "chat".
		List<IMessageSection> sections = this.sectionCache.getCache();
		for (IMessageSection section : sections) {
			if (section.getName().equalsIgnoreCase(sectionName)) {
				return section;
			}
		}
		// On a cache miss the manager is asked directly. If it finds the section, the whole list
		// is reloaded on a new thread so later lookups hit the cache, while this call returns at
		// once without waiting.
		IMessageSection section = this.provider.getMessageManager().getSection(this.pluginID, sectionName);
		if (section != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					NetworkPlugin.this.sectionCache.refreshCache();
				}

			}).start();
			return section;
		}
		// Null means neither the cached list nor the manager knows a section of that name.
		return null;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public IOptionSection getOptionSection(String sectionName) {
		List<IOptionSection> sections = this.optionCache.getCache();
		// Takes the first case-insensitive name match, then falls back to the manager and a
		// background reload exactly as getMessageSection does.
		IOptionSection section = sections.stream()
				.filter(optionSection -> optionSection.getName().equalsIgnoreCase(sectionName)).findFirst()
				.orElse(null);
		if (section != null) {
			return section;
		}
		section = this.provider.getOptionManager().getSection(this.pluginID, sectionName);
		if (section != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					NetworkPlugin.this.optionCache.refreshCache();
				}

			}).start();
		}
		return section;
	}

	@Override
	public List<IOptionSection> getOptionSections() {
		return this.optionCache.getCache();
	}

	@Override
	public PluginID getPluginID() {
		return this.pluginID;
	}

	@Override
	public IPluginUpdateChecker getUpdater() {
		return this.updater;
	}

	@Override
	public boolean hasPluginID() {
		return this.pluginID != null;
	}

	@Override
	public boolean isCached() {
		return this.isCached;
	}

	@Override
	public void isCached(boolean isCached) {
		this.isCached = isCached;
	}

	@Override
	public boolean isCacheExpired() {
		// Expired only when strictly more than 300000 ms (300 s) have passed: with
		// lastUpdate=1000, now=301000 gives 300000 (not expired) and now=301001 gives 300001
		// (expired).
		return System.currentTimeMillis() - this.lastUpdate > 300000;
	}

	@Override
	public boolean keepCached() {
		return this.keepCached;
	}

	@Override
	public void keepCached(boolean keepCached) {
		this.keepCached = keepCached;
	}

	@Override
	public void resetCacheExpiration() {
		this.lastUpdate = System.currentTimeMillis();

	}

	@Override
	public void setDatabaseVersion(String version) {
		this.databaseVersion = version;
	}

	@Override
	public void setPluginID(PluginID pluginID) {
		this.pluginID = pluginID;
	}

	@Override
	public void setUpdater(IPluginUpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public String toString() {
		// Shows only the ID and name, which makes it short enough for debug messages.
		return "NetworkPlugin [pluginID=" + this.pluginID + ", name=" + this.name + "]";
	}

}
