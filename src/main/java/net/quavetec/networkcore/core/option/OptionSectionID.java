/*
 * Gives option section ids their own type; the integer goes unchanged to ID.
 */
package net.quavetec.networkcore.core.option;

import net.quavetec.networkcore.core.util.ID;

public class OptionSectionID extends ID {

	public OptionSectionID(final int id) {
		super(id);
	}
}
