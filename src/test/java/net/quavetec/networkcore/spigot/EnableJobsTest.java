/*
 * Starts servers on an empty database and checks what enable produces: the server id in config.yml
 * matching the ncore_server row, the seeded languages, locales, variables and messages, and the
 * local server object. A restart on the same folder and database must add no rows to the seeded
 * tables and must take the server name from the database. The wizard test breaks the stored MySQL
 * password so enable runs without a DAO, then answers the setup prompts through chat and restarts
 * with the saved settings. The last test traces message lookup through language preferences and
 * the message's default language.
 */
package net.quavetec.networkcore.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import net.quavetec.networkcore.TestServer;
import net.quavetec.networkcore.core.message.IMessage;
import net.quavetec.networkcore.core.message.LanguageID;
import net.quavetec.networkcore.core.message.Message;
import net.quavetec.networkcore.core.message.MessageTranslation;
import net.quavetec.networkcore.core.message.UserLanguagePreferences;
import net.quavetec.networkcore.core.server.LocalServer;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.User;

/**
 * Enabling: config.yml and this server's record, load.sql and defaults.json on an empty database,
 * the setup wizard, and a message lookup.
 */
class EnableJobsTest {

    /**
     * Tables whose row counts must not change across a restart; rowCounts splits on single spaces,
     * so no entry may contain one.
     */
    private static final String TABLES = "ncore_server ncore_language ncore_message_section ncore_message"
        + " ncore_message_translation ncore_message_variable ncore_global_message_variable ncore_locale_language";

    /**
     * Returns the first column of the first row as a string, or null on an empty result, on a
     * connection closed before return.
     */
    private static String query(TestServer server, String sql) throws Exception {
        try (Connection connection = server.db(); ResultSet rs = connection.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Builds one string of table=count pairs with a trailing space, such as ncore_language=5 for
     * the five languages asserted below, so two snapshots compare in one assertEquals and a
     * failure shows every count.
     */
    private static String rowCounts(TestServer server) throws Exception {
        StringBuilder counts = new StringBuilder();
        for (String table : TABLES.split(" ")) {
            counts.append(table).append('=').append(query(server, "SELECT COUNT(*) FROM " + table)).append(' ');
        }
        return counts.toString();
    }

    /**
     * Resolves config.yml under the server folder; callers load it fresh each time to see what
     * enable or the wizard wrote.
     */
    private static File config(TestServer server) {
        return new File(server.folder(), "plugins/NetworkCore/config.yml");
    }

    @Test
    void enableOnEmptyDatabaseThenRestart() throws Exception {
        TestServer first = TestServer.start();
        try {
            assertFalse(first.output().contains("Failed to enable"), first.output());
            // Enable stores the assigned id in config.yml, and the row named test must carry that
            // same id.
            int id = YamlConfiguration.loadConfiguration(config(first)).getInt("server.id");
            assertEquals(String.valueOf(id), query(first, "SELECT server_id FROM ncore_server WHERE name='test'"));
            assertTrue(first.plugin().getServerManager().getLocalServer() instanceof LocalServer);
            assertEquals("Deutsch,English,Español,Français,Nederlands",
                query(first, "SELECT GROUP_CONCAT(name ORDER BY name) FROM ncore_language"));
            assertEquals("de_DE,en_US,es_ES,fr_FR,nl_NL",
                query(first, "SELECT GROUP_CONCAT(locale_code ORDER BY locale_code) FROM ncore_locale_language"));
            assertEquals("1", query(first, "SELECT COUNT(*) FROM ncore_global_message_variable WHERE name='%prefix%'"));
            // Each section and message pair must yield a non-empty text for a null user, that is,
            // through its default translation.
            for (String[] message : new String[][] { { "General", "no-permission" }, { "Menu", "back-item-name" },
                { "Plugin List Menu", "plugin-item-name" }, { "Plugin Management Menu", "title" },
                { "Plugin Management Menu", "message-section-list-item-name" },
                { "Plugin Management Menu", "message-section-list-item-lore" } }) {
                assertFalse(Message.getMessage("NetworkCore", message[0], message[1]).getMessage((IUser) null).isEmpty());
            }
            assertEquals("1", query(first, "SELECT COUNT(*) FROM ncore_message_variable WHERE name='%message-section-count%'"));
            // Taken before the rename, which changes no row count, so the snapshot still applies
            // after restart.
            String counts = rowCounts(first);
            // the name the database holds wins over config.yml's
            try (Connection connection = first.db()) {
                connection.createStatement().executeUpdate("UPDATE ncore_server SET name='lobby'");
            }
            first.stop();
            try (TestServer second = TestServer.start(first.folder(), first.database())) {
                assertFalse(second.output().contains("Failed to enable"), second.output());
                // The restart keeps the id from config.yml instead of registering a new server,
                // and its counts prove no seed data loaded twice.
                assertEquals(id, YamlConfiguration.loadConfiguration(config(second)).getInt("server.id"));
                assertEquals(counts, rowCounts(second));
                assertEquals("lobby", second.plugin().getServerManager().getLocalServer().getName());
                assertEquals(id, second.plugin().getServerManager().getLocalServer().getServerID().getValue());
            }
        } finally {
            first.close();
        }
    }

    @Test
    void setupWizardSavesSettings() throws Exception {
        TestServer server = TestServer.start();
        try {
            // Stopped so that the edited config.yml is what the next start reads.
            server.stop();
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(config(server));
            String host = yaml.getString("settings.backends.mysql.host");
            // With a wrong password the next enable cannot connect, which leaves getDAO null and
            // brings up the setup prompts for an op.
            yaml.set("settings.backends.mysql.password", "wrong");
            yaml.save(config(server));
            try (Connection connection = server.db()) {
                // A separate account with rights on only this schema gives the wizard credentials
                // to type; finally drops it.
                connection.createStatement().executeUpdate("CREATE OR REPLACE USER 'ncore_wizard'@'%' IDENTIFIED BY 'secret'");
                connection.createStatement().executeUpdate("GRANT ALL ON `" + server.database() + "`.* TO 'ncore_wizard'@'%'");
            }
            server = TestServer.start(server.folder(), server.database());
            assertNull(server.plugin().getDAO());
            server.run("join alice op");
            assertTrue(server.awaitOutput("MySQL host", 15000), server.output());
            // a refused login starts over from the host
            for (String line : new String[] { host, server.database(), "ncore_wizard", "nope", host, server.database(),
                "ncore_wizard", "secret" }) {
                server.run("chat alice " + line);
            }
            assertTrue(server.output().contains("unable to establish"));
            assertTrue(server.awaitOutput("Saved MySQL settings", 5000), server.output());
            // The server stops after the save, so the test waits for that before reading
            // config.yml and starting again.
            server.server().awaitStop();
            yaml = YamlConfiguration.loadConfiguration(config(server));
            assertEquals(host, yaml.getString("settings.backends.mysql.host"));
            assertEquals(server.database(), yaml.getString("settings.backends.mysql.database"));
            assertEquals("ncore_wizard", yaml.getString("settings.backends.mysql.username"));
            assertEquals("secret", yaml.getString("settings.backends.mysql.password"));
            server = TestServer.start(server.folder(), server.database());
            assertNotNull(server.plugin().getDAO());
            assertFalse(server.output().contains("Failed to enable"), server.output());
        } finally {
            // server is reassigned on each start, so cleanup uses the latest instance.
            try (Connection connection = server.db()) {
                connection.createStatement().executeUpdate("DROP USER IF EXISTS 'ncore_wizard'@'%'");
            }
            server.close();
        }
    }

    @Test
    void messageLookupInPreferredLanguageElseEnglish() throws Exception {
        try (TestServer server = TestServer.start()) {
            server.run("join alice");
            NetworkSpigot plugin = server.plugin();
            IUser alice = User.getUser(server.plugin().getServer().getPlayer("alice"));
            LanguageID deutsch = plugin.getMessageManager().getLanguage("Deutsch").getLanguageID();
            IMessage noPermission = Message.getMessage("NetworkCore", "General", "no-permission");
            // The German text is both stored through the manager and attached to the in-memory
            // message, so lookup sees it without a reload.
            MessageTranslation german = new MessageTranslation(noPermission.getMessageID(), deutsch, "%prefix% &cKeine Berechtigung");
            plugin.getMessageManager().createTranslation(german);
            noPermission.addTranslation(german);
            UserLanguagePreferences preferences = alice.getLanguagePreferences();
            // Dutch comes first but has no translation for this message, so lookup falls through
            // to German; a null user gets the English default.
            preferences.addLanguage(plugin.getMessageManager().getLanguage("Nederlands").getLanguageID());
            preferences.addLanguage(deutsch);
            plugin.getUserManager().updateUserLanguagePreferences(preferences);

            // %prefix% expands to the global variable's value, putting the coloured plug-in tag
            // before the text.
            assertEquals("&8[&6NetworkCore&8] &cKeine Berechtigung", noPermission.getMessage(alice));
            assertEquals("&8[&6NetworkCore&8] &cYou do not have permission to do this", noPermission.getMessage((IUser) null));
            // This message has only its default translation, so the German preference changes
            // nothing.
            assertEquals("&c&lBack", Message.getMessage("NetworkCore", "Menu", "back-item-name").getMessage(alice));
            // a default language with no translation, and no preference matching, gives the error text
            noPermission.setLanguageID(plugin.getMessageManager().getLanguage("Nederlands").getLanguageID());
            assertEquals("§4ERROR: §cMissing default translation for message §6no-permission §clanguage §6Nederlands"
                + " §cplugin §6NetworkCore §csection §6General", noPermission.getMessage((IUser) null));
        }
    }

}
