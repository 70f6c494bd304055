/*
 * Static creation points for users, connections and chat records, each returning the interface
 * type. Every method forwards its arguments unchanged to the matching constructor, so that
 * constructor's checks apply.
 */
package net.quavetec.networkcore.core.user;

import java.util.Date;
import java.util.UUID;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.server.ServerRuntimeID;

public class UserFactory {

	public static IUserConnect createConnect(UserConnectID connectID, UserID userID, ServerRuntimeID runtimeID, String name, String ip, Date joinDate, Date quitDate) {
		return new UserConnect(connectID, userID, runtimeID, name, ip, joinDate, quitDate);
	}

	public static IUser createUser(INetworkCore provider, UserID userID, UserType type, UUID uuid, String name) {
		return new User(provider, userID, type, uuid, name);
	}

	public static IUser createUser(INetworkCore provider, UserType type, UUID uuid, String name) {
		// This leaves the user id null; it can be set later with setUserID.
		return createUser(provider, null, type, uuid, name);
	}

	public static IUserChat createChat(UserChatID chatID, UserConnectID connectID, Date date, String message, boolean cancelled) {
		return new UserChat(chatID, connectID, date, message, cancelled);
	}

}
