/*
 * Read view of one logged chat line or command; only its chat id can be assigned after creation.
 */
package net.quavetec.networkcore.core.user;

import java.util.Date;

public interface IUserChat {

	void setChatID(UserChatID chatID);

	boolean isCommand();

	boolean isCancelled();

	boolean hasChatID();

	String getMessage();

	Date getDate();

	UserConnectID getConnectID();

	UserChatID getChatID();

}
