/*
 * Socket delivery tests that run in a fixed order on one TestServer and share the record "second",
 * which later tests alter and restore. Setup joins alice as operator and bob without, creates
 * "second" with the local socket host, port and key plus a runtime, and subscribes two lists. One
 * list takes every arriving communication and the other every ServerStartEvent. Tests send or
 * broadcast, then wait on a list or on console output, whose lines carry a prefix such as [alice],
 * [console] or [broadcast].
 */
package net.quavetec.networkcore.core.communication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import net.quavetec.networkcore.TestServer;
import net.quavetec.networkcore.core.communication.sender.SocketCommunicationHandler;
import net.quavetec.networkcore.core.plugin.NetworkPlugin;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.server.IServer;
import net.quavetec.networkcore.core.server.IServerRuntime;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.server.ServerFactory;
import net.quavetec.networkcore.core.server.ServerManager;
import net.quavetec.networkcore.core.server.ServerType;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.spigot.event.ServerStartEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * One server on this machine stands for two: the record "second" points at the running plug-in's
 * own socket, so whatever is sent to "second" goes out through a socket and arrives here.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommunicationJobsTest {

	private static TestServer server;
	private static ServerManager servers;
	private static IServer second;
	/**
	 * Concurrent lists, since the test reads them while listeners append to them.
	 */
	private static final List<ServerCommunication> received = new CopyOnWriteArrayList<>();
	private static final List<ServerStartEvent> started = new CopyOnWriteArrayList<>();

	public static class StartListener implements Listener {
		@EventHandler
		public void onStart(ServerStartEvent e) {
			started.add(e);
		}
	}

	@BeforeAll
	static void start() throws Exception {
		server = TestServer.start();
		// alice joins as operator and bob does not; test 2 expects only alice to hold ncore.admin.
		server.run("join alice op");
		server.run("join bob");
		servers = server.plugin().getServerManager();
		IServer local = servers.getLocalServer();
		IServer record = servers.createServer("second", ServerType.SPIGOT);
		record.setSocketHost("127.0.0.1");
		// These are the local server's port and key, so anything sent to "second" arrives at this
		// plug-in's own socket.
		record.setSocketPort(local.getSocketPort());
		record.setSocketKey(local.getSocketKey());
		servers.updateServer(record);
		// A runtime for "second" makes it count as online, so sends without a target also reach
		// it.
		servers.createRuntime(ServerFactory.createRuntime(null, record.getServerID(), new Date(), new Date(), null));
		second = Server.getServer("second");
		server.plugin().getCommunicationManager().addListener(received::add);
		server.plugin().getServer().getPluginManager().registerEvents(new StartListener(), server.plugin());
	}

	@AfterAll
	static void close() throws Exception {
		server.close();
	}

	/**
	 * Polls at most 250 times, every 20 ms, about 5 s in all, then asserts the exact size, so
	 * surplus arrivals also fail.
	 */
	private static void await(List<?> list, int size) throws InterruptedException {
		for (int i = 0; i < 250 && list.size() < size; i++) {
			Thread.sleep(20);
		}
		assertEquals(size, list.size());
	}

	@Test
	@Order(1)
	void arrivesEqualAndWrongKeyIsRefused() throws Exception {
		// Sends through its own handler and manager, so only what comes in over the socket lands
		// in received.
		SocketCommunicationHandler other = new SocketCommunicationHandler(new ServerCommunicationManager(), servers, Logger.getLogger("other"));
		received.clear();
		// Sent from the local server to "second" with plugin ID 77, action 42 and data bytes 1, 2,
		// 3; each field is compared after arrival.
		ServerCommunication sent = new ServerCommunication(null, servers.getLocalServer().getServerID(), second.getServerID(), new PluginID(77), 42, new byte[] { 1, 2, 3 });
		assertTrue(other.sendServerCommunication(sent));
		await(received, 1);
		ServerCommunication got = received.get(0);
		assertEquals(sent.getRecipientServer(), got.getRecipientServer());
		assertEquals(sent.getTargetServer(), got.getTargetServer());
		assertEquals(sent.getPluginID(), got.getPluginID());
		assertEquals(sent.getAction(), got.getAction());
		assertArrayEquals(sent.getData(), got.getData());
		// no target: every other online server, so "second" but not this one
		assertTrue(other.sendServerCommunication(new ServerCommunication(null, sent.getRecipientServer(), null, new PluginID(77), 43, "x")));
		await(received, 2);
		// The pause gives a duplicate time to arrive, and the size must still be 2.
		Thread.sleep(300);
		assertEquals(2, received.size());
		assertNull(received.get(1).getTargetServer());

		// With a key that differs from the receiver's, the send returns false and the receiver
		// logs a refusal. The finally block restores the key for later tests.
		second.setSocketKey("wrong");
		try {
			assertFalse(other.sendServerCommunication(sent));
			assertTrue(server.awaitOutput("Refused a server communication with a wrong socket key", 5000));
			assertEquals(2, received.size());
		} finally {
			second.setSocketKey(servers.getLocalServer().getSocketKey());
		}
	}

	@Test
	@Order(2)
	void actionsReachTheRightPlayers() throws Exception {
		// Cleared so awaitOutput and contains see only this test's lines.
		server.clearOutput();
		second.broadcast("hi");
		assertTrue(server.awaitOutput("[broadcast] hi", 5000));
		// This message is filtered by permission: the console and alice get it, and bob must not.
		second.broadcastMessage("ncore.admin", "for admins");
		assertTrue(server.awaitOutput("[console] for admins", 5000));
		assertTrue(server.output().contains("[alice] for admins"));
		assertFalse(server.output().contains("[bob] for admins"));
		// Sent by message ID with %plugin% replaced by X; the expected text includes the item's
		// formatting codes.
		second.broadcastMessage(NetworkPlugin.getPlugin("NetworkCore").getMessageSection("Plugin List Menu")
				.getMessage("plugin-item-name").getMessageID(), Collections.singletonMap("%plugin%", "X"));
		assertTrue(server.awaitOutput("[alice] §6§lX", 5000));
		assertTrue(server.awaitOutput("[bob] §6§lX", 5000));
		// User.sendMessage for a player elsewhere: no target, carried by the user's ID
		ServerCommunicationManager manager = server.plugin().getCommunicationManager();
		// The message goes by the user's ID through the manager and must reach bob on this server.
		manager.sendUserMessage(User.getUser(server.plugin().getServer().getPlayer("bob")).getUserID(), "hey");
		assertTrue(server.awaitOutput("[bob] hey", 5000));
		manager.sendUserMessage(User.getUser(server.plugin().getServer().getPlayer("bob")).getUserID(), "ncore.admin", "bob may not");
		manager.sendUserMessage(User.getUser(server.plugin().getServer().getPlayer("alice")).getUserID(), "ncore.admin", "alice may");
		assertTrue(server.awaitOutput("[alice] alice may", 5000));
		// This is checked after alice's line arrived, so the message filtered from bob has had as
		// long to show up.
		assertFalse(server.output().contains("bob may not"));
	}

	@Test
	@Order(3)
	void startEventMakesAStoppedServerOnlineAgain() throws Exception {
		IServerRuntime old = second.getRuntime();
		// A stop date on the runtime makes "second" offline, as asserted next.
		old.setStopDate(new Date());
		servers.updateRuntime(old);
		second.setRuntime(old);
		assertFalse(second.isOnline());
		// A new runtime is stored first. The SERVER_START_EVENT sent next carries second's ID as a
		// string and must fire one ServerStartEvent for that ID and leave "second" online.
		servers.createRuntime(ServerFactory.createRuntime(null, second.getServerID(), new Date(), new Date(), null));
		new ServerCommunication(server.plugin().getCommunicationManager(), servers.getLocalServer().getServerID(), second.getServerID(),
				NetworkPlugin.getPlugin("NetworkCore").getPluginID(), CommunicationAction.SERVER_START_EVENT.getAction(),
				new String[] { second.getServerID().getValue() + "" }).send();
		await(started, 1);
		assertEquals(second.getServerID(), started.get(0).getServerID());
		assertTrue(second.isOnline());
	}

	@Test
	@Order(4)
	void unreachableServerFallsBackToPluginMessage() throws Exception {
		int port = second.getSocketPort();
		// With port 1 the socket send is expected to fail, so the message falls back to a plugin
		// message on the BungeeCord channel, sent through alice.
		second.setSocketPort(1);
		String sent;
		try {
			server.clearOutput();
			second.broadcast("through the proxy");
			assertTrue(server.awaitOutput("plugin message BungeeCord", 5000));
			sent = server.output();
			assertFalse(sent.contains("[broadcast] through the proxy"));
		} finally {
			second.setSocketPort(port);
		}
		// the proxy hands on what follows Forward and the target "second"
		Matcher hex = Pattern.compile("\\[alice\\] plugin message BungeeCord ([0-9a-f]+)").matcher(sent);
		assertTrue(hex.find(), sent);
		// The hex text of the plugin message is decoded and read with readUTF, which expects a
		// 2-byte length before each string.
		ByteArrayDataInput in = ByteStreams.newDataInput(BaseEncoding.base16().lowerCase().decode(hex.group(1)));
		assertEquals("Forward", in.readUTF());
		assertEquals("second", in.readUTF());
		// This skips the two strings: 2 + 7 bytes for Forward and 2 + 6 for second make 17 bytes,
		// or 34 hex digits. The remainder is delivered as a plugin message from alice and must
		// produce the broadcast.
		server.run("message alice BungeeCord " + hex.group(1).substring(2 * ("Forward".length() + "second".length() + 4)));
		assertTrue(server.awaitOutput("[broadcast] through the proxy", 5000));
	}

}
