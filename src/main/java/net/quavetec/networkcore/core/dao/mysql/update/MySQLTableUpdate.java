/*
 * Subclasses pass parallel arrays of table names and CREATE statements. Upgrade runs the
 * statements, downgrade turns each name into a DROP TABLE IF EXISTS, and verifyUpdate checks each
 * name through MySQLUtil.tableExists. Each call borrows its own connection from IMySQL and closes
 * it through try-with-resources, and any SQLException is rethrown as an UpdateException that keeps
 * the cause.
 */
package net.quavetec.networkcore.core.dao.mysql.update;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import net.quavetec.networkcore.core.mysql.MySQLUtil;
import net.quavetec.networkcore.core.update.IPluginUpdate;
import net.quavetec.networkcore.core.update.UpdateException;
import net.quavetec.networkcore.core.util.IMySQL;

/**
 * An update step that creates tables on upgrade, checks them in verifyUpdate and drops them on
 * downgrade. The statements run in order on one connection.
 */
abstract class MySQLTableUpdate implements IPluginUpdate {

    private final IMySQL mysql;
    private final String[] tables;
    private final String[] creates;

    /**
     * creates holds one CREATE TABLE statement per entry of tables, in the same order.
     */
    MySQLTableUpdate(IMySQL mysql, String[] tables, String[] creates) {
        this.mysql = mysql;
        this.tables = tables;
        this.creates = creates;
    }

    @Override
    public void downgrade() throws UpdateException {
        String[] drops = new String[this.tables.length];
        for (int i = 0; i < drops.length; i++) {
            // IF EXISTS lets a downgrade finish after an upgrade that stopped partway, and the
            // backticks quote the name.
            drops[i] = "DROP TABLE IF EXISTS `" + this.tables[i] + "`";
        }
        execute(drops);
    }

    @Override
    public void upgrade() throws UpdateException {
        execute(this.creates);
    }

    @Override
    public void verifyUpdate() throws UpdateException {
        try (Connection connection = this.mysql.getConnection()) {
            for (String table : this.tables) {
                if (!MySQLUtil.tableExists(connection, table)) {
                    throw new UpdateException("Table `" + table + "` does not exist");
                }
            }
        } catch (SQLException e) {
            throw new UpdateException("Failed to verify tables", e);
        }
    }

    private void execute(String[] statements) throws UpdateException {
        try (Connection connection = this.mysql.getConnection(); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                // Statements run one by one with no rollback, and MySQL commits each table change
                // at once. So a failure at statement 3 leaves tables 1 and 2 in place.
                statement.executeUpdate(sql);
            }
        } catch (SQLException e) {
            throw new UpdateException("Failed to update tables", e);
        }
    }

}
