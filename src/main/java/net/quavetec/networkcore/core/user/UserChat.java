/*
 * Record of one chat message or command tied to a connection. All fields are fixed except the chat
 * id, which can be set once after creation. Messages longer than 4096 characters are cut to that
 * length.
 */
package net.quavetec.networkcore.core.user;

import java.util.Date;

import net.quavetec.networkcore.core.NetworkCoreAPI;

public class UserChat implements IUserChat {

	public static final int MAX_MESSAGE_LENGTH = 4096;

	/**
	 * A null id returns null without asking the user manager.
	 */
	public static IUserChat getChat(UserChatID chatID) {
		if (chatID == null) {
			return null;
		}
		return NetworkCoreAPI.getUserManager().getChat(chatID);
	}

	private UserChatID chatID;
	private final UserConnectID connectID;
	private final Date date;
	private final String message;
	private final boolean cancelled;

	public UserChat(UserChatID chatID, UserConnectID connectID, Date date, String message, boolean cancelled) {
		if (connectID == null) {
			throw new IllegalStateException("connectID cannot be null");
		}
		if (date == null) {
			throw new IllegalStateException("date cannot be null");
		}
		if (message == null) {
			throw new IllegalStateException("message cannot be null");
		}
		if (message.length() > MAX_MESSAGE_LENGTH) {
			// For example, a 5,000-character message keeps its first 4,096 characters and silently
			// drops the rest.
			message = message.substring(0, MAX_MESSAGE_LENGTH);
		}
		this.chatID = chatID;
		this.connectID = connectID;
		this.date = date;
		this.message = message;
		this.cancelled = cancelled;
	}

	@Override
	public UserChatID getChatID() {
		return this.chatID;
	}

	@Override
	public UserConnectID getConnectID() {
		return this.connectID;
	}

	@Override
	public Date getDate() {
		return this.date;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public boolean hasChatID() {
		return this.chatID != null;
	}

	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public boolean isCommand() {
		// Any message beginning with a slash counts as a command, including a lone "/".
		return this.message.startsWith("/");
	}

	@Override
	public void setChatID(UserChatID chatID) {
		// This throws once an id is set. Passing null while the id is unset leaves it unset, so a
		// later call is still allowed.
		if (hasChatID()) {
			throw new IllegalStateException("chatID already assigned");
		}
		this.chatID = chatID;
	}

}
