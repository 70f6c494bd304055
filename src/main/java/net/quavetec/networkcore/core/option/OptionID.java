/*
 * Gives option ids their own type; the integer goes unchanged to ID.
 */
package net.quavetec.networkcore.core.option;

import net.quavetec.networkcore.core.util.ID;

public class OptionID extends ID {

	public OptionID(final int id) {
		super(id);
	}
}
