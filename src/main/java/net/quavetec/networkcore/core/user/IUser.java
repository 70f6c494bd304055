/*
 * Contract for a network user. It covers identity (user id, type, UUID, name), an optional online
 * Player, the latest connection and language preferences, per-class attachments, message delivery,
 * and cache state inherited from ICacheable.
 */
package net.quavetec.networkcore.core.user;

import java.util.UUID;

import net.quavetec.networkcore.core.cache.ICacheable;
import net.quavetec.networkcore.core.message.UserLanguagePreferences;

import org.bukkit.entity.Player;

public interface IUser extends ICacheable {

	<T> void addAttachment(Class<T> key, T value);

	<T> T getAttachment(Class<T> key);

	/**
	 * @return Get the latest UserConnect, return null if none is found
	 */
	IUserConnect getConnect();

	UserLanguagePreferences getLanguagePreferences();

	String getName();

	Player getPlayer();

	UserType getType();

	UserID getUserID();

	UUID getUUID();

	boolean hasAttachment(Class<?> key);

	boolean hasConnect();

	boolean hasUserLanguage();

	void removeAttachment(Class<?> key);

	void sendMessage(String message);

	/**
	 * This variant restricts delivery by a permission string.
	 */
	void sendMessage(String permission, String message);

	void setConnect(IUserConnect connect);

	void setLanguagePreferences(UserLanguagePreferences userLanguagePreferences);

	void setName(String name);

	void setPlayer(Player player);

	void setUserID(UserID userID);

	void setUUID(UUID uuid);

}
