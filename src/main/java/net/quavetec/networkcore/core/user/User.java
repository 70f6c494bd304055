/*
 * Default user implementation, holding identity fields and fetching other data lazily. The latest
 * connection and the language preferences come from the provider's user manager on first access.
 * Attachments are per-class objects created on demand by factories kept in a static map shared by
 * all users. The static getUser helpers forward to the API's user manager. Messages go straight to
 * the player when online on this server and otherwise through the communication manager. Cache
 * state is delegated to a SimpleCache.
 */
package net.quavetec.networkcore.core.user;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.NetworkCoreAPI;
import net.quavetec.networkcore.core.cache.SimpleCache;
import net.quavetec.networkcore.core.message.UserLanguagePreferences;

import org.apache.commons.lang.Validate;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class User implements IUser {

	/**
	 * This map is static and shared by every User. Registering a factory for a class affects all
	 * users, and registering again for the same class replaces the earlier factory.
	 */
	private static Map<Class<?>, UserAttachmentCreate<?>> attachmentCreates = new ConcurrentHashMap<>();

	public static <T> void addAttachmentCreate(Class<T> key, UserAttachmentCreate<T> create) {
		Validate.notNull(key, "Key cannot be null");
		Validate.notNull(create, "Create cannot be null");
		User.attachmentCreates.put(key, create);
	}

	/**
	 * The cast is unchecked, but addAttachmentCreate only stores pairs whose generic types agree,
	 * so the factory returned produces T.
	 */
	@SuppressWarnings("unchecked")
	public static <T> UserAttachmentCreate<T> getAttachmentCreate(Class<T> key) {
		Validate.notNull(key, "Key cannot be null");
		return (UserAttachmentCreate<T>) User.attachmentCreates.get(key);
	}

	public static IUser getUser(CommandSender sender) {
		return NetworkCoreAPI.getUserManager().getUser(sender);
	}

	public static IUser getUser(OfflinePlayer player) {
		return NetworkCoreAPI.getUserManager().getUser(player);
	}

	public static IUser getUser(Player player) {
		return NetworkCoreAPI.getUserManager().getUser(player);
	}

	public static IUser getUser(UserID userID) {
		return NetworkCoreAPI.getUserManager().getUser(userID);
	}

	public static IUser getUser(UserType type, String name) {
		return NetworkCoreAPI.getUserManager().getUser(type, name);
	}

	public static IUser getUser(UUID uuid) {
		return NetworkCoreAPI.getUserManager().getUser(uuid);
	}

	public static <T> void removeAttachmentCreate(Class<T> key) {
		Validate.notNull(key, "Key cannot be null");
		User.attachmentCreates.remove(key);
	}

	/**
	 * userID can be null, because the factory overload builds users without one. Lookups made with
	 * it then pass null until setUserID is called.
	 */
	private UserID userID;
	private UserType type;
	private UUID uuid;
	private String name;

	private UserLanguagePreferences language;

	private IUserConnect connect;

	/**
	 * The map is created lazily, so every attachment method calls initializeAttachments first.
	 */
	private Map<Class<?>, Object> attachments;

	private Player player;

	private SimpleCache cache;

	private INetworkCore provider;

	protected User(INetworkCore provider, UserID userID, UserType type, UUID uuid, String name) {
		// The expiry given to SimpleCache is 60 seconds, which is 60,000 ms.
		this.cache = new SimpleCache(TimeUnit.SECONDS.toMillis(60));
		Validate.notNull(provider, "Provider cannot be null");
		Validate.notNull(type, "Type cannot be null");
		Validate.notNull(uuid, "UUID cannot be null");
		Validate.notNull(name, "Name cannot be null");
		this.provider = provider;
		this.userID = userID;
		this.type = type;
		this.uuid = uuid;
		this.name = name;
	}

	@Override
	public <T> void addAttachment(Class<T> key, T value) {
		Validate.notNull(key, "Key cannot be null");
		Validate.notNull(value, "Value cannot be null");
		initializeAttachments();
		this.attachments.put(key, value);
	}

	@Override
	public <T> T getAttachment(Class<T> key) {
		Validate.notNull(key, "Key cannot be null");
		initializeAttachments();
		T value = key.cast(this.attachments.get(key));
		if (value == null) {
			// On a miss the registered factory is asked. A non-null result is stored, so later
			// calls return the same object. With no factory, or a null result, null is returned
			// and nothing is stored, so the factory runs again on the next call.
			UserAttachmentCreate<T> create = User.getAttachmentCreate(key);
			if (create != null) {
				value = create.createAttachment(this);
				if (value != null) {
					addAttachment(key, value);
				}
			}
		}
		return value;
	}

	@Override
	public IUserConnect getConnect() {
		// A null result is not kept, so the lookup repeats on every call until a connection is
		// found or setConnect is called.
		if (this.connect == null) {
			this.connect = this.provider.getUserManager().getLatestConnect(this.userID);
		}
		return this.connect;
	}

	@Override
	public UserLanguagePreferences getLanguagePreferences() {
		if (this.language == null) {
			if (this.provider == null) {
				throw new IllegalStateException("Provider is null");
			}
			// The preferences are fetched once. After that only setLanguagePreferences replaces
			// them.
			this.language = this.provider.getUserManager().getUserLanguagePreferences(this.userID);
		}
		return this.language;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public Player getPlayer() {
		return this.player;
	}

	@Override
	public UserType getType() {
		return this.type;
	}

	@Override
	public UserID getUserID() {
		return this.userID;
	}

	@Override
	public UUID getUUID() {
		return this.uuid;
	}

	@Override
	public boolean hasAttachment(Class<?> key) {
		Validate.notNull(key, "Key cannot be null");
		initializeAttachments();
		return this.attachments.containsKey(key);
	}

	@Override
	public boolean hasConnect() {
		// This only reports what is already held. Unlike getConnect it never triggers a lookup,
		// and hasUserLanguage behaves the same way.
		return this.connect != null;
	}

	@Override
	public boolean hasUserLanguage() {
		return this.language != null;
	}

	@Override
	public boolean isCached() {
		return this.cache.isCached();
	}

	@Override
	public void isCached(boolean isCached) {
		this.cache.isCached(isCached);
	}

	@Override
	public boolean isCacheExpired() {
		return this.cache.isCacheExpired();
	}

	@Override
	public boolean keepCached() {
		return this.cache.keepCached();
	}

	@Override
	public void keepCached(boolean keepCached) {
		this.cache.keepCached(keepCached);
	}

	@Override
	public void removeAttachment(Class<?> key) {
		Validate.notNull(key, "Key cannot be null");
		initializeAttachments();
		this.attachments.remove(key);
	}

	@Override
	public void resetCacheExpiration() {
		this.cache.resetCacheExpiration();
	}

	@Override
	public void sendMessage(String message) {
		// The player is looked up by UUID on each call, so the stored player field does not decide
		// where the message goes.
		Player player = Bukkit.getPlayer(this.uuid);
		if (player != null) {
			player.sendMessage(message);
		}
		else {
			// When the player is not found on this server, the message is handed to the
			// communication manager by user id.
			this.provider.getCommunicationManager().sendUserMessage(this.userID, message);
		}
	}

	@Override
	public void sendMessage(String permission, String message) {
		Player player = Bukkit.getPlayer(this.uuid);
		if (player != null) {
			// Online players lacking the permission get nothing. The offline branch passes the
			// permission on without checking it here.
			if (!player.hasPermission(permission)) {
				return;
			}
			player.sendMessage(message);
		}
		else {
			this.provider.getCommunicationManager().sendUserMessage(this.userID, permission, message);
		}
	}

	@Override
	public void setConnect(IUserConnect connect) {
		this.connect = connect;
	}

	@Override
	public void setLanguagePreferences(UserLanguagePreferences userLanguagePreferences) {
		this.language = userLanguagePreferences;
	}

	@Override
	public void setName(String name) {
		Validate.notNull(name, "Name cannot be null");
		this.name = name;
	}

	@Override
	public void setPlayer(Player player) {
		this.player = player;
	}

	@Override
	public void setUserID(UserID userID) {
		this.userID = userID;
	}

	@Override
	public void setUUID(UUID uuid) {
		Validate.notNull(uuid, "UUID cannot be null");
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		return "User [userID=" + this.userID + ", type=" + this.type + ", uuid=" + this.uuid + ", name=" + this.name + "]";
	}

	private void initializeAttachments() {
		if (this.attachments == null) {
			this.attachments = new ConcurrentHashMap<>();
		}
	}

}
