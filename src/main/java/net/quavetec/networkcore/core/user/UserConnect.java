/*
 * Mutable record of one user connection. The constructor requires every field except the connect
 * id and the quit date, both of which may start null. Setters keep the same non-null rules, and
 * the connect id can be assigned only once.
 */
package net.quavetec.networkcore.core.user;

import java.util.Date;

import net.quavetec.networkcore.core.server.ServerRuntimeID;

import org.apache.commons.lang.Validate;

public class UserConnect implements IUserConnect {

	private UserConnectID connectID;

	private UserID userID;
	private ServerRuntimeID runtimeID;
	private String name;
	private String ip;
	private Date joinDate;
	private Date quitDate;

	/**
	 * connectID may be null here and assigned later through setConnectID. quitDate may also be
	 * null.
	 */
	public UserConnect(UserConnectID connectID, UserID userID, ServerRuntimeID runtimeID, String name, String ip, Date joinDate, Date quitDate) {
		Validate.notNull(userID, "UserID cannot be null");
		Validate.notNull(runtimeID, "RuntimeID cannot be null");
		Validate.notNull(name, "Name cannot be null");
		Validate.notNull(ip, "IP cannot be null");
		Validate.notNull(joinDate, "JoinDate cannot be null");
		this.connectID = connectID;
		this.userID = userID;
		this.runtimeID = runtimeID;
		this.name = name;
		this.ip = ip;
		this.joinDate = joinDate;
		this.quitDate = quitDate;
	}

	@Override
	public UserConnectID getConnectID() {
		return this.connectID;
	}

	@Override
	public String getIP() {
		return this.ip;
	}

	@Override
	public Date getJoinDate() {
		return this.joinDate;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public Date getQuitDate() {
		return this.quitDate;
	}

	@Override
	public ServerRuntimeID getRuntimeID() {
		return this.runtimeID;
	}

	@Override
	public UserID getUserID() {
		return this.userID;
	}

	@Override
	public boolean hasConnectID() {
		return this.connectID != null;
	}

	@Override
	public boolean hasQuitDate() {
		// A false result means no quit date is recorded.
		return this.quitDate != null;
	}

	@Override
	public void setConnectID(UserConnectID connectID) {
		// Validate.isTrue throws IllegalArgumentException once an id is already held. Setting null
		// while the id is unset is accepted and keeps the slot open.
		Validate.isTrue(this.connectID == null, "Connect already has connectID");
		this.connectID = connectID;
	}

	@Override
	public void setIP(String ip) {
		Validate.notNull(ip, "IP cannot be null");
		this.ip = ip;
	}

	@Override
	public void setJoinDate(Date joinDate) {
		Validate.notNull(joinDate, "JoinDate cannot be null");
		this.joinDate = joinDate;
	}

	@Override
	public void setName(String name) {
		Validate.notNull(name, "Name cannot be null");
		this.name = name;
	}

	@Override
	public void setQuitDate(Date quitDate) {
		// Null is accepted, and it clears the date so hasQuitDate turns false again.
		this.quitDate = quitDate;
	}

	@Override
	public void setRuntimeID(ServerRuntimeID runtimeID) {
		Validate.notNull(runtimeID, "RuntimeID cannot be null");
		this.runtimeID = runtimeID;
	}

	@Override
	public void setUserID(UserID userID) {
		Validate.notNull(userID, "UserID cannot be null");
		this.userID = userID;
	}

}
