package net.quavetec.networkcore.core.option;

import java.util.List;

import net.quavetec.networkcore.core.cache.ICacheable;
import net.quavetec.networkcore.core.plugin.PluginID;

/**
 * A named group of options owned by one plugin, also held in the option manager's cache. In
 * OptionSection, options load lazily on first use, lookup by name ignores case, and
 * findOptionInCache only looks at options already loaded, returning null before the first load.
 */
public interface IOptionSection extends ICacheable {

	/**
	 * @param option
	 *            The option to add
	 */
	public void addOption(final IOption option);

	/**
	 * @param optionID
	 *            The optionID to search with
	 * @return The corresponding option
	 */
	public IOption findOptionInCache(final OptionID optionID);

	/**
	 * @return Description of the option section
	 */
	public String getDescription();

	/**
	 * @return Name of the option section
	 */
	public String getName();

	/**
	 * @param optionID
	 *            The optionID to search with
	 * @return The corresponding option
	 */
	public IOption getOption(final OptionID optionID);

	/**
	 * @param name
	 *            The name to search with
	 * @return The corresponding option
	 */
	public IOption getOption(final String name);

	/**
	 * @return A list of all options in this section
	 */
	public List<IOption> getOptions();

	/**
	 * @return The pluginID of the section
	 */
	public PluginID getPluginID();

	/**
	 * @return The sectionID of the section
	 */
	public OptionSectionID getSectionID();

	/**
	 * @param name
	 *            New name to use
	 */
	public void rename(final String name);

	/**
	 * @param description
	 *            New description to use
	 */
	public void setDescription(final String description);

	/**
	 * @param pluginID
	 *            New pluginID to use
	 */
	public void setPluginID(final PluginID pluginID);

	/**
	 * @param sectionID
	 *            New sectionID to use
	 */
	public void setSectionID(final OptionSectionID sectionID);
}
