/*
 * Checks what the plugin stores and handles around players and worlds: users and their connects
 * across join, quit and rejoin; each chat line with the cancelled flag it ends with; loaded worlds
 * and locations in them; and lines that an open chat input takes instead of chat. Each test starts
 * its own server and reads results back with SQL. rows flattens a result to strings, so a whole
 * result compares as one toString. chats calls awaitTasks before reading, so rows written by
 * pending tasks are present.
 */
package net.quavetec.networkcore.spigot.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.quavetec.networkcore.TestServer;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.world.IServerWorld;
import net.quavetec.networkcore.core.world.IWorldLocation;
import net.quavetec.networkcore.core.world.WorldLocation;
import net.quavetec.networkcore.core.world.WorldManager;
import net.quavetec.networkcore.spigot.chatinput.ChatInputContainer;
import net.quavetec.networkcore.spigot.chatinput.SetupMySQLDataSourceChatInput;
import net.quavetec.networkcore.spigot.chatinput.TextEditorChatInput;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;

class PlayerJobsTest {

	/** Rows of a query, each row's columns joined by '|'. */
	private static List<String> rows(TestServer server, String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection db = server.db(); ResultSet rs = db.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				// Columns count from 1. A row of alice, 5, 1 gives "alice|5|1", and a NULL column
				// gives "null".
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	private static List<String> chats(TestServer server) throws Exception {
		server.awaitTasks(5000);
		// Ordered by text, so the expected list does not depend on the order the rows were
		// written.
		return rows(server, "SELECT message, cancelled FROM ncore_user_chat ORDER BY message");
	}

	@Test
	void chatIsRecordedWithItsFinalCancelledFlag() throws Exception {
		try (TestServer server = TestServer.start()) {
			server.plugin().getServer().getPluginManager().registerEvents(new Listener() {

				@EventHandler
				public void onChat(AsyncPlayerChatEvent e) {
					// The flag is set on every message, so only "hush" ends cancelled, and the
					// recorded 1 must reflect that.
					e.setCancelled(e.getMessage().equals("hush"));
				}
			}, server.plugin());
			server.run("join alice");
			server.run("chat alice hello");
			server.run("chat alice hush");
			// A command line is recorded too, with flag 0, as the expected "/help|0" shows.
			server.run("cmd alice /help");
			server.run("quit alice");
			int runtime = Server.getLocalServer().getRuntime().getRuntimeID().getValue();

			assertEquals(1, rows(server, "SELECT * FROM ncore_user").size());
			// quit_date >= join_date gives 1, so the quit was stamped no earlier than the join.
			assertEquals("alice|" + runtime + "|1",
					rows(server, "SELECT name, runtime_id, quit_date >= join_date FROM ncore_user_connect").get(0));
			assertEquals("[/help|0, hello|0, hush|1]", chats(server).toString());
		}
	}

	@Test
	void quitClosesTheConnectAndRejoinReusesTheUser() throws Exception {
		try (TestServer server = TestServer.start()) {
			server.run("join alice");
			Player alice = server.server().getPlayer("alice");
			ChatInputContainer inputs = server.plugin().getChatInputContainer();
			inputs.openChatInput(alice, new SetupMySQLDataSourceChatInput(server.plugin(), alice));
			server.run("quit alice");
			// Quitting must drop the open chat input.
			assertNull(inputs.getChatInput(alice));
			assertEquals("[alice|1]", rows(server, "SELECT name, quit_date IS NOT NULL FROM ncore_user_connect").toString());

			server.run("join alice");
			server.run("quit alice");
			String uuid = rows(server, "SELECT uuid FROM ncore_user").get(0);
			// bob joins with alice's uuid, so the same user row is renamed rather than a second
			// one added.
			server.run("join bob " + uuid);
			assertEquals("[bob|" + uuid + "]", rows(server, "SELECT name, uuid FROM ncore_user").toString());
			// All three connects point at user 1, and only bob's is still open.
			assertEquals("[1|alice|1, 1|alice|1, 1|bob|0]",
					rows(server, "SELECT user_id, name, quit_date IS NOT NULL FROM ncore_user_connect ORDER BY connect_id")
							.toString());
		}
	}

	@Test
	void loadedWorldIsRegisteredAndHoldsLocations() throws Exception {
		try (TestServer server = TestServer.start()) {
			server.run("worldload nether");
			int serverID = Server.getLocalServer().getServerID().getValue();
			assertEquals("[" + serverID + "]", rows(server, "SELECT server_id FROM ncore_world WHERE name = 'nether'").toString());

			WorldManager worlds = server.plugin().getWorldManager();
			IServerWorld nether = worlds.getWorld(Bukkit.getWorld("nether"));
			// keepCached is true while the world is loaded and false after worldunload.
			assertTrue(nether.keepCached());
			IWorldLocation stored = new WorldLocation(null, nether.getWorldID(), 1.5, 64, -3, 10f, 90f);
			worlds.addLocation(stored);
			Location location = worlds.getLocation(stored.getLocationID()).buildLocation();
			assertSame(Bukkit.getWorld("nether"), location.getWorld());
			// Yaw 90.0 prints before pitch 10.0, so the WorldLocation's 10f and 90f must reach
			// Location as pitch and yaw.
			assertEquals("1.5 64.0 -3.0 90.0 10.0", location.getX() + " " + location.getY() + " " + location.getZ() + " "
					+ location.getYaw() + " " + location.getPitch());

			server.run("worldunload nether");
			assertFalse(nether.keepCached());
		}
	}

	@Test
	void openChatInputTakesThePlayersLines() throws Exception {
		try (TestServer server = TestServer.start()) {
			server.run("join alice");
			server.run("join bob");
			Player alice = server.server().getPlayer("alice");
			ChatInputContainer inputs = server.plugin().getChatInputContainer();
			inputs.openChatInput(alice, new SetupMySQLDataSourceChatInput(server.plugin(), alice));
			server.clearOutput();
			server.run("chat alice db.example");
			// The host line is taken, so the input asks next for the database.
			assertTrue(server.output().contains("MySQL database"), server.output());
			server.clearOutput();
			server.run("chat alice reset");
			// reset returns to the host prompt.
			assertTrue(server.output().contains("MySQL host"), server.output());
			server.run("chat alice db.example");
			// The line goes to the input, so it is not shown as chat from alice.
			assertFalse(server.output().contains("<alice>"), server.output());

			// The text editor: chunks, the length limit, reset and done.
			List<String> done = new ArrayList<>();
			inputs.openChatInput(alice, new TextEditorChatInput(alice, 11) {

				@Override
				public void onCancel() {
					done.add("cancelled");
				}

				@Override
				public void onDone(String text) {
					done.add(text);
				}
			});
			// With 11 as the limit, "Hello" then "world" give "Hello world", 11 characters, and
			// "!" would make 12, so it is refused. done hands over the text and reset empties it.
			// Lines after done are still taken, as "x" and "cancelled" show.
			for (String line : new String[] {"add Hello", "add world", "add !", "done", "reset", "add x", "done", "cancel"}) {
				server.run("chat alice " + line);
			}
			assertEquals("[Hello world, x, cancelled]", done.toString());
			assertTrue(server.output().contains("Max text length reached!"));

			inputs.exitChatInput(alice);
			server.run("chat alice hi");
			// Only "hi" is stored, because lines the inputs took never reach the chat table.
			assertEquals("[hi|0]", chats(server).toString());
		}
	}
}
