/*
 * Drives the /ncore and /language commands by feeding the test server typed lines (join, tab, cmd,
 * click, chat), then checks both the printed replies and the rows left in the database. Each test
 * starts its own server in try-with-resources, so the server is closed afterwards. run clears the
 * output before each line and strips colour codes, so a check sees only that line's plain text.
 * query reads back one stored value. The language test stores a German translation first, so each
 * reply shows which language the player's list picks.
 */
package net.quavetec.networkcore.spigot.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import net.quavetec.networkcore.TestServer;
import net.quavetec.networkcore.core.message.IMessage;
import net.quavetec.networkcore.core.message.Language;
import net.quavetec.networkcore.core.message.Message;
import net.quavetec.networkcore.core.message.MessageTranslation;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.spigot.chestmenu.PluginManagementChestMenu;

/**
 * /ncore and /language as players and the console type them in the stand-in server.
 */
class CommandJobsTest {

    /**
     * Gives the first column of the first row, or null when there is no row or the value is SQL
     * NULL.
     */
    private static String query(TestServer server, String sql) throws Exception {
        try (Connection connection = server.db(); ResultSet rs = connection.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Runs a line and returns what it printed, without colour codes. */
    private static String run(TestServer server, String line) throws Exception {
        // Clearing first keeps text from earlier lines out of the result.
        server.clearOutput();
        server.run(line);
        // Removes the section sign and the one character after it, so "§c[NetworkCore] hi" becomes
        // "[NetworkCore] hi".
        return server.output().replaceAll("\u00a7.", "");
    }

    @Test
    void ncore() throws Exception {
        try (TestServer server = TestServer.start()) {
            // Only alice is op, so bob shows the replies for a sender without permission.
            server.run("join alice op");
            server.run("join bob");
            // The trailing space leaves an empty last argument, so every sub-command is offered.
            assertTrue(run(server, "tab alice /ncore ").contains("[alice] completions: plugin, rename"));
            assertTrue(run(server, "tab alice /ncore plugin net").contains("[alice] completions: NetworkCore"));
            // without the permission nothing of its own is offered, so Bukkit offers the players
            assertTrue(run(server, "tab bob /ncore ").contains("[bob] completions: alice, bob"));

            String out = run(server, "cmd alice /ncore plugin NetworkCore");
            assertTrue(out.contains("[alice] inventory \"Plugin Management\""), out);
            assertTrue(server.plugin().getChestMenuContainer().getChestMenu(server.server().getPlayer("alice")) instanceof PluginManagementChestMenu);
            // the back item closes the menu
            server.run("click alice 53");
            assertNull(server.plugin().getChestMenuContainer().getChestMenu(server.server().getPlayer("alice")));

            // another network plugin's menu names that plugin
            server.plugin().getPluginManager().createPlugin("Other");
            // Lower-case "other" still finds the plugin created as "Other".
            out = run(server, "cmd alice /ncore plugin other");
            assertTrue(out.contains("13: NETHER_STAR \"Other\""), out);

            out = run(server, "cmd alice /ncore plugin Nope");
            assertTrue(out.contains("[alice] [NetworkCore] There is no network plugin named Nope"), out);
            out = run(server, "cmd bob /ncore plugin NetworkCore");
            assertTrue(out.contains("[bob] [NetworkCore] You do not have permission to do this"), out);
            // A refused command must not open the menu as well.
            assertFalse(out.contains("inventory"), out);
            out = run(server, "ncore plugin NetworkCore");
            assertTrue(out.contains("Only a player can do this"), out);
            assertFalse(out.contains("inventory"), out);

            // The name is read back from ncore_server by this server's id, so the rename must
            // reach the database.
            String id = Server.getLocalServer().getServerID().toString();
            // This opens a chat input, so alice's next chat lines are taken as the new name.
            server.run("cmd alice /ncore rename");
            out = run(server, "chat alice two words");
            assertTrue(out.contains("[alice] Server name must be a single word"), out);
            assertEquals("test", query(server, "SELECT name FROM ncore_server WHERE server_id=" + id));
            out = run(server, "chat alice lobby");
            assertTrue(out.contains("[alice] [NetworkCore] This server is now named lobby"), out);
            assertEquals("lobby", query(server, "SELECT name FROM ncore_server WHERE server_id=" + id));
            // the input is closed, so chat is chat again
            assertTrue(run(server, "chat alice hello").contains("hello"));
        }
    }

    @Test
    void language() throws Exception {
        try (TestServer server = TestServer.start()) {
            // The query is not filtered by user, which works because bob is the only player. With
            // no rows, GROUP_CONCAT gives NULL, which query returns as null.
            String languages = "SELECT GROUP_CONCAT(l.name ORDER BY ul.priority) FROM ncore_user_language ul"
                + " JOIN ncore_language l ON l.language_id=ul.language_id";
            // a Deutsch translation of the reply to an added language, stored as the menus' editor does
            IMessage added = Message.getMessage("NetworkCore", "Language Command", "added");
            MessageTranslation german = new MessageTranslation(added.getMessageID(),
                Language.getLanguage(Language.GERMAN).getLanguageID(), "%language% ist jetzt deine letzte Sprache");
            // The translation is both written through the message manager and added to the loaded
            // message object.
            server.plugin().getMessageManager().createTranslation(german);
            added.addTranslation(german);
            server.run("join bob");

            assertTrue(run(server, "tab bob /language a").contains("[bob] completions: add"));
            assertTrue(run(server, "tab bob /language add deu").contains("[bob] completions: Deutsch"));

            String out = run(server, "cmd bob /language add Deutsch");
            // Deutsch is bob's only language and has a translation of this reply, so the reply
            // comes in German with %language% filled in.
            assertTrue(out.contains("[bob] Deutsch ist jetzt deine letzte Sprache"), out);
            assertEquals("Deutsch", query(server, languages));
            out = run(server, "cmd bob /language");
            assertTrue(out.contains("[bob] 1. Deutsch"), out);
            // Cutting at the heading checks that a language already in bob's list is left out of
            // the others.
            String others = out.substring(out.indexOf("Other languages:"));
            assertTrue(others.contains("English") && !others.contains("Deutsch"), out);

            out = run(server, "cmd bob /language add Klingon");
            assertTrue(out.contains("There is no language named Klingon"), out);
            out = run(server, "cmd bob /language add Deutsch");
            assertTrue(out.contains("Deutsch is already one of your languages"), out);
            out = run(server, "cmd bob /language remove Deutsch");
            assertTrue(out.contains("Deutsch is no longer one of your languages"), out);
            assertNull(query(server, languages));
            // English, now preferred, has a translation, so the Deutsch one is passed over
            run(server, "cmd bob /language add English");
            out = run(server, "cmd bob /language add Deutsch");
            // Deutsch is appended after English, as the priority order "English,Deutsch" below
            // confirms.
            assertTrue(out.contains("[bob] [NetworkCore] Deutsch is now your least preferred language"), out);
            assertEquals("English,Deutsch", query(server, languages));
        }
    }
}
