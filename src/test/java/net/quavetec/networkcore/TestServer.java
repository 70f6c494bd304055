/*
 * Test harness that boots a StandInServer with NetworkCore inside this JVM, its config.yml pointed
 * at a MySQL database created per instance. start creates the database and a temp folder, writes
 * the config once and builds the server. Console output goes both to System.out and to a buffer
 * that tests search with awaitOutput. stop disables the server but keeps folder and database, so
 * start(folder, database) restarts on the same state. close also drops the database and deletes
 * the folder.
 */
package net.quavetec.networkcore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import standin.server.StandInServer;

/**
 * Runs NetworkCore in the stand-in Bukkit server in this JVM against a database of its own. The
 * database is reached through the system properties db.host, db.port, db.user and db.password.
 */
public final class TestServer implements AutoCloseable {

	/**
	 * Database settings; each can be overridden by a system property, and these defaults apply
	 * when it is unset.
	 */
	private static final String HOST = System.getProperty("db.host", "127.0.0.1");
	private static final String PORT = System.getProperty("db.port", "3306");
	private static final String USER = System.getProperty("db.user", "root");
	private static final String PASSWORD = System.getProperty("db.password", "");

	static {
		// No test reaches the real update server.
		if (System.getProperty("networkcore.update-url") == null) {
			// This is set only when no value was given, so a property from the command line wins.
			System.setProperty("networkcore.update-url", "http://127.0.0.1:1/plugin.php?name=");
		}
	}

	/**
	 * Fresh empty database and fresh folder.
	 */
	public static TestServer start() throws Exception {
		// For example, "ncore_test_" plus the first 12 hex digits of a dashless random UUID gives
		// a 23-character name, so each start gets a separate database.
		final String database = "ncore_test_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		// An empty database name connects without selecting a database, as the new one does not
		// exist yet.
		try (Connection connection = connect(""); Statement statement = connection.createStatement()) {
			statement.executeUpdate("CREATE DATABASE `" + database + "`");
		}
		return start(Files.createTempDirectory("ncore-test").toFile(), database);
	}

	/**
	 * Reuses a folder and database (a restart); the config.yml already there is kept.
	 */
	public static TestServer start(final File folder, final String database) throws Exception {
		final File config = new File(folder, "plugins/NetworkCore/config.yml");
		if (!config.exists()) {
			final YamlConfiguration yaml = new YamlConfiguration();
			yaml.set("settings.backend", "mysql");
			yaml.set("settings.backends.mysql.host", HOST + ":" + PORT);
			yaml.set("settings.backends.mysql.database", database);
			yaml.set("settings.backends.mysql.username", USER);
			yaml.set("settings.backends.mysql.password", PASSWORD);
			yaml.set("server.name", "test");
			yaml.set("server.socket.host", "127.0.0.1");
			// Each fresh config gets its own port for the plug-in's server socket.
			yaml.set("server.socket.port", freePort());
			yaml.set("server.socket.key", "test");
			yaml.save(config);
		}
		return new TestServer(folder, database);
	}

	private static Connection connect(final String database) throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + database + "?useSSL=false&characterEncoding=UTF-8", USER, PASSWORD);
	}

	private static int freePort() throws IOException {
		// Port 0 lets the operating system pick an unused port. The socket closes on return so the
		// plug-in can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private final File folder;
	private final String database;
	/**
	 * Holds every console line since the last clearOutput. Writes and reads lock on it, since
	 * tests read it while the server writes.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final StandInServer server;

	private TestServer(final File folder, final String database) throws Exception {
		this.folder = folder;
		this.database = database;
		final OutputStream tee = new OutputStream() {

			@Override
			public void write(final int b) {
				synchronized (TestServer.this.output) {
					TestServer.this.output.write(b);
				}
				System.out.write(b);
			}

			@Override
			public void write(final byte[] b, final int off, final int len) {
				synchronized (TestServer.this.output) {
					TestServer.this.output.write(b, off, len);
				}
				System.out.write(b, off, len);
			}
		};
		// Auto-flush makes each printed line reach the buffer at once, which awaitOutput relies
		// on.
		this.server = new StandInServer(folder, new PrintStream(tee, true, "UTF-8"));
		this.server.start();
	}

	/**
	 * Runs a line of the stand-in server's standard input on its main thread.
	 */
	public void run(final String line) throws Exception {
		this.server.execute(line);
	}

	/**
	 * Waits until no task that runs once is waiting and no async task is running.
	 */
	public boolean awaitTasks(final long millis) throws InterruptedException {
		return this.server.awaitTasks(millis);
	}

	public String output() {
		synchronized (this.output) {
			return new String(this.output.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	public void clearOutput() {
		synchronized (this.output) {
			this.output.reset();
		}
	}

	public boolean awaitOutput(final String text, final long millis) throws InterruptedException {
		final long end = System.currentTimeMillis() + millis;
		// Polls the whole buffer every 20 ms, so text printed before the last clearOutput also
		// counts.
		while (!this.output().contains(text)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
		return true;
	}

	public Connection db() throws SQLException {
		return connect(this.database);
	}

	public NetworkSpigot plugin() {
		for (final JavaPlugin plugin : this.server.getPlugins()) {
			if (plugin instanceof NetworkSpigot) {
				return (NetworkSpigot) plugin;
			}
		}
		// This is null when no loaded plugin is a NetworkSpigot.
		return null;
	}

	public StandInServer server() {
		return this.server;
	}

	public File folder() {
		return this.folder;
	}

	public String database() {
		return this.database;
	}

	/**
	 * Disables the plug-in; the folder and database stay.
	 */
	public void stop() throws Exception {
		// awaitStop runs even when the server has already stopped, so close can call stop after an
		// explicit stop.
		if (this.server.isRunning()) {
			this.server.shutdown();
		}
		this.server.awaitStop();
	}

	/**
	 * Stops, then drops the database and deletes the folder.
	 */
	@Override
	public void close() throws Exception {
		this.stop();
		try (Connection connection = connect(""); Statement statement = connection.createStatement()) {
			statement.executeUpdate("DROP DATABASE IF EXISTS `" + this.database + "`");
		}
		if (this.folder.exists()) {
			try (Stream<Path> paths = Files.walk(this.folder.toPath())) {
				// Reverse path order visits children before their directory, so each directory is
				// already empty when File.delete reaches it.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}
