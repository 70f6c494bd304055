/*
 * Represents one option section of a plugin and lazily loads its options from the provider's
 * option manager into a copy-on-write list on the first call that needs them. Lookups by id or by
 * name search that list. findOptionInCache only reads what is already loaded, which lets
 * OptionManager.getOption check every cached section without loading any. Cache bookkeeping for
 * the ICacheable methods is delegated to a SimpleCache built with 300 seconds.
 */
package net.quavetec.networkcore.core.option;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.NetworkCoreAPI;
import net.quavetec.networkcore.core.cache.SimpleCache;
import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.plugin.NetworkPlugin;
import net.quavetec.networkcore.core.plugin.PluginID;

import org.apache.commons.lang.Validate;

public class OptionSection implements IOptionSection {

	public static IOptionSection getSection(final OptionSectionID sectionID) {
		// Goes through the global manager, so a cached section is returned when present.
		return NetworkCoreAPI.getOptionManager().getSection(sectionID);
	}

	/**
	 * @param pluginID
	 *            The pluginID of the plugin the section is in
	 * @param sectionName
	 *            The name of the section
	 * @return The section
	 */
	public static IOptionSection getSection(final PluginID pluginID, final String sectionName) {
		// Looks the section up through the plugin rather than the manager; an unknown pluginID
		// yields null.
		final INetworkPlugin plugin = NetworkPlugin.getPlugin(pluginID);
		if (plugin == null) { return null; }
		return plugin.getOptionSection(sectionName);
	}

	/**
	 * Null until OptionManager.createSection stores the DAO id via setSectionID, which allows only
	 * one assignment.
	 */
	private OptionSectionID sectionID;
	private PluginID pluginID;
	private String name;
	private String description;

	/**
	 * Null until initOptions loads it; copy-on-write, so lookups can iterate while addOption
	 * appends.
	 */
	private List<IOption> options;

	private SimpleCache cache = new SimpleCache(TimeUnit.SECONDS.toMillis(300));

	private INetworkCore provider;

	protected OptionSection(final INetworkCore provider, final OptionSectionID sectionID, final PluginID pluginID, final String name,
			final String description) {
		Validate.notNull(provider, "Provider cannot be null");
		Validate.notNull(pluginID, "pluginID cannot be null");
		Validate.notNull(name, "name cannot be null");

		this.provider = provider;

		this.sectionID = sectionID;
		this.pluginID = pluginID;
		this.name = name;
		this.description = description;
	}

	@Override
	public void addOption(final IOption option) {
		Validate.notNull(option, "Option cannot be null");
		// Loads the stored options first, so the new option is appended after them.
		initOptions();
		this.options.add(option);
	}

	@Override
	public IOption findOptionInCache(final OptionID optionID) {
		// Never triggers a load, so a section whose options were never read reports no match.
		if (this.options == null) { return null; }
		for (final IOption option : this.options) {
			if (option.getOptionID().equals(optionID)) { return option; }
		}
		return null;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public IOption getOption(final OptionID optionID) {
		Validate.notNull(optionID, "OptionID cannot be null");
		initOptions();
		for (final IOption option : this.options) {
			// Compares the raw integer ids, unlike findOptionInCache, which uses equals.
			if (option.getOptionID().getValue() == optionID.getValue()) { return option; }
		}
		return null;
	}

	@Override
	public IOption getOption(final String name) {
		Validate.notNull(name, "Name cannot be null");
		initOptions();
		for (final IOption option : this.options) {
			// Ignores case and returns the first match in load order.
			if (option.getName().equalsIgnoreCase(name)) { return option; }
		}
		return null;
	}

	@Override
	public List<IOption> getOptions() {
		initOptions();
		// A copy, so callers cannot change the section's own list.
		return new ArrayList<>(this.options);
	}

	@Override
	public PluginID getPluginID() {
		return this.pluginID;
	}

	@Override
	public OptionSectionID getSectionID() {
		return this.sectionID;
	}

	@Override
	public boolean isCached() {
		return this.cache.isCached();
	}

	@Override
	public void isCached(final boolean isCached) {
		this.cache.isCached(isCached);
	}

	@Override
	public boolean isCacheExpired() {
		return this.cache.isCacheExpired();
	}

	@Override
	public boolean keepCached() {
		return this.cache.keepCached();
	}

	@Override
	public void keepCached(final boolean keepCached) {
		this.cache.keepCached(keepCached);
	}

	@Override
	public void rename(final String name) {
		Validate.notNull(name);
		this.name = name;
	}

	@Override
	public void resetCacheExpiration() {
		this.cache.resetCacheExpiration();
	}

	@Override
	public void setDescription(final String description) {
		this.description = description;
	}

	@Override
	public void setPluginID(final PluginID pluginID) {
		Validate.notNull(pluginID);
		this.pluginID = pluginID;
	}

	@Override
	public void setSectionID(final OptionSectionID sectionID) {
		// Throws IllegalArgumentException with "SectionID already set" on a second assignment.
		Validate.isTrue(this.sectionID == null, "SectionID already set");
		this.sectionID = sectionID;
	}

	@Override
	public String toString() {
		// This text also appears in the manager's debug messages.
		return "OptionSection [sectionID=" + this.sectionID + ", pluginID=" + this.pluginID + ", name=" + this.name + ", description="
				+ this.description + "]";
	}

	private void initOptions() {
		if (this.options == null) {
			final List<IOption> list = this.provider.getOptionManager().getOptions(this.sectionID);
			// Leaves options null, so the next call asks the manager again.
			if (list == null) { return; }
			this.options = new CopyOnWriteArrayList<>();
			for (final IOption option : list) {
				// addOption re-enters initOptions, which now sees the list set and returns at
				// once, so the recursion stops after one level.
				addOption(option);
			}
		}
	}
}
