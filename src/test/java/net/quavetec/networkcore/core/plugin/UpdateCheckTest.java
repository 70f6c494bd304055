/*
 * Tests the plug-in's update check by pointing it, through a system property, at a local HTTP
 * server that serves a properties listing written per test. The @BeforeAll setup picks the port
 * and the listing file once. Each test that needs the server writes its listing with list, which
 * starts the server, and stops it in finally. The last test starts no server, so the check has
 * nothing to reach.
 */
package net.quavetec.networkcore.core.plugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import net.quavetec.networkcore.TestServer;

import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.update.UpdateServer;

/**
 * The update check 2 s after enable, against the stand-in update server on this machine.
 */
class UpdateCheckTest {

	private static int port;
	private static File listing;

	@BeforeAll
	static void pointAtStandIn() throws Exception {
		// Binding port 0 lets the OS pick a free port; the socket is closed at once so the update
		// server can bind it later.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		listing = File.createTempFile("updates", ".properties");
		listing.deleteOnExit();
		// Set before any server starts, so each TestServer in this class reads this address when
		// its check runs.
		System.setProperty("networkcore.update-url", "http://127.0.0.1:" + port + "/plugin.php?name=");
	}

	private static HttpServer list(String lines) throws Exception {
		// Overwrites the shared listing each time, then starts a server on the shared port reading
		// that file.
		Files.write(listing.toPath(), lines.getBytes(StandardCharsets.ISO_8859_1));
		return UpdateServer.start(port, listing.getPath());
	}

	@Test
	void newerVersionIsAnnouncedOnConsoleAndToJoiningOp() throws Exception {
		HttpServer updates = list("NetworkCore.version=99.0.0\nNetworkCore.description=Faster caches\n"
				+ "NetworkCore.info_url=http://info.example/nc\nNetworkCore.download_url=http://dl.example/nc.jar\n");
		try (TestServer server = TestServer.start()) {
			// The check runs some time after enable, so console output is awaited for up to 10 s;
			// the description and both URLs follow as separate lines.
			assertTrue(server.awaitOutput("----[ NetworkCore v99.0.0 Update Available ]----", 10000), server.output());
			assertTrue(server.output().contains("] Faster caches\n"));
			assertTrue(server.output().contains("] Info: http://info.example/nc\n"));
			assertTrue(server.output().contains("] Download: http://dl.example/nc.jar\n"));
			// Only the op player should get the in-game notice on join; the second, non-op join is
			// there to show its absence.
			server.run("join alice op");
			server.run("join bob");
			assertTrue(server.awaitOutput("[alice] §8§m----§8[ §6§lNetworkCore v99.0.0 Update Available §8]§m----", 10000));
			assertTrue(server.awaitOutput("[alice] §eDownload: §fhttp://dl.example/nc.jar", 2000));
			assertFalse(server.output().contains("[bob] §8§m----"));
		} finally {
			updates.stop(0);
		}
	}

	@Test
	void installedVersionIsNoUpdate() throws Exception {
		// Reads the version from plugin.yml on the test classpath, so the listing offers exactly
		// the installed version.
		String installed = new PluginDescriptionFile(UpdateCheckTest.class.getResourceAsStream("/plugin.yml")).getVersion();
		HttpServer updates = list("NetworkCore.version=" + installed + "\n");
		try (TestServer server = TestServer.start()) {
			IPluginUpdateChecker updater = server.plugin().getPlugin().getUpdater();
			// Polls up to 500 times at 20 ms, about 10 s, until the checker holds a result; a
			// non-null result with hasUpdate false means the check worked and found nothing newer.
			for (int i = 0; i < 500 && updater.getUpdateInfo() == null; i++) {
				Thread.sleep(20);
			}
			assertTrue(updater.getUpdateInfo() != null);
			assertFalse(updater.hasUpdate());
			assertFalse(server.output().contains("Update Available"));
			assertFalse(server.output().contains("Failed to check for updates"));
		} finally {
			updates.stop(0);
		}
	}

	@Test
	void unreachableUpdateServerIsReported() throws Exception {
		// No update server is started here, so the request to the chosen port fails and the check
		// must log that instead of an update.
		try (TestServer server = TestServer.start()) {
			assertTrue(server.awaitOutput("Failed to check for updates for NetworkCore", 10000));
			assertFalse(server.output().contains("Update Available"));
		}
	}

}
