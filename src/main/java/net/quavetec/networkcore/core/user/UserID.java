/*
 * Typed wrapper for a user record id, built from an int.
 */
package net.quavetec.networkcore.core.user;

import net.quavetec.networkcore.core.util.ID;

public class UserID extends ID {

	public UserID(int id) {
		super(id);
	}

}
