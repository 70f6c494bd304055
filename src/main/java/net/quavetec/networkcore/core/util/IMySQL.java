/*
 * Hands out JDBC connections and has a teardown call; both may throw SQLException.
 */
package net.quavetec.networkcore.core.util;

import java.sql.Connection;
import java.sql.SQLException;

public interface IMySQL {

    void destroy() throws SQLException;

    Connection getConnection() throws SQLException;

}
