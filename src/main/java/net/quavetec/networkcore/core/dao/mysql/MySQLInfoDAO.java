/*
 * Reads and writes one text value per NetworkCoreInfo constant. Each method borrows a connection
 * from the MySQLDAOManager, runs one statement and wraps any SQLException in the unchecked
 * DAOException. setInfo inserts or overwrites, so findInfo and findAllInfo see the last value set.
 */
package net.quavetec.networkcore.core.dao.mysql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Map;

import net.quavetec.networkcore.core.dao.DAOException;
import net.quavetec.networkcore.core.dao.IInfoDAO;
import net.quavetec.networkcore.core.info.NetworkCoreInfo;

/**
 * Data access for the ncore_info table, one row per NetworkCoreInfo keyed by the constant's name.
 */
public class MySQLInfoDAO implements IInfoDAO {

    public static final String INFO_TABLE = "ncore_info";
    private final MySQLDAOManager dao;

    public MySQLInfoDAO(MySQLDAOManager connectionProvider) throws DAOException {
        this.dao = connectionProvider;
    }

    @Override
    public String findInfo(NetworkCoreInfo info) {
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "SELECT `value` FROM " + INFO_TABLE + " WHERE name=?");

            // The constant's name is the row key, so renaming a constant leaves its old row
            // unmatched by findInfo.
            ps.setString(1, info.name());

            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getString("value");
            }

            // null means no row exists for this constant, not that the stored value is empty.
            return null;
        } catch (SQLException e) {
            throw new DAOException("Failed to find info", e);
        }
    }

    @Override
    public Map<NetworkCoreInfo, String> findAllInfo() {
        try (Connection connection = dao.getConnection()) {

            PreparedStatement ps = connection.prepareStatement(
                "SELECT name, `value` FROM " + INFO_TABLE);

            ResultSet rs = ps.executeQuery();
            Map<NetworkCoreInfo, String> map = new EnumMap<>(NetworkCoreInfo.class);

            while (rs.next()) {
                // valueOf throws IllegalArgumentException for a stored name that matches no
                // constant; it is unchecked and is not wrapped in DAOException.
                map.put(NetworkCoreInfo.valueOf(rs.getString("name")), rs.getString("value"));
            }

            return map;
        } catch (SQLException e) {
            throw new DAOException("Failed to find info", e);
        }
    }

    @Override
    public void setInfo(NetworkCoreInfo info, String value) {
        try (Connection connection = dao.getConnection()) {

            // Becomes an update of value when the insert would duplicate a primary or unique key,
            // such as name.
            PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO " + INFO_TABLE + " (name, `value`) VALUES (?, ?) ON DUPLICATE KEY UPDATE `value`=?");

            ps.setString(1, info.name());
            ps.setString(2, value);
            // The third placeholder belongs to the UPDATE clause, so value is bound a second time.
            ps.setString(3, value);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException("Failed to set info", e);
        }
    }

}
