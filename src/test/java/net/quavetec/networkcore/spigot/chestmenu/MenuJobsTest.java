/*
 * Drives NetworkCore's chest menus as an op player through TestServer's text commands (join, cmd,
 * click, chat, close) and checks both which menu ChestMenuContainer holds and the rows written to
 * the database. Section and message indexes come from the managers' lists and are clicked as
 * slots, so the tests rely on those lists being in the order the menus show. Covered are editing a
 * translation by chat, setting a per-server option value with input checking, turning pages, and
 * cancelling clicks inside menus while plain inventories stay untouched.
 */
package net.quavetec.networkcore.spigot.chestmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.quavetec.networkcore.TestServer;
import net.quavetec.networkcore.core.message.IMessage;
import net.quavetec.networkcore.core.message.IMessageSection;
import net.quavetec.networkcore.core.message.Language;
import net.quavetec.networkcore.core.message.LanguageID;
import net.quavetec.networkcore.core.message.Message;
import net.quavetec.networkcore.core.option.IOption;
import net.quavetec.networkcore.core.option.IOptionSection;
import net.quavetec.networkcore.core.option.OptionFactory;
import net.quavetec.networkcore.core.option.OptionType;
import net.quavetec.networkcore.core.plugin.NetworkPlugin;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MenuJobsTest {

	/**
	 * Collects each row's first two columns as "a|b"; a SQL NULL prints as null, as in the option
	 * test's "[null|false, ...]".
	 */
	private static List<String> rows(TestServer server, String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection db = server.db(); ResultSet rs = db.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				rows.add(rs.getString(1) + "|" + rs.getString(2));
			}
		}
		return rows;
	}

	/** Joins alice as op and opens NetworkCore's management menu for her. */
	private static Player openManagement(TestServer server) throws Exception {
		server.run("join alice op");
		server.run("cmd alice /ncore plugin NetworkCore");
		return server.plugin().getServer().getPlayer("alice");
	}

	/**
	 * Reopens the management menu, clicks slot 30 for the message sections, then the section and
	 * message slots, and sends each line as chat; add, done and cancel are the editor's commands.
	 */
	private static void edit(TestServer server, int section, int message, String... lines) throws Exception {
		server.run("cmd alice /ncore plugin NetworkCore");
		server.run("click alice 30");
		server.run("click alice " + section);
		server.run("click alice " + message);
		for (String line : lines) {
			server.run("chat alice " + line);
		}
	}

	@Test
	void translationEditedThroughTheMenu() throws Exception {
		try (TestServer server = TestServer.start()) {
			NetworkSpigot plugin = server.plugin();
			Player alice = openManagement(server);
			List<IMessageSection> sections = plugin.getMessageManager().getSections(plugin.getPlugin().getPluginID());
			int section = 0;
			// A section or message name that is absent would run the index past the end and throw.
			while (!sections.get(section).getName().equals("General")) {
				section++;
			}
			List<IMessage> messages = sections.get(section).getMessages();
			int message = 0;
			while (!messages.get(message).getName().equals("no-permission")) {
				message++;
			}
			int messageID = messages.get(message).getMessageID().getValue();

			// The two add lines join with a space into Hello world; done saves it and closes the
			// menu.
			edit(server, section, message, "add Hello", "add world", "done");
			assertNull(plugin.getChestMenuContainer().getChestMenu(alice));
			IUser user = User.getUser(alice);
			assertEquals("Hello world", Message.getMessage("NetworkCore", "General", "no-permission").getMessage(user));

			// The first preferred language that exists gets a translation of its own.
			user.getLanguagePreferences().addLanguage(new LanguageID(9999));
			// Id 9999 names no language, so German becomes the edit target; until then the lookup
			// still falls back to Hello world.
			user.getLanguagePreferences().addLanguage(Language.getLanguage(Language.GERMAN).getLanguageID());
			assertEquals("Hello world", Message.getMessage("NetworkCore", "General", "no-permission").getMessage(user));
			edit(server, section, message, "add Hallo Welt", "done");
			assertEquals("Hallo Welt", Message.getMessage("NetworkCore", "General", "no-permission").getMessage(user));
			// Two translation rows now exist for the message, ordered by text: the German one and
			// the English default.
			assertEquals("[Deutsch|Hallo Welt, English|Hello world]", rows(server, "SELECT l.name, t.message FROM ncore_message_translation t"
					+ " JOIN ncore_language l ON l.language_id = t.language_id WHERE t.message_id = " + messageID + " ORDER BY t.message").toString());

			// Cancel brings the message list back.
			edit(server, section, message, "cancel");
			// Waits up to 5 s for scheduled tasks before checking which menu is open.
			server.awaitTasks(5000);
			assertTrue(plugin.getChestMenuContainer().getChestMenu(alice) instanceof AdminPluginMessageListChestMenu);
		}
	}

	@Test
	void optionValueSetThroughTheMenuAndReadPerServer() throws Exception {
		try (TestServer server = TestServer.start()) {
			NetworkSpigot plugin = server.plugin();
			PluginID pluginID = plugin.getPlugin().getPluginID();
			IOptionSection created = OptionFactory.createSection(plugin, null, pluginID, "Test", null);
			plugin.getOptionManager().createSection(created);
			IOption option = OptionFactory.createOption(plugin, null, created.getSectionID(), "enabled", OptionType.BOOLEAN, null);
			plugin.getOptionManager().createOption(option);
			// The value is created with a null server id, which the rows check below shows as the
			// global row.
			plugin.getOptionManager().createValue(OptionFactory.createValue(null, option.getOptionID(), null, 0, "false"));
			// Another plug-in reads the option before and after the edit.
			IOption read = NetworkPlugin.getPlugin("NetworkCore").getOptionSection("Test").getOption("enabled");
			ServerID here = Server.getLocalServer().getServerID();
			assertFalse(read.getBoolean(here));

			Player alice = openManagement(server);
			List<IOptionSection> sections = plugin.getOptionManager().getSections(pluginID);
			int section = 0;
			while (!sections.get(section).getName().equals("Test")) {
				section++;
			}
			// Slot 32 opens the option sections, the section slot opens one, and slot 53 must lead
			// back to the section list.
			server.run("click alice 32");
			server.run("click alice " + section);
			server.run("click alice 53");
			server.awaitTasks(5000);
			assertTrue(plugin.getChestMenuContainer().getChestMenu(alice) instanceof OptionSectionListForPluginChestMenu);
			server.run("click alice " + section);
			// Slot 0 picks the option, which then takes a typed value; a reply that is not a
			// boolean is refused with a prompt.
			server.run("click alice 0");
			server.clearOutput();
			server.run("chat alice maybe");
			assertTrue(server.output().contains("Please type a boolean"));
			server.run("chat alice true");

			// The new value applies to this server only: a null id or another id still reads the
			// global false, and the table holds the global row then this server's row.
			assertTrue(read.getBoolean(here));
			assertFalse(read.getBoolean(null));
			assertFalse(read.getBoolean(new ServerID(here.getValue() + 1)));
			assertEquals("[null|false, " + here.getValue() + "|true]",
					rows(server, "SELECT server_id, value FROM ncore_option_value ORDER BY value_id").toString());
		}
	}

	@Test
	void pageTurnShowsTheNextPage() throws Exception {
		try (TestServer server = TestServer.start()) {
			NetworkSpigot plugin = server.plugin();
			PluginID pluginID = plugin.getPlugin().getPluginID();
			// Fifty sections overflow one page; the next page starts at list index 45, so each
			// page holds 45 entries.
			for (int i = 0; i < 50; i++) {
				plugin.getOptionManager().createSection(OptionFactory.createSection(plugin, null, pluginID, "Section" + i, null));
			}
			List<IOptionSection> sections = plugin.getOptionManager().getSections(pluginID);
			openManagement(server);
			server.run("click alice 32");
			server.clearOutput();
			// Slot 50 turns to the next page and slot 48 back; the output lists each slot's item
			// and name.
			server.run("click alice 50");
			String out = server.output();
			assertTrue(out.contains("0: STAINED_GLASS_PANE \"§6§l" + sections.get(45).getName() + "\""), out);
			assertTrue(out.contains("48: STAINED_GLASS_PANE \"§e§lPrevious Page\""), out);
			assertFalse(out.contains(sections.get(0).getName() + "\""), out);
			server.clearOutput();
			server.run("click alice 48");
			assertTrue(server.output().contains("0: STAINED_GLASS_PANE \"§6§l" + sections.get(0).getName() + "\""), server.output());
		}
	}

	@Test
	void menuClicksAreCancelledAndCloseForgetsTheMenu() throws Exception {
		try (TestServer server = TestServer.start()) {
			ChestMenuContainer container = server.plugin().getChestMenuContainer();
			Player alice = openManagement(server);
			// Clicks inside the menu are cancelled, so no took line may appear; slot 30 opens the
			// message section list.
			server.run("click alice 13");
			server.run("click alice 60");
			server.run("click alice 30");
			assertTrue(container.getChestMenu(alice) instanceof AdminPluginMessageSectionListChestMenu);
			// Closing the inventory must remove the player's entry from the container.
			server.run("close alice");
			assertNull(container.getChestMenu(alice));
			assertFalse(server.output().contains("took"));

			// Other inventories are left alone.
			Inventory plain = server.plugin().getServer().createInventory(null, 9, "Plain");
			plain.setItem(0, new ItemStack(Material.STAINED_GLASS_PANE));
			alice.openInventory(plain);
			server.run("click alice 0");
			assertTrue(server.output().contains("alice took STAINED_GLASS_PANE from slot 0"));
		}
	}
}
