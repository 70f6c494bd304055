/*
 * Describes one user connection: which user, which server runtime, under what name and IP, when it
 * started, when it ended if known, and its record id.
 */
package net.quavetec.networkcore.core.user;

import java.util.Date;

import net.quavetec.networkcore.core.server.ServerRuntimeID;

public interface IUserConnect {

	void setUserID(UserID userID);

	void setRuntimeID(ServerRuntimeID runtimeID);

	void setQuitDate(Date quitDate);

	void setName(String name);

	void setJoinDate(Date joinDate);

	void setIP(String ip);

	void setConnectID(UserConnectID connectID);

	boolean hasQuitDate();

	boolean hasConnectID();

	UserID getUserID();

	ServerRuntimeID getRuntimeID();

	Date getQuitDate();

	String getName();

	Date getJoinDate();

	String getIP();

	UserConnectID getConnectID();

}
