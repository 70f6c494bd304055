/*
 * Contract for one network plugin record: a name, an optional PluginID (hasPluginID reports
 * whether one is set), a database version string, an update checker, and name-based lookups of
 * message and option sections. It also inherits the cache bookkeeping of ICacheable, so a cache
 * cleanup thread can manage it.
 */
package net.quavetec.networkcore.core.plugin;

import java.util.List;

import net.quavetec.networkcore.core.cache.ICacheable;
import net.quavetec.networkcore.core.message.IMessageSection;
import net.quavetec.networkcore.core.option.IOptionSection;

public interface INetworkPlugin extends ICacheable {

	public abstract String getDatabaseVersion();

	public abstract IMessageSection getMessageSection(String sectionName);

	public abstract String getName();

	public abstract IOptionSection getOptionSection(String sectionName);

	public abstract List<IOptionSection> getOptionSections();

	public abstract PluginID getPluginID();

	public abstract IPluginUpdateChecker getUpdater();

	public abstract boolean hasPluginID();

	public abstract void setDatabaseVersion(String version);

	public abstract void setPluginID(PluginID pluginID);

	public abstract void setUpdater(IPluginUpdateChecker updater);

}
