/*
 * Typed wrapper for a chat record id, built from a long.
 */
package net.quavetec.networkcore.core.user;

import net.quavetec.networkcore.core.util.BigID;

public class UserChatID extends BigID {

	public UserChatID(long id) {
		super(id);
	}

}
