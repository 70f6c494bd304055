/*
 * Defines storage for users and their activity: chat records, connect records, cooldowns and
 * language preferences, all tied to a UserID. A user can be found by UserID, by UUID, or by type
 * plus name. Paged lists take startIndex then count, and findUsersByName pairs with
 * findUsersByNameCount for the total. Cooldowns are written with setCooldown, read back into a
 * CooldownAttachment by loadCooldown, and cleared by deleteExpiredCooldowns.
 */
package net.quavetec.networkcore.core.dao;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.quavetec.networkcore.core.message.UserLanguagePreferences;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.user.CooldownAttachment;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.IUserChat;
import net.quavetec.networkcore.core.user.IUserConnect;
import net.quavetec.networkcore.core.user.UserChatID;
import net.quavetec.networkcore.core.user.UserConnectID;
import net.quavetec.networkcore.core.user.UserID;
import net.quavetec.networkcore.core.user.UserType;

public interface IUserDAO
{

    /**
     * Returns the total as a long; the interface fixes no time unit.
     */
    long calculateOnlineTime( UserID userID ) throws DAOException;

    UserChatID createChat( IUserChat userChat ) throws DAOException;

    UserConnectID createConnect( IUserConnect userConnect ) throws DAOException;

    UserID createUser( IUser user ) throws DAOException;

    void deleteExpiredCooldowns() throws DAOException;

    void deleteUser( UserID userID ) throws DAOException;

    IUserChat findChat( UserChatID userChatID ) throws DAOException;

    List<IUserChat> findChats( UserID userID ) throws DAOException;

    /**
     * With startIndex 40 and count 20, chats 41 to 60 of the result are requested.
     */
    List<IUserChat> findChats( UserID userID, int startIndex, int count ) throws DAOException;

    IUserConnect findConnect( UserConnectID userConnectID ) throws DAOException;

    List<IUserConnect> findConnects( UserID userID ) throws DAOException;

    List<IUserConnect> findConnects( UserID userID, int startIndex, int count ) throws DAOException;

    /**
     * Returns a single connect record, the counterpart of findLatestConnect below.
     */
    IUserConnect findFirstConnect( UserID userID ) throws DAOException;

    List<IUserChat> findLatestChats( UserID userID, int startIndex, int count ) throws DAOException;

    IUserConnect findLatestConnect( UserID userID ) throws DAOException;

    List<IUserConnect> findLatestConnects( UserID userID, int startIndex, int count ) throws DAOException;

    List<IUser> findNewUsers( Date since ) throws DAOException;

    int findOnlineUserCount( Date date ) throws DAOException;

    /**
     * Keyed by ServerID rather than UserID, so the result spans every user on that server.
     */
    List<IUserConnect> findOpenConnects( ServerID serverID ) throws DAOException;

    IUser findUserByID( UserID userID ) throws DAOException;

    /**
     * A name alone is not the key; the UserType must match as well.
     */
    IUser findUserByTypeAndName( UserType type, String name ) throws DAOException;

    IUser findUserByUUID( UUID uuid ) throws DAOException;

    /**
     * Finds the count of the registered users.
     *
     * @return the total users
     * @throws DAOException
     *             if a problem occurred
     */
    int findUserCount() throws DAOException;

    UserLanguagePreferences findUserLanguagePreferences( UserID userID ) throws DAOException;

    List<IUser> findUsers() throws DAOException;

    List<IUser> findUsers( int startIndex, int count ) throws DAOException;

    List<IUser> findUsersByName( String name, int startIndex, int count ) throws DAOException;

    int findUsersByNameCount( String name );

    /**
     * Returns nothing, so whatever it loads has to come back through the passed
     * CooldownAttachment.
     */
    void loadCooldown( CooldownAttachment cooldownAttachment ) throws DAOException;

    /**
     * A cooldown is keyed by user, plugin and key string together; this method declares no
     * DAOException.
     */
    void setCooldown( UserID userID, PluginID pluginID, String key, long expiration );

    void updateConnect( IUserConnect userConnect ) throws DAOException;

    void updateUser( IUser user ) throws DAOException;

    /**
     * Takes no separate UserID, so the preferences object itself must identify the user, as the
     * one from findUserLanguagePreferences does.
     */
    void updateUserLanguagePreferences( UserLanguagePreferences userLanguagePreferences ) throws DAOException;

}
