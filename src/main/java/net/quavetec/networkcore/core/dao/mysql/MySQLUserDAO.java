/*
 * Maps users, their server connects, chat lines, cooldowns and language preferences between MySQL
 * tables and the project's user objects through plain JDBC. Each call borrows a connection from
 * the shared MySQLDAOManager, runs one prepared statement (or, for language preferences, a delete
 * followed by inserts), turns rows into objects through the private extract helpers or inline
 * constructors, and wraps any SQLException in a DAOException. Connections go back through the
 * manager's closeConnection in a finally block, except in findNewUsers and findOnlineUserCount,
 * which close them with try-with-resources. No state is kept between calls apart from the manager
 * reference. Tables are related through joins on connect_id, user_id and runtime_id.
 */
package net.quavetec.networkcore.core.dao.mysql;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.quavetec.networkcore.core.dao.DAOException;
import net.quavetec.networkcore.core.dao.IUserDAO;
import net.quavetec.networkcore.core.message.LanguageID;
import net.quavetec.networkcore.core.message.UserLanguagePreferences;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.server.ServerRuntimeID;
import net.quavetec.networkcore.core.user.CooldownAttachment;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.IUserChat;
import net.quavetec.networkcore.core.user.IUserConnect;
import net.quavetec.networkcore.core.user.UserChat;
import net.quavetec.networkcore.core.user.UserChatID;
import net.quavetec.networkcore.core.user.UserConnect;
import net.quavetec.networkcore.core.user.UserConnectID;
import net.quavetec.networkcore.core.user.UserFactory;
import net.quavetec.networkcore.core.user.UserID;
import net.quavetec.networkcore.core.user.UserType;
import net.quavetec.networkcore.core.util.SQLUtil;

public class MySQLUserDAO implements IUserDAO {

  /**
   * Name of the user table, concatenated into the SQL of the user queries; the connect, chat,
   * cooldown and language tables are written literally in their statements instead.
   */
  public static final String USER_TABLE = "ncore_user";
  /**
   * Shared manager that supplies and releases connections and provides the provider handed to
   * UserFactory when rows become users.
   */
  private final MySQLDAOManager dao;

  /**
   * Only stores the manager and opens no connection, so a broken database setup first surfaces on
   * the first query.
   */
  public MySQLUserDAO(final MySQLDAOManager dao) throws DAOException {

    this.dao = dao;
  }

  /**
   * Sums, over all connects of the user, the seconds between join_date and quit_date, using NOW()
   * for a connect that has not ended. For example, a connect from 10:00 to 10:30 plus an open one
   * that began 5 minutes ago gives 1800 + 300 = 2100. With no connects, SUM yields SQL NULL, which
   * getLong reads as 0.
   */
  @Override
  public long calculateOnlineTime(final UserID userID) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "SELECT SUM(TIMESTAMPDIFF(SECOND, join_date, CASE WHEN quit_date IS NULL THEN NOW() ELSE quit_date END)) AS total FROM ncore_user_connect WHERE user_id=?");
      ps.setInt(1, userID.getValue());
      final ResultSet rs = ps.executeQuery();
      if (!rs.next()) {
        return -1;
      }
      return rs.getLong("total");
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Inserts one chat line under its connect and returns the database-generated chat_id, requested
   * by column name when the statement is prepared and read back through getGeneratedKeys. That id
   * is read as a long, unlike the int ids of connects and users.
   */
  @Override
  public UserChatID createChat(final IUserChat chat) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "INSERT INTO ncore_user_chat (connect_id, date, message, cancelled) VALUES (?, ?, ?, ?)",
          new String[] {"chat_id"});
      ps.setInt(1, chat.getConnectID().getValue());
      ps.setTimestamp(2, SQLUtil.dateToTimestamp(chat.getDate()));
      ps.setString(3, chat.getMessage());
      ps.setBoolean(4, chat.isCancelled());
      ps.executeUpdate();
      final ResultSet rs = ps.getGeneratedKeys();
      // An insert that produced no key is reported as a DAOException without a cause, so callers
      // get an exception rather than a null id.
      if (!rs.next()) {
        throw new DAOException();
      }
      return new UserChatID(rs.getLong(1));
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Inserts a connect row and returns its generated connect_id. The quit date is optional: an
   * ongoing session is written with an explicit SQL NULL, which is what the quit_date IS NULL
   * tests in findOnlineUserCount and findOpenConnects, and the NOW() fallback in
   * calculateOnlineTime, treat as still running.
   */
  @Override
  public UserConnectID createConnect(final IUserConnect connect) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "INSERT INTO ncore_user_connect (user_id, runtime_id, name, ip, join_date, quit_date) VALUES (?, ?, ?, ?, ?, ?)",
          new String[] {"connect_id"});
      ps.setInt(1, connect.getUserID().getValue());
      ps.setInt(2, connect.getRuntimeID().getValue());
      ps.setString(3, connect.getName());
      ps.setString(4, connect.getIP());
      ps.setTimestamp(5, new Timestamp(connect.getJoinDate().getTime()));
      if (connect.hasQuitDate()) {
        ps.setTimestamp(6, new Timestamp(connect.getQuitDate().getTime()));
      } else {
        ps.setNull(6, Types.TIMESTAMP);
      }
      ps.executeUpdate();
      final ResultSet rs = ps.getGeneratedKeys();
      if (!rs.next()) {
        throw new DAOException();
      }
      return new UserConnectID(rs.getInt(1));
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Inserts the user's type value, UUID text and name and returns the generated user_id. Any id
   * already held by the passed user is not written, so the database assigns it.
   */
  @Override
  public UserID createUser(final IUser user) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "INSERT INTO " + MySQLUserDAO.USER_TABLE + " (type, uuid, name) VALUES (?, ?, ?)",
          new String[] {"user_id"});
      ps.setInt(1, user.getType().getValue());
      ps.setString(2, user.getUUID().toString());
      ps.setString(3, user.getName());
      ps.executeUpdate();
      final ResultSet rs = ps.getGeneratedKeys();
      if (!rs.next()) {
        throw new DAOException("No UserID was generated");
      }
      return new UserID(rs.getInt(1));
    } catch (final SQLException e) {
      throw new DAOException("Failed to create user", e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Removes each cooldown row whose expiration lies in the past according to the database clock.
   * Rows written by setCooldown carry JVM-side epoch milliseconds, so any difference between the
   * two clocks shifts when a row is removed.
   */
  @Override
  public void deleteExpiredCooldowns() throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      connection.createStatement().executeUpdate("DELETE FROM ncore_user_cooldown WHERE expiration < NOW()");
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Deletes only the row with this id from the user table. A missing id is not an error; the
   * statement simply affects zero rows.
   */
  @Override
  public void deleteUser(final UserID userID) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement("DELETE FROM " + MySQLUserDAO.USER_TABLE + " WHERE user_id=?");
      ps.setInt(1, userID.getValue());
      ps.executeUpdate();
    } catch (final SQLException e) {
      throw new DAOException("Failed to delete user", e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Looks up one chat line by id and returns null when no row matches, so callers check for null
   * rather than catch an exception.
   */
  @Override
  public IUserChat findChat(final UserChatID chatID) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement("SELECT * FROM ncore_user_chat WHERE chat_id = ?");
      ps.setLong(1, chatID.getValue());
      final ResultSet rs = ps.executeQuery();
      if (!rs.next()) {
        return null;
      }
      return extractChatFromResultSet(rs);
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Returns the user's chat lines across all their connects by joining chats to connects on
   * connect_id and filtering on the connect's user_id. The query has no ORDER BY, so list order is
   * whatever MySQL returns. An unknown user gives an empty list.
   */
  @Override
  public List<IUserChat> findChats(final UserID userID) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "SELECT a.chat_id, a.connect_id, a.date, a.message, a.cancelled FROM ncore_user_chat a INNER JOIN ncore_user_connect b ON a.connect_id = b.connect_id WHERE b.user_id = ?");
      ps.setInt(1, userID.getValue());
      final ResultSet rs = ps.executeQuery();
      final List<IUserChat> list = new ArrayList<>();
      while (rs.next()) {
        list.add(extractChatFromResultSet(rs));
      }
      return list;
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Paged variant of findChats. MySQL's LIMIT offset,count skips startIndex rows and returns at
   * most count, so startIndex 20 with count 10 yields rows 21 to 30 of the join.
   */
  @Override
  public List<IUserChat> findChats(final UserID userID,
      final int startIndex,
      final int count) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "SELECT a.chat_id, a.connect_id, a.date, a.message, a.cancelled FROM ncore_user_chat a INNER JOIN ncore_user_connect b ON a.connect_id = b.connect_id WHERE b.user_id = ? LIMIT ?,?");
      ps.setInt(1, userID.getValue());
      ps.setInt(2, startIndex);
      ps.setInt(3, count);
      final ResultSet rs = ps.executeQuery();
      final List<IUserChat> list = new ArrayList<>();
      while (rs.next()) {
        list.add(extractChatFromResultSet(rs));
      }
      return list;
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Fetches one connect by id through extractConnectFromResultSet and returns null when none
   * exists. SELECT * is used because the helper reads user_id, which the per-user connect queries
   * below do not select.
   */
  @Override
  public IUserConnect findConnect(final UserConnectID connectID) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement("SELECT * FROM ncore_user_connect WHERE connect_id = ?");
      ps.setInt(1, connectID.getValue());
      final ResultSet rs = ps.executeQuery();
      if (!rs.next()) {
        return null;
      }
      return extractConnectFromResultSet(rs);
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Lists all connects of one user. user_id is not selected; the caller's userID is put into each
   * UserConnect, which matches because the WHERE clause filters on it.
   */
  @Override
  public List<IUserConnect> findConnects(final UserID userID) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "SELECT connect_id, runtime_id, name, ip, join_date, quit_date FROM ncore_user_connect WHERE user_id = ?");
      ps.setInt(1, userID.getValue());
      final ResultSet rs = ps.executeQuery();
      final List<IUserConnect> list = new ArrayList<>();
      while (rs.next()) {
        // quit_date is null for an ongoing connect, so it goes through SQLUtil.timestampToDate,
        // whereas join_date is read straight into a Date via getTime.
        final Date quitDate = SQLUtil.timestampToDate(rs.getTimestamp("quit_date"));
        list.add(new UserConnect(new UserConnectID(rs.getInt("connect_id")), userID, new ServerRuntimeID(rs.getInt("runtime_id")),
            rs.getString("name"), rs.getString("ip"), new Date(rs.getTimestamp("join_date").getTime()), quitDate));
      }
      return list;
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Same mapping as findConnects, paged with LIMIT offset,count. For example, startIndex 0 and
   * count 5 return at most the first five matching rows.
   */
  @Override
  public List<IUserConnect> findConnects(final UserID userID,
      final int startIndex,
      final int count) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "SELECT connect_id, runtime_id, name, ip, join_date, quit_date FROM ncore_user_connect WHERE user_id = ? LIMIT ?, ?");
      ps.setInt(1, userID.getValue());
      ps.setInt(2, startIndex);
      ps.setInt(3, count);
      final ResultSet rs = ps.executeQuery();
      final List<IUserConnect> list = new ArrayList<>();
      while (rs.next()) {
        final Date quitDate = SQLUtil.timestampToDate(rs.getTimestamp("quit_date"));
        list.add(new UserConnect(new UserConnectID(rs.getInt("connect_id")), userID, new ServerRuntimeID(rs.getInt("runtime_id")),
            rs.getString("name"), rs.getString("ip"), new Date(rs.getTimestamp("join_date").getTime()), quitDate));
      }
      return list;
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Orders by connect_id ascending, so the connect with the lowest id counts as the first, not the
   * one with the earliest join_date. LIMIT 0, 1 keeps only that row, and null is returned when the
   * user has no connects.
   */
  @Override
  public IUserConnect findFirstConnect(final UserID userID) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "SELECT connect_id, runtime_id, name, ip, join_date, quit_date FROM ncore_user_connect WHERE user_id = ? ORDER BY (connect_id) ASC LIMIT 0, 1");
      ps.setInt(1, userID.getValue());
      final ResultSet rs = ps.executeQuery();
      if (!rs.next()) {
        return null;
      }
      final Date quitDate = SQLUtil.timestampToDate(rs.getTimestamp("quit_date"));
      return new UserConnect(new UserConnectID(rs.getInt("connect_id")), userID, new ServerRuntimeID(rs.getInt("runtime_id")),
          rs.getString("name"), rs.getString("ip"), new Date(rs.getTimestamp("join_date").getTime()), quitDate);
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Returns the newest chat lines first. Ordering by chat_id descending before LIMIT makes
   * startIndex 0, count 10 return the user's ten highest chat ids, and startIndex 10 the ten after
   * those.
   */
  @Override
  public List<IUserChat> findLatestChats(final UserID userID,
      final int startIndex,
      final int count) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "SELECT a.chat_id, a.connect_id, a.date, a.message, a.cancelled FROM ncore_user_chat a INNER JOIN ncore_user_connect b ON a.connect_id = b.connect_id WHERE b.user_id = ? ORDER BY (a.chat_id) DESC LIMIT ?,?");
      ps.setInt(1, userID.getValue());
      ps.setInt(2, startIndex);
      ps.setInt(3, count);
      final ResultSet rs = ps.executeQuery();
      final List<IUserChat> list = new ArrayList<>();
      while (rs.next()) {
        list.add(extractChatFromResultSet(rs));
      }
      return list;
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Mirror of findFirstConnect with descending order. It returns the connect with the highest
   * connect_id, whose quit date may still be null, or null when the user has no connects.
   */
  @Override
  public IUserConnect findLatestConnect(final UserID userID) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "SELECT connect_id, runtime_id, name, ip, join_date, quit_date FROM ncore_user_connect WHERE user_id = ? ORDER BY (connect_id) DESC LIMIT 0, 1");
      ps.setInt(1, userID.getValue());
      final ResultSet rs = ps.executeQuery();
      if (!rs.next()) {
        return null;
      }
      final Date quitDate = SQLUtil.timestampToDate(rs.getTimestamp("quit_date"));
      return new UserConnect(new UserConnectID(rs.getInt("connect_id")), userID, new ServerRuntimeID(rs.getInt("runtime_id")),
          rs.getString("name"), rs.getString("ip"), new Date(rs.getTimestamp("join_date").getTime()), quitDate);
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Pages through the user's connects from the highest connect_id downward, building each one the
   * same way as findConnects.
   */
  @Override
  public List<IUserConnect> findLatestConnects(final UserID userID,
      final int startIndex,
      final int count) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "SELECT connect_id, runtime_id, name, ip, join_date, quit_date FROM ncore_user_connect WHERE user_id = ? ORDER BY (connect_id) DESC LIMIT ?, ?");
      ps.setInt(1, userID.getValue());
      ps.setInt(2, startIndex);
      ps.setInt(3, count);
      final ResultSet rs = ps.executeQuery();
      final List<IUserConnect> list = new ArrayList<>();
      while (rs.next()) {
        final Date quitDate = SQLUtil.timestampToDate(rs.getTimestamp("quit_date"));
        list.add(new UserConnect(new UserConnectID(rs.getInt("connect_id")), userID, new ServerRuntimeID(rs.getInt("runtime_id")),
            rs.getString("name"), rs.getString("ip"), new Date(rs.getTimestamp("join_date").getTime()), quitDate));
      }
      return list;
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Returns users whose earliest join_date over all their connects is later than joinedAfter.
   * Grouping by user_id collapses each user's connects into one group, and HAVING MIN(join_date) >
   * ? drops anyone who connected at or before that instant. For joinedAfter at 12:00, a user with
   * connects at 11:00 and 13:00 is excluded, while one first seen at 12:30 is included. Users
   * without any connect never appear because of the inner join.
   */
  @Override
  public List<IUser> findNewUsers(final Date joinedAfter) throws DAOException {

    // The connection is closed by try-with-resources here instead of being handed to the manager's
    // closeConnection.
    try (Connection con = this.dao.getConnection()) {
      final PreparedStatement ps = con.prepareStatement(
          "SELECT b.* FROM ncore_user_connect a INNER JOIN ncore_user b ON a.user_id = b.user_id GROUP BY (user_id) HAVING MIN(join_date) > ?");
      ps.setTimestamp(1, SQLUtil.dateToTimestamp(joinedAfter));
      final ResultSet rs = ps.executeQuery();
      final List<IUser> users = new ArrayList<>();
      while (rs.next()) {
        users.add(extractUserFromResultSet(rs));
      }
      return users;
    } catch (final SQLException e) {
      throw new DAOException(e);
    }
  }

  /**
   * Counts connect rows active at the given instant. AND binds tighter than OR, so a row counts if
   * it joined before the date and either quit after it or has not quit. With date 12:00, a connect
   * from 11:00 to 13:00 and an open one from 11:30 count, while one from 12:10 does not. Rows are
   * counted, not distinct users, so two overlapping connects of one user count twice.
   */
  @Override
  public int findOnlineUserCount(final Date date) throws DAOException {

    try (Connection con = this.dao.getConnection()) {
      final PreparedStatement ps = con.prepareStatement(
          "SELECT COUNT(*) FROM ncore_user_connect WHERE join_date<? AND quit_date>? OR join_date<? AND quit_date IS NULL");
      // The same instant fills all three placeholders, one per comparison.
      ps.setTimestamp(1, SQLUtil.dateToTimestamp(date));
      ps.setTimestamp(2, SQLUtil.dateToTimestamp(date));
      ps.setTimestamp(3, SQLUtil.dateToTimestamp(date));
      final ResultSet rs = ps.executeQuery();
      if (!rs.next()) {
        throw new DAOException();
      }
      return rs.getInt(1);
    } catch (final SQLException e) {
      throw new DAOException(e);
    }
  }

  /**
   * Lists connects still open on any runtime of the given server. The join through
   * ncore_server_runtime maps runtime_id to server_id, and quit_date IS NULL keeps only unfinished
   * sessions, which is why null is passed as the quit date.
   */
  @Override
  public List<IUserConnect> findOpenConnects(final ServerID serverID) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "SELECT a.connect_id, a.user_id, a.runtime_id, a.name, a.ip, a.join_date FROM ncore_user_connect a INNER JOIN ncore_server_runtime b ON a.runtime_id = b.runtime_id WHERE b.server_id = ? AND a.quit_date IS NULL");
      ps.setInt(1, serverID.getValue());
      final ResultSet rs = ps.executeQuery();
      final List<IUserConnect> list = new ArrayList<>();
      while (rs.next()) {
        list.add(new UserConnect(new UserConnectID(rs.getInt("connect_id")), new UserID(rs.getInt("user_id")),
            new ServerRuntimeID(rs.getInt("runtime_id")), rs.getString("name"), rs.getString("ip"),
            new Date(rs.getTimestamp("join_date").getTime()), null));
      }
      return list;
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Loads one user by id and builds it through extractUserFromResultSet; null means no such row.
   */
  @Override
  public IUser findUserByID(final UserID userID) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection
          .prepareStatement("SELECT * FROM " + MySQLUserDAO.USER_TABLE + " WHERE user_id=?");
      ps.setInt(1, userID.getValue());
      final ResultSet rs = ps.executeQuery();
      if (!rs.next()) {
        return null;
      }
      return extractUserFromResultSet(rs);
    } catch (final SQLException e) {
      throw new DAOException("Failed to find user by id", e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Finds a user by type value and exact name. If several rows match, only the first one the
   * database returns is used.
   */
  @Override
  public IUser findUserByTypeAndName(final UserType type, final String name) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection
          .prepareStatement("SELECT * FROM " + MySQLUserDAO.USER_TABLE + " WHERE type=? AND name=?");
      ps.setInt(1, type.getValue());
      ps.setString(2, name);
      final ResultSet rs = ps.executeQuery();
      if (!rs.next()) {
        return null;
      }
      return extractUserFromResultSet(rs);
    } catch (final SQLException e) {
      throw new DAOException("Failed to find user by type and name", e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Matches on the UUID's toString form, the same text createUser and updateUser store, so lookups
   * depend on both sides producing identical text.
   */
  @Override
  public IUser findUserByUUID(final UUID uuid) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection
          .prepareStatement("SELECT * FROM " + MySQLUserDAO.USER_TABLE + " WHERE uuid=?");
      ps.setString(1, uuid.toString());
      final ResultSet rs = ps.executeQuery();
      if (!rs.next()) {
        return null;
      }
      return extractUserFromResultSet(rs);
    } catch (final SQLException e) {
      throw new DAOException("Failed to find user by uuid", e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Total number of rows in the user table, read from the single COUNT(*) column.
   */
  @Override
  public int findUserCount() throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement("SELECT COUNT(*) FROM " + MySQLUserDAO.USER_TABLE);
      final ResultSet rs = ps.executeQuery();
      if (!rs.next()) {
        throw new DAOException();
      }
      return rs.getInt(1);
    } catch (final SQLException e) {
      throw new DAOException("Failed to find users", e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Builds the user's language list in ascending priority, the list index that
   * updateUserLanguagePreferences writes, so the list comes back in the order it was saved. A user
   * with no rows gets a preferences object holding an empty list.
   */
  @Override
  public UserLanguagePreferences findUserLanguagePreferences(final UserID userID) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection
          .prepareStatement("SELECT language_id FROM ncore_user_language WHERE user_id=? ORDER BY (priority)");
      ps.setInt(1, userID.getValue());
      final ResultSet rs = ps.executeQuery();
      final List<LanguageID> list = Lists.newArrayList();
      while (rs.next()) {
        list.add(new LanguageID(rs.getInt("language_id")));
      }
      return new UserLanguagePreferences(userID, list);
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Loads all user rows at once without paging; findUsers(int, int) is the paged form.
   */
  @Override
  public List<IUser> findUsers() throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + MySQLUserDAO.USER_TABLE);
      final ResultSet rs = ps.executeQuery();
      final List<IUser> users = new ArrayList<>();
      while (rs.next()) {
        users.add(extractUserFromResultSet(rs));
      }
      return users;
    } catch (final SQLException e) {
      throw new DAOException("Failed to find users", e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Pages through the user table with LIMIT offset,count. startIndex 50 and count 25 yield rows 51
   * to 75 in the order MySQL returns them.
   */
  @Override
  public List<IUser> findUsers(final int startIndex, final int count) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + MySQLUserDAO.USER_TABLE + " LIMIT ?,?");
      ps.setInt(1, startIndex);
      ps.setInt(2, count);
      final ResultSet rs = ps.executeQuery();
      final List<IUser> users = new ArrayList<>();
      while (rs.next()) {
        users.add(extractUserFromResultSet(rs));
      }
      return users;
    } catch (final SQLException e) {
      throw new DAOException("Failed to find users", e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Substring search: the name is wrapped as %name% for LIKE, so "ab" matches "Crabby". A percent
   * sign or underscore inside name also acts as a LIKE wildcard. Results are paged like
   * findUsers(int, int).
   */
  @Override
  public List<IUser> findUsersByName(final String name, final int startIndex, final int count) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection
          .prepareStatement("SELECT * FROM " + MySQLUserDAO.USER_TABLE + " WHERE name LIKE ? LIMIT ?,?");
      ps.setString(1, "%" + name + "%");
      ps.setInt(2, startIndex);
      ps.setInt(3, count);
      final ResultSet rs = ps.executeQuery();
      final List<IUser> users = new ArrayList<>();
      while (rs.next()) {
        users.add(extractUserFromResultSet(rs));
      }
      return users;
    } catch (final SQLException e) {
      throw new DAOException("Failed to find users", e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Counts the same matches as findUsersByName without paging. It uses the identical %filterName%
   * pattern, so the total agrees with the pages that method returns.
   */
  @Override
  public int findUsersByNameCount(final String filterName) {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection
          .prepareStatement("SELECT COUNT(*) FROM " + MySQLUserDAO.USER_TABLE + " WHERE name LIKE ?");
      ps.setString(1, "%" + filterName + "%");
      final ResultSet rs = ps.executeQuery();
      if (!rs.next()) {
        throw new DAOException("No result");
      }
      return rs.getInt(1);
    } catch (final SQLException e) {
      throw new DAOException("Failed to find users", e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Loads each stored cooldown of the attachment's user into it, turning the absolute expiration
   * into remaining milliseconds against the JVM clock. An expiration 90 seconds ahead becomes
   * 90000, and a row already past but not yet removed by deleteExpiredCooldowns yields a negative
   * value. The final false argument is the same for every row.
   */
  @Override
  public void loadCooldown(final CooldownAttachment cooldown) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "SELECT plugin_id, unique_key, expiration FROM ncore_user_cooldown WHERE user_id=?");
      ps.setInt(1, cooldown.getUserID().getValue());
      final ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        cooldown.setCooldown(new PluginID(rs.getInt("plugin_id")), rs.getString("unique_key"),
            rs.getTimestamp("expiration").getTime() - System.currentTimeMillis(), false);
      }
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Upserts one cooldown, where expiration is an absolute epoch time in milliseconds turned into a
   * Timestamp. When the insert hits an existing unique key, ON DUPLICATE KEY UPDATE overwrites
   * only expiration, which is why the same value is bound to both the fourth and the fifth
   * placeholder.
   */
  @Override
  public void setCooldown(final UserID userID,
      final PluginID pluginID,
      final String key,
      final long expiration) {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "INSERT INTO ncore_user_cooldown (user_id, plugin_id, unique_key, expiration) VALUES (?, ?, ?, ?) ON DUPLICATE KEY UPDATE expiration=?");
      ps.setInt(1, userID.getValue());
      ps.setInt(2, pluginID.getValue());
      ps.setString(3, key);
      ps.setTimestamp(4, new Timestamp(expiration));
      ps.setTimestamp(5, new Timestamp(expiration));
      ps.executeUpdate();
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Rewrites every column of the connect identified by connect_id from the passed object. The id
   * itself is bound last, matching the WHERE placeholder, and an id with no row updates nothing.
   */
  @Override
  public void updateConnect(final IUserConnect connect) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection.prepareStatement(
          "UPDATE ncore_user_connect SET user_id = ?, runtime_id = ?, name = ?, ip = ?, join_date = ?, quit_date = ? WHERE connect_id = ?");
      ps.setInt(1, connect.getUserID().getValue());
      ps.setInt(2, connect.getRuntimeID().getValue());
      ps.setString(3, connect.getName());
      ps.setString(4, connect.getIP());
      ps.setTimestamp(5, new Timestamp(connect.getJoinDate().getTime()));
      // Unlike createConnect, an open connect passes a null Timestamp here instead of calling
      // setNull.
      ps.setTimestamp(6, connect.hasQuitDate() ? new Timestamp(connect.getQuitDate().getTime())
                                               : null);
      ps.setInt(7, connect.getConnectID().getValue());
      ps.executeUpdate();
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Writes type, UUID text and name over the row with the user's id. The id itself is not changed,
   * and a missing id updates nothing.
   */
  @Override
  public void updateUser(final IUser user) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      final PreparedStatement ps = connection
          .prepareStatement("UPDATE " + MySQLUserDAO.USER_TABLE + " SET type=?, uuid=?, name=? WHERE user_id=?");
      ps.setInt(1, user.getType().getValue());
      ps.setString(2, user.getUUID().toString());
      ps.setString(3, user.getName());
      ps.setInt(4, user.getUserID().getValue());
      ps.executeUpdate();
    } catch (final SQLException e) {
      throw new DAOException("Failed to update user", e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Replaces the user's language list. All existing rows are deleted first, then one row per
   * language is inserted with its list index as priority, so a two-language list gets priorities 0
   * and 1 and findUserLanguagePreferences returns it in that order. An empty list leaves the user
   * with no rows.
   */
  @Override
  public void updateUserLanguagePreferences(final UserLanguagePreferences preferences) throws DAOException {

    Connection connection = null;
    try {
      connection = this.dao.getConnection();
      PreparedStatement ps = connection.prepareStatement("DELETE FROM ncore_user_language WHERE user_id=?");
      ps.setInt(1, preferences.getUserID().getValue());
      ps.executeUpdate();
      int i = 0;
      for (final LanguageID languageID : preferences.getLanguageList()) {
        // The insert names no columns, so its three values go positionally as user id, language
        // id, priority.
        ps = connection.prepareStatement("INSERT INTO ncore_user_language VALUES (?, ?, ?)");
        ps.setInt(1, preferences.getUserID().getValue());
        ps.setInt(2, languageID.getValue());
        ps.setInt(3, i);
        ps.executeUpdate();
        i++;
      }
    } catch (final SQLException e) {
      throw new DAOException(e);
    } finally {
      this.dao.closeConnection(connection);
    }
  }

  /**
   * Maps the current row into a UserChat, reading chat_id, connect_id, date, message and cancelled
   * by name. Every query whose rows come here must select those five names, as the joined chat
   * queries do through their a. columns.
   */
  private IUserChat extractChatFromResultSet(final ResultSet rs) throws SQLException {

    return new UserChat(new UserChatID(rs.getLong("chat_id")), new UserConnectID(rs.getInt("connect_id")),
        SQLUtil.timestampToDate(rs.getTimestamp("date")), rs.getString("message"), rs.getBoolean("cancelled"));
  }

  /**
   * Maps a full connect row including user_id, so only findConnect, whose SELECT * contains that
   * column, uses it.
   */
  private IUserConnect extractConnectFromResultSet(final ResultSet rs) throws SQLException {

    final Date quitDate = SQLUtil.timestampToDate(rs.getTimestamp("quit_date"));
    return new UserConnect(new UserConnectID(rs.getInt("connect_id")), new UserID(rs.getInt("user_id")),
        new ServerRuntimeID(rs.getInt("runtime_id")), rs.getString("name"), rs.getString("ip"),
        new Date(rs.getTimestamp("join_date").getTime()), quitDate);
  }

  /**
   * Builds a user through UserFactory with the manager's provider. The type value goes through
   * UserType.fromValue, and the stored text goes back through UUID.fromString, which throws
   * IllegalArgumentException for text that is not a UUID.
   */
  private IUser extractUserFromResultSet(final ResultSet rs) throws SQLException {

    return UserFactory.createUser(this.dao.getProvider(), new UserID(rs.getInt("user_id")),
        UserType.fromValue(rs.getInt("type")), UUID.fromString(rs.getString("uuid")), rs.getString("name"));
  }
}
