/*
 * Drives whole test servers through TestServer against a real database and checks what enabling
 * and stopping write, reading rows back with plain SQL through the two helpers. It covers the
 * schema update chain, the ping and resource-usage rows, recovery of rows a killed server left
 * open, and persistent cooldowns. A test that needs a restart starts a second server on the first
 * one's folder and database, so state carries over, and its outer finally still closes the first
 * server. Timed background jobs are checked by polling with awaitTrue rather than by one fixed
 * wait.
 */
package net.quavetec.networkcore.core.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import net.quavetec.networkcore.TestServer;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.user.CooldownAttachment;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.core.user.UserType;
import net.quavetec.networkcore.spigot.runnable.CooldownCleanupRunnable;

/**
 * The database jobs of enabling and running: the schema update chain, crash recovery, the
 * runtime's ping and resource rows, stopping, and persistent cooldowns.
 */
class MySQLJobsTest {

    /**
     * Opens a fresh connection, runs the query and returns the first column of the first row as
     * text, or null when no row comes back. The connection and result set close before return.
     * COUNT(*) and boolean expressions arrive as strings such as "0" or "1", so assertions compare
     * strings.
     */
    private static String query(TestServer server, String sql) throws Exception {
        try (Connection connection = server.db(); ResultSet rs = connection.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Polls every 250 ms until the query yields "1" or the deadline passes, then asserts once
     * more, so a timeout fails with the SQL as its message. A null or "0" result keeps it waiting;
     * with millis 15000 it checks roughly 60 times before the final assert.
     */
    private static void awaitTrue(TestServer server, String sql, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!"1".equals(query(server, sql)) && System.currentTimeMillis() < end) {
            Thread.sleep(250);
        }
        assertEquals("1", query(server, sql), sql);
    }

    @Test
    void updateChainStopAndSecondEnable() throws Exception {
        TestServer first = TestServer.start();
        try {
            // A fresh database has no version recorded, so the chain starts from null and must
            // reach version 2, which the info row then holds.
            assertTrue(first.output().contains("Updating from vnull -> v1"), first.output());
            assertTrue(first.output().contains("Successfully updated to v2"));
            // The backslash escapes the underscore, which LIKE would otherwise treat as matching
            // any single character.
            assertEquals("23", query(first, "SELECT COUNT(*) FROM information_schema.tables"
                + " WHERE table_schema=DATABASE() AND table_name LIKE 'ncore\\_%'"));
            assertEquals("2", query(first, "SELECT `value` FROM ncore_info WHERE name='DATABASE_VERSION'"));
            first.run("join alice");
            // Twenty lines logged just before stop plus the disable message account for the 21
            // rows counted after stop.
            for (int i = 0; i < 20; i++) {
                first.plugin().getLogger().info("line before stop");
            }
            first.stop();
            // the lines still queued at the stop are stored before the pool closes
            assertEquals("21", query(first, "SELECT COUNT(*) FROM ncore_server_log WHERE server_id=1"
                + " AND (message LIKE '%line before stop' OR message LIKE '%Disabling NetworkCore%')"));
            // stop closes this runtime and the online player's connect
            assertEquals("0", query(first, "SELECT COUNT(*) FROM ncore_server_runtime WHERE stop_date IS NULL"));
            assertEquals("1", query(first, "SELECT COUNT(*) FROM ncore_user_connect WHERE quit_date IS NOT NULL"));
            // A second server on the same folder and database must find the schema at version 2
            // and run no update; try-with-resources closes it before the outer finally closes the
            // first.
            try (TestServer second = TestServer.start(first.folder(), first.database())) {
                assertTrue(second.output().contains("Up to date!"));
                assertFalse(second.output().contains("Update found!"));
            }
        } finally {
            first.close();
        }
    }

    @Test
    void pingAndResourceUsageWhileRunning() throws Exception {
        try (TestServer server = TestServer.start()) {
            // Both rows come from timed jobs after enable, so each check waits up to 15 s; the
            // second holds only once a ping has moved last_ping_date past start_date.
            awaitTrue(server, "SELECT COUNT(*)>0 FROM ncore_server_resource_usage", 15000);
            awaitTrue(server, "SELECT last_ping_date>start_date FROM ncore_server_runtime", 15000);
        }
    }

    @Test
    void crashRecoveryAtEnable() throws Exception {
        TestServer first = TestServer.start();
        try {
            first.run("join alice");
            first.stop();
            // what a killed server leaves: its runtime and the connect open, the last ping earlier
            try (Connection connection = first.db()) {
                // Neither update has a WHERE clause, so every runtime and connect row is reopened;
                // after one start and one join there is one of each.
                connection.createStatement().executeUpdate(
                    "UPDATE ncore_server_runtime SET stop_date=NULL, last_ping_date='2020-01-01 10:00:00'");
                connection.createStatement().executeUpdate("UPDATE ncore_user_connect SET quit_date=NULL");
            }
            try (TestServer second = TestServer.start(first.folder(), first.database())) {
                assertTrue(second.output().contains("Discovered an unfinished runtime for this server"));
                assertTrue(second.output().contains("Discovered an unfinished runtime for a user"));
                // Recovery closes each open row at the last ping time, so stop_date and quit_date
                // both equal the value written above, and the new runtime gets id 2 and stays
                // open.
                assertEquals("2020-01-01 10:00:00", query(second, "SELECT stop_date FROM ncore_server_runtime WHERE runtime_id=1"));
                assertEquals("2020-01-01 10:00:00", query(second, "SELECT quit_date FROM ncore_user_connect"));
                assertEquals("2", query(second, "SELECT runtime_id FROM ncore_server_runtime WHERE stop_date IS NULL"));
            }
        } finally {
            first.close();
        }
    }

    @Test
    void persistentCooldownSurvivesRestartUntilCleanup() throws Exception {
        TestServer first = TestServer.start();
        try {
            first.run("join alice");
            PluginID pluginID = first.plugin().getPlugin().getPluginID();
            CooldownAttachment cooldowns = User.getUser(UserType.MINECRAFT_PLAYER, "alice").getAttachment(CooldownAttachment.class);
            // Only cooldowns whose last argument is true are stored, which gives the count of 2;
            // the third lives in memory and is gone after the restart.
            cooldowns.setCooldown(pluginID, "kit", 3600000L, true);
            // This one-second cooldown expires soon after the restart, leaving a stored but
            // expired row for the cleanup.
            cooldowns.setCooldown(pluginID, "short", 1000L, true);
            cooldowns.setCooldown(pluginID, "memory", 3600000L, false);
            assertEquals("2", query(first, "SELECT COUNT(*) FROM ncore_user_cooldown"));
            first.stop();
            try (TestServer second = TestServer.start(first.folder(), first.database())) {
                second.run("join alice");
                cooldowns = User.getUser(UserType.MINECRAFT_PLAYER, "alice").getAttachment(CooldownAttachment.class);
                assertTrue(cooldowns.onCooldown(pluginID, "kit"));
                assertFalse(cooldowns.onCooldown(pluginID, "memory"));
                // Waits up to 5 s until the short row is expired by the database clock, so the
                // result does not depend on how fast the restart ran.
                awaitTrue(second, "SELECT COUNT(*)=0 FROM ncore_user_cooldown WHERE unique_key='short' AND expiration>=NOW()", 5000);
                // Runs the cleanup directly instead of waiting for its schedule; only the
                // hour-long kit row should remain.
                new CooldownCleanupRunnable(second.plugin()).run();
                assertEquals("kit", query(second, "SELECT GROUP_CONCAT(unique_key) FROM ncore_user_cooldown"));
            }
        } finally {
            first.close();
        }
    }

}
