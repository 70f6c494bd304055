/*
 * Gives option value ids their own type; the integer goes unchanged to ID.
 */
package net.quavetec.networkcore.core.option;

import net.quavetec.networkcore.core.util.ID;

public class OptionValueID extends ID {

	public OptionValueID(final int id) {
		super(id);
	}
}
