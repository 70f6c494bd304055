package net.quavetec.networkcore.core.option;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.server.ServerID;

/**
 * Builds options, sections and values; Option and OptionSection have protected constructors, so
 * code outside this package creates them through here.
 */
public class OptionFactory {

	/**
	 * The optionID may be null for an option not yet stored; OptionManager.createOption sets it
	 * later.
	 */
	public static IOption createOption(final INetworkCore provider, final OptionID optionID, final OptionSectionID sectionID,
			final String name, final OptionType type, final String description) {
		return new Option(provider, optionID, sectionID, name, type, description);
	}

	public static IOptionSection createSection(final INetworkCore provider, final OptionSectionID sectionID, final PluginID pluginID,
			final String name, final String description) {
		return new OptionSection(provider, sectionID, pluginID, name, description);
	}

	/**
	 * A null serverID makes the value the default used for servers without their own.
	 */
	public static IOptionValue createValue(final OptionValueID valueID, final OptionID optionID, final ServerID serverID,
			final int index, final String value) {
		return new OptionValue(valueID, optionID, serverID, index, value);
	}
}
