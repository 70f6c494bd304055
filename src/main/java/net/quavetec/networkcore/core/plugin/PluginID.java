/*
 * Typed integer identifier for one network plugin, kept separate from other ID kinds.
 */
package net.quavetec.networkcore.core.plugin;

import net.quavetec.networkcore.core.util.ID;

public class PluginID extends ID {

	public PluginID(int id) {
		super(id);
	}

}
