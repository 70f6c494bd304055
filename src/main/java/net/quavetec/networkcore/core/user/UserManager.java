/*
 * Resolves and caches user records for the server, and records logins, logouts, chats, cooldowns
 * and language preferences through the user DAO. Every getUser lookup checks the in-memory set
 * first, then queries the DAO, and adds whatever it finds to that set, so later calls return the
 * same instance. Online players also carry their user in Bukkit metadata, which getUser(Player)
 * checks before anything else. The cache set is shared with the cleanup thread created in
 * enable(), and disable() dereferences that thread, so enable() must run before disable().
 */
package net.quavetec.networkcore.core.user;

import java.sql.Date;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.cache.CacheCleanupThread;
import net.quavetec.networkcore.core.event.user.IUserQuitEvent;
import net.quavetec.networkcore.core.event.user.IUserUpdateEvent;
import net.quavetec.networkcore.core.message.UserLanguagePreferences;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.util.TimedOperation;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.apache.commons.lang.Validate;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.MetadataValueAdapter;
import org.bukkit.plugin.Plugin;

/**
 * Easy to use manager which provides methods for all user objects and their properties. A user
 * object keeps track of their connects. Users are kept in a cache which is cleaned up by a
 * {@link CacheCleanupThread}. Use {@link IUser#keepCached(boolean)} to keep a user cached; online
 * players are also stored in the player metadata.
 */
public class UserManager {

    /**
     * Metadata entry that carries the IUser for a player. getUserFromPlayerMeta finds it by owning
     * plugin and class, then reads the user through getUser() after a cast. value() returns null,
     * so generic metadata readers get nothing useful from it.
     */
    private static class UserPlayerMeta extends MetadataValueAdapter {

        private IUser user;

        protected UserPlayerMeta(Plugin owningPlugin, IUser user) {
            super(owningPlugin);
            this.user = user;
        }

        public IUser getUser() {
            return this.user;
        }

        /**
         * Does nothing, so the stored user stays attached until setUserInPlayerMeta replaces the
         * entry.
         */
        @Override
        public void invalidate() {
            // does not expire
        }

        @Override
        public Object value() {
            return null;
        }

    }

    /**
     * Assigned only in enable(); until then disable() would dereference null.
     */
    private CacheCleanupThread<IUser> userCacheThread;

    /**
     * Shared by the lookup methods and the cleanup thread. The synchronized wrapper guards only
     * single calls, so each findInCache loop holds its lock while iterating.
     */
    private Collection<IUser> users = Collections.synchronizedCollection(new HashSet<IUser>());

    private INetworkCore provider;

    public UserManager(INetworkCore provider) {
        this.provider = provider;
    }

    public void createChat(IUserChat chat) {
        chat.setChatID(this.provider.getDAO().getUserDAO().createChat(chat));
    }

    public void createConnect(IUserConnect connect) {
        connect.setConnectID(this.provider.getDAO().getUserDAO().createConnect(connect));
    }

    /**
     * The DAO insert returns the new ID, which is set on the user before caching. The returned
     * user is therefore already cached and already has its ID.
     */
    public IUser createUser(UserType type, UUID uuid, String name) {
        IUser user = UserFactory.createUser(this.provider, type, uuid, name);
        user.setUserID(this.provider.getDAO().getUserDAO().createUser(user));
        putInCache(user);
        debug("Created new user " + toString(user));
        return user;
    }

    public void deleteExpiredCooldowns() {
        this.provider.getDAO().getUserDAO().deleteExpiredCooldowns();
    }

    /**
     * Disables the user manager and its components.
     */
    public void disable() {
        this.userCacheThread.disable();
    }

    /**
     * Enables the user manager and its components.
     */
    public void enable() {
        // start cache clean up thread
        this.userCacheThread = new CacheCleanupThread<IUser>("UserManager", "user", TimeUnit.SECONDS.toMillis(60)) {

            // Hands the cleanup thread this manager's live set rather than a copy, so removals
            // there and lookups here act on the same collection.
            @Override
            public Collection<IUser> getCache() {
                return UserManager.this.users;
            }

        };
        // Started with an interval argument of TimeUnit.SECONDS.toMillis(60), which is 60000.
        this.userCacheThread.start();
    }

    public IUserChat getChat(UserChatID chatID) {
        return this.provider.getDAO().getUserDAO().findChat(chatID);
    }

    public List<IUserChat> getChats(UserID userID) {
        return this.provider.getDAO().getUserDAO().findChats(userID);
    }

    public List<IUserChat> getChats(UserID userID, int startIndex, int count) {
        return this.provider.getDAO().getUserDAO().findChats(userID, startIndex, count);
    }

    public IUserConnect getLatestConnect(UserID userID) {
        return this.provider.getDAO().getUserDAO().findLatestConnect(userID);
    }

    public List<IUserConnect> getOpenConnects(ServerID serverID) {
        return this.provider.getDAO().getUserDAO().findOpenConnects(serverID);
    }

    /**
     * Returns null for any sender that is neither a Player nor the console, such as a command
     * block, so callers must handle null.
     */
    public IUser getUser(CommandSender sender) {
        IUser user = null;
        if (sender instanceof Player) {
            user = getUser((Player) sender);
        } else if (sender instanceof ConsoleCommandSender) {
            user = getUser((ConsoleCommandSender) sender);
        }
        return user;
    }

    /**
     * Finds the console by type and name. On the first call a user is created with a random UUID;
     * later calls match on the name, so that UUID plays no part in finding it again.
     */
    public IUser getUser(ConsoleCommandSender sender) {
        IUser user = getUser(UserType.MINECRAFT_CONSOLE, sender.getName());
        if (user == null) {
            user = createUser(UserType.MINECRAFT_CONSOLE, UUID.randomUUID(), sender.getName());
        }
        return user;
    }

    /**
     * Never returns null. It tries the UUID, then the player type with the name (case-insensitive
     * in the cache), and creates a user last. A player whose UUID is unknown but whose name
     * matches an existing player user gets that user back, and its stored UUID is not changed
     * here.
     */
    public IUser getUser(OfflinePlayer player) {
        IUser user = getUser(player.getUniqueId());
        if (user != null) {
            return user;
        }
        user = getUser(UserType.MINECRAFT_PLAYER, player.getName());
        if (user != null) {
            return user;
        }
        return createUser(UserType.MINECRAFT_PLAYER, player.getUniqueId(), player.getName());
    }

    /**
     * The fast path reads the user from metadata. On a miss the user is resolved through the
     * OfflinePlayer path, pinned with keepCached(true) and written to metadata, so the next call
     * for this player takes the fast path.
     */
    public IUser getUser(Player player) {
        TimedOperation time = new TimedOperation();
        // player meta
        IUser user = getUserFromPlayerMeta(player);
        if (user != null) {
            debug("Retrieved user from player meta " + toString(user) + "; took "
                    + time.timeElapsed() + " ms");
            return user;
        }
        // The cast selects the OfflinePlayer overload; without it this call would resolve to
        // getUser(Player) again and recurse.
        user = getUser((OfflinePlayer) player);
        user.keepCached(true);
        setUserInPlayerMeta(player, user);
        return user;
    }

    /**
     * Misses are not cached, so an unknown ID queries the DAO on every call.
     */
    public IUser getUser(UserID userID) {
        IUser user = findInCache(userID);
        if (user != null) {
            return user;
        }
        user = this.provider.getDAO().getUserDAO().findUserByID(userID);
        if (user != null) {
            debug("Retrieved user from dao by id " + toString(user));
            putInCache(user);
        }
        return user;
    }

    /**
     * The name is matched case-insensitively in the cache; the DAO match rules are not visible
     * here.
     */
    public IUser getUser(UserType type, String name) {
        IUser user = findInCache(type, name);
        if (user != null) {
            return user;
        }
        user = this.provider.getDAO().getUserDAO().findUserByTypeAndName(type, name);
        if (user != null) {
            debug("Retrieved user from dao by type and name " + toString(user));
            putInCache(user);
        }
        return user;
    }

    public IUser getUser(UUID uuid) {
        IUser user = findInCache(uuid);
        if (user != null) {
            return user;
        }
        user = this.provider.getDAO().getUserDAO().findUserByUUID(uuid);
        if (user != null) {
            debug("Retrieved user from dao by uuid " + toString(user));
            putInCache(user);
        }
        return user;
    }

    public int getUserCount() {
        return this.provider.getDAO().getUserDAO().findUserCount();
    }

    /**
     * Dereferences the DAO result directly, so the DAO must return non-null preferences. The
     * message manager is attached before return.
     */
    public UserLanguagePreferences getUserLanguagePreferences(UserID userID) {
        UserLanguagePreferences pref = this.provider.getDAO().getUserDAO()
                .findUserLanguagePreferences(userID);
        pref.setMessageManager(this.provider.getMessageManager());
        return pref;
    }

    public List<IUser> getUsers() {
        // replaceByCache swaps in cached instances, so the returned list shares objects with the
        // cache and adds newly loaded users to it.
        List<IUser> users = this.provider.getDAO().getUserDAO().findUsers();
        replaceByCache(users);
        return users;
    }

    public List<IUser> getUsers(int startIndex, int count) {
        List<IUser> users = this.provider.getDAO().getUserDAO().findUsers(startIndex, count);
        replaceByCache(users);
        return users;
    }

    /**
     * The connect starts with a null ID and a null quit date; createConnect stores the ID from the
     * DAO insert before the connect is attached to the user.
     */
    public void handleLogin(IUser user, String name, String host) {
        user.keepCached(true);
        IUserConnect connect = new UserConnect(null, user.getUserID(),
                Server.getLocalServer().getRuntime().getRuntimeID(), name, host,
                new Date(System.currentTimeMillis()), null);
        createConnect(connect);
        user.setConnect(connect);
    }

    /**
     * Undoes handleLogin. The quit date is stamped and persisted only when a connect is attached,
     * but the player is cleared in every case.
     */
    public void handleLogout(IUser user) {
        user.keepCached(false);
        if (user.hasConnect()) {
            IUserConnect connect = user.getConnect();
            connect.setQuitDate(new Date(System.currentTimeMillis()));
            updateConnect(connect);
            user.setConnect(null);
        }
        user.setPlayer(null);
    }

    public void loadCooldown(CooldownAttachment cooldown) {
        this.provider.getDAO().getUserDAO().loadCooldown(cooldown);
    }

    public void onUserQuit(IUserQuitEvent e) {
        IUser user = findInCache(e.getUserID());
        if (user == null) {
            return;
        }

    }

    public void onUserUpdate(IUserUpdateEvent e) {
        refreshUser(e.getUserID());
    }

    /**
     * Copies only the name and UUID onto the existing instance, so references held elsewhere stay
     * valid. If the DAO finds no record, the user is left unchanged.
     */
    public void refreshUser(IUser user) {
        IUser refreshedUser = this.provider.getDAO().getUserDAO()
                .findUserByID(user.getUserID());
        if (refreshedUser == null) {
            return;
        }
        user.setName(refreshedUser.getName());
        user.setUUID(refreshedUser.getUUID());
        debug("Refreshed user " + toString(user));
    }

    /**
     * Only cached users are refreshed; an uncached user is read fresh from the DAO on its next
     * lookup anyway.
     */
    public void refreshUser(UserID userID) {
        IUser user = findInCache(userID);
        if (user == null) {
            return;
        }
        refreshUser(user);
    }

    public void setCooldown(UserID userID, PluginID pluginID, String key, long expiration) {
        this.provider.getDAO().getUserDAO().setCooldown(userID, pluginID, key, expiration);
    }

    public void updateConnect(IUserConnect connect) {
        this.provider.getDAO().getUserDAO().updateConnect(connect);
    }

    public void updateUser(IUser user) {
        this.provider.getDAO().getUserDAO().updateUser(user);
    }

    public void updateUserLanguagePreferences(UserLanguagePreferences preferences) {
        this.provider.getDAO().getUserDAO().updateUserLanguagePreferences(preferences);
    }

    /**
     * Goes through getUser, so a true result also leaves the user in the cache.
     */
    public boolean userExists(UserID userID) {
        return getUser(userID) != null;
    }

    public boolean userExists(UserType type, String name) {
        return getUser(type, name) != null;
    }

    public boolean userExists(UUID uuid) {
        return getUser(uuid) != null;
    }

    /**
     * The body is empty, so every debug message is discarded, although callers still build the
     * message strings.
     */
    private void debug(String message) {
        // debug output is disabled
    }

    /**
     * Linear scan, so lookup cost grows with the cache size; the first match by ID is returned.
     */
    private IUser findInCache(UserID userID) {
        synchronized (this.users) {
            for (IUser user : this.users) {
                if (user.getUserID().equals(userID)) {
                    debug("Retrieved user from cache by id " + toString(user));
                    return user;
                }
            }
        }
        return null;
    }

    private IUser findInCache(UserType type, String name) {
        synchronized (this.users) {
            for (IUser user : this.users) {
                // Both the type and the name must match, and the name comparison ignores case:
                // "Steve" finds a cached "steve" only for the same type.
                if (user.getType() == type && user.getName().equalsIgnoreCase(name)) {
                    debug("Retrieved user from cache by type and name " + toString(user));
                    return user;
                }
            }
        }
        return null;
    }

    private IUser findInCache(UUID uuid) {
        synchronized (this.users) {
            for (IUser user : this.users) {
                if (user.getUUID().equals(uuid)) {
                    debug("Retrieved user from cache by uuid " + toString(user));
                    return user;
                }
            }
        }
        return null;
    }

    private IUser getUserFromPlayerMeta(Player player) {
        TimedOperation time = new TimedOperation();
        // Bukkit keeps one value per plugin under a key, so this list can hold entries from other
        // plugins as well.
        List<MetadataValue> playerMeta = player.getMetadata("user");
        for (MetadataValue meta : playerMeta) {
            debug("Meta#owningPlugin " + meta.getOwningPlugin().getName());
            // Identity comparison against the plugin instance; entries of the right class but
            // owned by another plugin are skipped.
            if (meta.getOwningPlugin() != NetworkSpigot.getInstance()
                    || !(meta instanceof UserPlayerMeta)) {
                continue;
            }
            UserPlayerMeta userMeta = (UserPlayerMeta) meta;
            IUser user = userMeta.getUser();
            debug("Retrieved user from player meta " + toString(user) + "; took "
                    + time.timeElapsed() + " ms");
            return user;
        }
        return null;
    }

    private void putInCache(IUser user) {
        // Commons Lang Validate throws IllegalArgumentException on null, so a null user never
        // enters the set.
        Validate.notNull(user);
        this.users.add(user);
        debug("Added user to cache " + toString(user));
    }

    /**
     * Works in place. For [A(id1), B(id2)] with id1 already cached, slot 0 becomes the cached
     * instance and B is added to the cache as loaded.
     */
    private void replaceByCache(List<IUser> users) {
        for (int i = 0; i < users.size(); i++) {
            IUser user = users.get(i);
            IUser cachedUser = findInCache(user.getUserID());
            if (cachedUser != null) {
                users.set(i, cachedUser);
            } else {
                putInCache(user);
            }
        }
    }

    private void setUserInPlayerMeta(Player player, IUser user) {
        // Registered under this plugin, so a later call replaces this plugin's earlier "user"
        // entry instead of adding a second one.
        player.setMetadata("user", new UserPlayerMeta(NetworkSpigot.getInstance(), user));
        debug("Set user in player meta " + toString(user));
    }

    /**
     * Null-safe so debug calls can log a lookup that found nothing.
     */
    private String toString(IUser user) {
        if (user == null) {
            return "null";
        }
        return user.toString();
    }

}
