/*
 * Integration tests on one shared TestServer: the user cache sweep, log lines stored in
 * ncore_server_log, the load.sql reader's handling of quotes and escaped line breaks, and version
 * comparison. Private state is reached by reflection; a user's cache is expired by zeroing its
 * timestamp. Asynchronous results are polled for up to five seconds.
 */
package net.quavetec.networkcore.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.quavetec.networkcore.TestServer;
import net.quavetec.networkcore.core.cache.CacheCleanupThread;
import net.quavetec.networkcore.core.cache.SimpleCache;
import net.quavetec.networkcore.core.message.Message;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.core.user.UserManager;
import net.quavetec.networkcore.core.user.UserType;
import net.quavetec.networkcore.core.util.PluginUtil;
import net.quavetec.networkcore.core.util.SQLReader;

/**
 * The jobs the core helpers serve: the managers' cache cleanup, the server log, and load.sql's
 * quoted arguments and line breaks.
 */
class CoreJobsTest {

    /**
     * Started once before all tests and closed after them, so the tests share database and
     * players.
     */
    private static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.start();
    }

    @AfterAll
    static void close() throws Exception {
        server.close();
    }

    /**
     * Returns the first column of the first row, or null when the query yields no rows.
     */
    private static String query(String sql) throws Exception {
        try (Connection connection = server.db(); ResultSet rs = connection.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static Object field(Object object, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Makes the user's cache older than its lifetime. */
    private static void expire(IUser user) throws Exception {
        Field lastUpdate = SimpleCache.class.getDeclaredField("lastUpdate");
        lastUpdate.setAccessible(true);
        // A last-update time of 0 is the epoch, older than any lifetime, so the next sweep sees
        // the cache as expired.
        lastUpdate.setLong(field(user, User.class, "cache"), 0L);
    }

    @Test
    @SuppressWarnings("unchecked")
    void userCacheDropsExpiredUnpinnedUsersOnly() throws Exception {
        server.run("join alice");
        server.run("join bob");
        // alice has left and bob is still online; the assertions below expect only alice to be
        // dropped.
        server.run("quit alice");
        IUser alice = User.getUser(UserType.MINECRAFT_PLAYER, "alice");
        IUser bob = User.getUser(UserType.MINECRAFT_PLAYER, "bob");
        expire(alice);
        expire(bob);
        // The user manager's own thread sweeps every 60 s; one with its cache and a short period
        // does the same sweep sooner.
        CacheCleanupThread<IUser> managerThread = (CacheCleanupThread<IUser>) field(server.plugin().getUserManager(),
                UserManager.class, "userCacheThread");
        // The sweep below works on this same collection, so its removals show in the manager's
        // cache.
        Collection<IUser> users = managerThread.getCache();
        // alice is marked cached so the check after the sweep can see that dropping clears the
        // flag.
        alice.isCached(true);
        CacheCleanupThread<IUser> thread = new CacheCleanupThread<IUser>("UserManager", "user", 20) {

            @Override
            public Collection<IUser> getCache() {
                return users;
            }
        };
        thread.start();
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5000 ms, checking every 20 ms, for the sweep to remove alice.
        while (users.contains(alice) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        thread.disable();
        // disable ends the sweep loop; join waits at most 2000 ms, and isAlive then confirms the
        // thread has ended.
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertFalse(users.contains(alice));
        assertFalse(alice.isCached());
        assertTrue(users.contains(bob));
        // the dropped user is loaded again; the pinned one is still the cached instance
        assertNotSame(alice, User.getUser(UserType.MINECRAFT_PLAYER, "alice"));
        assertSame(bob, User.getUser(UserType.MINECRAFT_PLAYER, "bob"));
    }

    @Test
    void logLinesLandInServerLog() throws Exception {
        // The {0} is kept literally, so the query finds the line only if the message is stored as
        // logged.
        server.plugin().getLogger().warning("core test line {0}");
        String sql = "SELECT CONCAT(server_id, ' ', level) FROM ncore_server_log WHERE message LIKE '%core test line {0}%'";
        long end = System.currentTimeMillis() + 5000;
        while (query(sql) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The expected form is the local server's ID, a space and the level, e.g. "1 WARNING".
        assertEquals(Server.getLocalServer().getServerID() + " WARNING", query(sql));
    }

    @Test
    void loadSqlQuotesAndLineBreaks() throws Exception {
        // enabling read the plug-in's load.sql: quoted names and descriptions are stored without quotes
        assertEquals("1", query("SELECT COUNT(*) FROM ncore_message_section WHERE name='Plugin Management Menu'"));
        // A description starting with a double quote would mean the reader kept the quotes.
        assertEquals("0", query("SELECT COUNT(*) FROM ncore_message_section WHERE description LIKE '\"%'"));
        // The Java escape "\\n" puts a backslash and an n into the script, while the real line
        // breaks end each script line.
        String script = "language English\nplugin NetworkCore\n\n"
                + "message_section \"Core Test\" \"Spaces, and a comma\"\n"
                + "message two-lines \"Two lines\"\n"
                + "message_translation \"&aFirst line\\nSecond  line\"\n";
        assertTrue(new SQLReader(server.plugin(), new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), false).read());
        assertEquals("Spaces, and a comma", query("SELECT description FROM ncore_message_section WHERE name='Core Test'"));
        assertEquals("Two lines", query("SELECT description FROM ncore_message WHERE name='two-lines'"));
        server.run("join carol");
        String text = Message.getMessage("NetworkCore", "Core Test", "two-lines")
                .getMessage(User.getUser(UserType.MINECRAFT_PLAYER, "carol"));
        // written on one line, shown on two
        assertTrue(text.endsWith("First line\nSecond  line"), text);
    }

    @Test
    void updateCheckComparesVersionsPartByPart() {
        // Each call asks whether the second version is greater. Parts compare as numbers, so 1.10
        // beats 1.9, and a trailing zero part makes no difference.
        assertTrue(PluginUtil.isVersionGreater("1.9", "1.10"));
        assertFalse(PluginUtil.isVersionGreater("1.10", "1.9"));
        assertTrue(PluginUtil.isVersionGreater("2.0", "2.0.1"));
        assertFalse(PluginUtil.isVersionGreater("2.0.0", "2"));
        assertFalse(PluginUtil.isVersionGreater("2.0.0", "2.0.0"));
    }

}
