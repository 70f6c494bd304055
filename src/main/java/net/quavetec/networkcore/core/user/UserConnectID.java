/*
 * Typed wrapper for a connection record id, built from an int.
 */
package net.quavetec.networkcore.core.user;

import net.quavetec.networkcore.core.util.ID;

public class UserConnectID extends ID {

	public UserConnectID(int id) {
		super(id);
	}

}
