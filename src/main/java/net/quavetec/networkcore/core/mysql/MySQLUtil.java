/*
 * Checks through JDBC database metadata whether a table or a column exists. The metadata calls
 * take name patterns in which _ and % are wildcards, so each row they return is checked again by
 * exact name, ignoring case, before it counts.
 */
package net.quavetec.networkcore.core.mysql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Table and column checks on the connection's own database.
 */
public class MySQLUtil {

    public static boolean columnExists(Connection con, String tableName, String columnName) throws SQLException {
        DatabaseMetaData dbm = con.getMetaData();
        // With null catalog and schema the driver picks the databases searched, and a pattern such
        // as user_name also matches userxname, which the loop below filters out.
        ResultSet columns = dbm.getColumns(null, null, tableName, columnName);
        while (columns.next()) {
            // Both names are checked, since the table pattern may match other tables holding the
            // same column.
            if (isTableInResultSet(columns, tableName) && isColumnInResultSet(columnName, columns)) {
                columns.close();
                return true;
            }
        }
        columns.close();
        return false;
    }

    public static boolean isColumnInResultSet(String columnName, ResultSet columns) throws SQLException {
        return columns.getString("COLUMN_NAME").equalsIgnoreCase(columnName);
    }

    public static boolean isTableInResultSet(ResultSet tables, String tableName) throws SQLException {
        return tables.getString("TABLE_NAME").equalsIgnoreCase(tableName);
    }

    public static boolean tableExists(Connection con, String tableName) throws SQLException {
        DatabaseMetaData dbm = con.getMetaData();
        ResultSet tables = dbm.getTables(null, null, tableName, null);
        boolean result = false;
        // Stops at the first exact match; the result set is still closed below.
        while (tables.next()) {
            if (isTableInResultSet(tables, tableName)) {
                result = true;
                break;
            }
        }
        tables.close();
        return result;
    }

}
