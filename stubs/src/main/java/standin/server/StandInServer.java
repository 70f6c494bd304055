// Stand-in of the Bukkit server (the host of the plug-ins), for this project's build and tests.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import com.google.common.io.BaseEncoding;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Started with a folder, it enables every plug-in whose plugin.yml is on its classpath and runs
 * the lines of standard input on its main thread, playing the clients' part (see
 * {@link #handle(String)}). Everything it shows goes to one output stream.
 */
public final class StandInServer implements Server {

	public static void main(final String[] args) throws Exception {
		final StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "."), System.out);
		server.start();
		final Thread reader = new Thread(() -> {
			try {
				final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					server.submit(line);
				}
			} catch (final Exception ex) {
				server.getLogger().log(Level.SEVERE, "Console reader failed", ex);
			}
		}, "Console reader");
		reader.setDaemon(true);
		reader.start();
		server.awaitStop();
		System.exit(0);
	}

	private final File folder;
	private final PrintStream out;
	private final Logger logger = Logger.getLogger("Minecraft");
	private final Handler logHandler;
	final StandInMessenger messenger = new StandInMessenger();
	private final StandInScheduler scheduler = new StandInScheduler(this);
	private final StandInPluginManager pluginManager = new StandInPluginManager(this);
	private final StandInConsole console = new StandInConsole(this);
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
	private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
	private final List<World> worlds = new CopyOnWriteArrayList<World>();
	private final BlockingQueue<Runnable> jobs = new LinkedBlockingQueue<Runnable>();
	private final CountDownLatch stopped = new CountDownLatch(1);
	private volatile boolean running;
	private Thread mainThread;

	/**
	 * @param folder the server folder; plug-in data folders are in its plugins folder
	 * @param out where the server prints everything
	 */
	public StandInServer(final File folder, final PrintStream out) {
		this.folder = folder;
		this.out = out;
		final SimpleFormatter formatter = new SimpleFormatter();
		this.logHandler = new Handler() {

			@Override
			public void publish(final LogRecord record) {
				final StringBuilder line = new StringBuilder("[" + record.getLevel().getName() + "] " + formatter.formatMessage(record));
				if (record.getThrown() != null) {
					final StringWriter trace = new StringWriter();
					record.getThrown().printStackTrace(new PrintWriter(trace));
					line.append(System.lineSeparator()).append(trace.toString().trim());
				}
				StandInServer.this.print(line.toString());
			}

			@Override
			public void flush() {}

			@Override
			public void close() {}
		};
	}

	/**
	 * Loads the world "world", then loads and enables the plug-ins; returns once they are
	 * enabled and the main thread runs.
	 */
	public void start() throws InterruptedException {
		final Logger root = Logger.getLogger("");
		for (final Handler handler : root.getHandlers()) {
			if (handler instanceof ConsoleHandler) {
				root.removeHandler(handler);
			}
		}
		root.addHandler(this.logHandler);
		final CountDownLatch enabled = new CountDownLatch(1);
		this.running = true;
		this.mainThread = new Thread(() -> {
			try {
				Bukkit.setServer(this);
				this.worlds.add(new StandInWorld("world"));
				// Unlike Bukkit, plug-ins come from every plugin.yml on the classpath in the
				// loader's resource order. They are not sorted by depend, softdepend or
				// loadbefore, and onLoad() is never called before enabling.
				this.loadPlugins();
				for (final JavaPlugin plugin : this.plugins) {
					this.enablePlugin(plugin);
				}
				this.logger.info("Done");
			} finally {
				enabled.countDown();
			}
			this.loop();
		}, "Server thread");
		this.mainThread.start();
		enabled.await();
	}

	/**
	 * Queues a line of standard input for the main thread.
	 */
	public void submit(final String line) {
		this.jobs.add(() -> this.handle(line));
	}

	/**
	 * Runs a line of standard input on the main thread and returns when it is done.
	 */
	public void execute(final String line) throws Exception {
		if (!this.running) {
			throw new IllegalStateException("The server is stopped");
		}
		final FutureTask<Void> task = new FutureTask<Void>(() -> this.handle(line), null);
		this.jobs.add(task);
		task.get();
	}

	/**
	 * Waits until no task that runs once is waiting and no async task is running.
	 */
	public boolean awaitTasks(final long millis) throws InterruptedException {
		final long end = System.currentTimeMillis() + millis;
		while (!this.scheduler.isIdle()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
		}
		return true;
	}

	public boolean isRunning() {
		return this.running;
	}

	public void awaitStop() throws InterruptedException {
		this.stopped.await();
	}

	public List<JavaPlugin> getPlugins() {
		return this.plugins;
	}

	void print(final String line) {
		synchronized (this.out) {
			this.out.println(line);
			this.out.flush();
		}
	}

	private void loop() {
		long nextTick = System.nanoTime();
		while (this.running) {
			try {
				final long wait = nextTick - System.nanoTime();
				final Runnable job = wait > 0 ? this.jobs.poll(wait, TimeUnit.NANOSECONDS) : null;
				if (job != null) {
					job.run();
					continue;
				}
				this.scheduler.tick();
				nextTick = Math.max(nextTick + TimeUnit.MILLISECONDS.toNanos(50), System.nanoTime() - TimeUnit.SECONDS.toNanos(1));
			} catch (final Throwable ex) {
				this.logger.log(Level.SEVERE, "Exception on the main thread", ex);
			}
		}
		this.logger.info("Stopping server");
		for (int i = this.plugins.size() - 1; i >= 0; i--) {
			this.disablePlugin(this.plugins.get(i));
		}
		this.scheduler.shutdown();
		for (Runnable job; (job = this.jobs.poll()) != null;) {
			if (job instanceof FutureTask) {
				((FutureTask<?>) job).cancel(false);
			}
		}
		Logger.getLogger("").removeHandler(this.logHandler);
		this.stopped.countDown();
	}

	private void loadPlugins() {
		try {
			final ClassLoader loader = StandInServer.class.getClassLoader();
			final Constructor<PluginCommand> commandConstructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
			commandConstructor.setAccessible(true);
			for (final Enumeration<URL> urls = loader.getResources("plugin.yml"); urls.hasMoreElements();) {
				final URL url = urls.nextElement();
				try (InputStream in = url.openStream()) {
					final PluginDescriptionFile description = new PluginDescriptionFile(in);
					final JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
					final Logger pluginLogger = new Logger(description.getMain(), null) {

						@Override
						public void log(final LogRecord record) {
							// Bukkit's plugin logger uses the description's prefix when one is
							// set, but this stub always uses the plug-in name.
							record.setMessage("[" + description.getName() + "] " + record.getMessage());
							super.log(record);
						}
					};
					pluginLogger.setParent(this.logger);
					set(plugin, "server", this);
					set(plugin, "dataFolder", new File(new File(this.folder, "plugins"), description.getName()));
					set(plugin, "description", description);
					set(plugin, "logger", pluginLogger);
					for (final Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
						final PluginCommand command = commandConstructor.newInstance(entry.getKey(), plugin);
						final Map<String, Object> settings = entry.getValue();
						// Only usage, permission and permission-message are read. Unlike Bukkit,
						// aliases and description are ignored and no plugin:command fallback label
						// is registered, so only the bare name dispatches.
						if (settings != null) {
							if (settings.get("usage") != null) {
								command.setUsage(settings.get("usage").toString());
							}
							if (settings.get("permission") != null) {
								command.setPermission(settings.get("permission").toString());
							}
							if (settings.get("permission-message") != null) {
								command.setPermissionMessage(settings.get("permission-message").toString());
							}
						}
						if (!this.commands.containsKey(entry.getKey().toLowerCase())) {
							this.commands.put(entry.getKey().toLowerCase(), command);
						}
					}
					this.plugins.add(plugin);
				} catch (final Throwable ex) {
					this.logger.log(Level.SEVERE, "Could not load " + url, ex);
				}
			}
		} catch (final Exception ex) {
			this.logger.log(Level.SEVERE, "Could not load plugins", ex);
		}
	}

	/**
	 * Unlike Bukkit, no PluginEnableEvent is fired here, and disablePlugin likewise fires no
	 * PluginDisableEvent.
	 */
	private void enablePlugin(final JavaPlugin plugin) {
		plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
		try {
			set(plugin, "isEnabled", true);
			plugin.onEnable();
		} catch (final Throwable ex) {
			this.logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
		}
	}

	private void disablePlugin(final JavaPlugin plugin) {
		if (!plugin.isEnabled()) {
			return;
		}
		plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
		try {
			set(plugin, "isEnabled", false);
			plugin.onDisable();
		} catch (final Throwable ex) {
			this.logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
		}
		this.scheduler.cancelTasks(plugin);
		this.pluginManager.unregister(plugin);
		this.messenger.unregister(plugin);
	}

	private static void set(final JavaPlugin plugin, final String name, final Object value) throws ReflectiveOperationException {
		final Field field = JavaPlugin.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(plugin, value);
	}

	/**
	 * Runs a line of standard input: {@code join NAME [op] [UUID]}, {@code chat NAME TEXT},
	 * {@code cmd NAME LINE}, {@code tab NAME LINE}, {@code click NAME SLOT}, {@code close NAME},
	 * {@code message NAME CHANNEL HEX}, {@code quit NAME}, {@code worldload NAME},
	 * {@code worldunload NAME}, {@code stop}, or else a console command.
	 */
	private void handle(final String input) {
		try {
			final String line = input.replaceFirst("^\\s+", ""); // a trailing space counts for tab
			final String[] parts = line.split(" ", 3);
			final String action = parts[0];
			final String name = parts.length > 1 ? parts[1] : "";
			final String rest = parts.length > 2 ? parts[2] : "";
			if (line.isEmpty()) {
				return;
			} else if (action.equals("stop")) {
				this.shutdown();
			} else if (action.equals("join")) {
				this.join(name, rest);
			} else if (action.equals("worldload")) {
				this.loadWorld(name);
			} else if (action.equals("worldunload")) {
				this.unloadWorld(name);
			} else if (Arrays.asList("chat", "cmd", "tab", "click", "close", "message", "quit").contains(action)) {
				final StandInPlayer player = this.players.get(name.toLowerCase());
				if (player == null) {
					this.logger.warning("No player " + name + " is online");
				} else if (action.equals("chat")) {
					this.chat(player, rest);
				} else if (action.equals("cmd")) {
					this.command(player, rest);
				} else if (action.equals("tab")) {
					this.tabComplete(player, rest);
				} else if (action.equals("click")) {
					this.click(player, Integer.parseInt(rest.trim()));
				} else if (action.equals("close")) {
					player.closeInventory();
				} else if (action.equals("message")) {
					final String[] message = rest.split(" ", 2);
					this.messenger.dispatchIncomingMessage(player, message[0], BaseEncoding.base16().lowerCase().decode(message[1].trim().toLowerCase()));
				} else {
					this.quit(player);
				}
			} else {
				this.dispatchCommand(this.console, line.startsWith("/") ? line.substring(1) : line);
			}
		} catch (final Throwable ex) {
			this.logger.log(Level.SEVERE, "Failed to run \"" + input + "\"", ex);
		}
	}

	private void join(final String name, final String options) throws Exception {
		if (this.players.containsKey(name.toLowerCase())) {
			this.logger.warning(name + " is already online");
			return;
		}
		boolean op = false;
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		for (final String option : options.split(" ")) {
			if (option.equals("op")) {
				op = true;
			} else if (!option.isEmpty()) {
				uuid = UUID.fromString(option);
			}
		}
		final AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(name, InetAddress.getByName("127.0.0.1"), uuid);
		this.pluginManager.callEvent(login);
		// The pre-login result is never checked, so a plug-in that disallows the login does not
		// keep the player out as it would in Bukkit.
		final StandInPlayer player = new StandInPlayer(this, name, uuid, op);
		synchronized (this.players) {
			this.players.put(name.toLowerCase(), player);
		}
		this.logger.info(name + "[/127.0.0.1:50000] logged in");
		final PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
		this.pluginManager.callEvent(join);
		if (join.getJoinMessage() != null) {
			this.broadcastMessage(join.getJoinMessage());
		}
	}

	private void chat(final StandInPlayer player, final String message) {
		// The event is marked async but fired on the main thread, whereas Bukkit fires a client's
		// chat off the main thread. The line is built from getName() where Bukkit uses the display
		// name, and it is not logged to the console.
		final AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(true, player, message, new LinkedHashSet<Player>(this.getOnlinePlayers()));
		this.pluginManager.callEvent(chat);
		if (chat.isCancelled()) {
			return;
		}
		final String text = String.format(chat.getFormat(), player.getName(), chat.getMessage());
		for (final Player recipient : chat.getRecipients()) {
			recipient.sendMessage(text);
		}
	}

	private void command(final StandInPlayer player, final String line) {
		final PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line.startsWith("/") ? line : "/" + line);
		this.pluginManager.callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		this.logger.info(player.getName() + " issued server command: " + event.getMessage());
		this.dispatchCommand(player, event.getMessage().substring(1));
	}

	/**
	 * Splits the line as Bukkit does (a trailing space gives a last empty argument) and prints
	 * what the command's tab completer offers.
	 */
	private void tabComplete(final StandInPlayer player, final String line) {
		final String[] args = (line.startsWith("/") ? line.substring(1) : line).split(" ", -1);
		final PluginCommand command = this.commands.get(args[0].toLowerCase());
		// With no space after the label, Bukkit offers matching command names, but this stub
		// prints an empty list.
		final List<String> completions = command == null || args.length < 2 ? new ArrayList<String>()
				: command.tabComplete(player, args[0], Arrays.copyOfRange(args, 1, args.length));
		this.print("[" + player.getName() + "] completions: " + String.join(", ", completions));
	}

	private void click(final StandInPlayer player, final int slot) {
		final InventoryView view = player.getOpenInventory();
		final Inventory top = view.getTopInventory();
		if (!player.hasInventoryOpen()) {
			this.logger.warning(player.getName() + " has no inventory open");
			return;
		}
		// Any slot outside the top inventory, including the player's own inventory, becomes an
		// OUTSIDE click that keeps its raw slot number. Bukkit uses -999 for a click outside the
		// window.
		final boolean inside = slot >= 0 && slot < top.getSize();
		final ItemStack item = inside ? top.getItem(slot) : null;
		final InventoryClickEvent click = new InventoryClickEvent(view, inside ? SlotType.CONTAINER : SlotType.OUTSIDE, slot, ClickType.LEFT, item == null ? InventoryAction.NOTHING : InventoryAction.PICKUP_ALL);
		final List<ItemStack> before = Arrays.asList(((StandInInventory) top).getContents());
		this.pluginManager.callEvent(click);
		// A menu refilled in place, such as a page turn, is shown again.
		if (player.getOpenInventory() == view && !before.equals(Arrays.asList(((StandInInventory) top).getContents()))) {
			player.printInventory(top);
		}
		if (!click.isCancelled() && item != null && top.getItem(slot) == item) {
			// The taken item is just removed: unlike a client, nothing puts it on the cursor or
			// into the player's inventory.
			top.setItem(slot, null);
			this.logger.info(player.getName() + " took " + item.getType() + " from slot " + slot);
		}
	}

	private void quit(final StandInPlayer player) {
		player.closeInventory();
		final PlayerQuitEvent quit = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
		this.pluginManager.callEvent(quit);
		synchronized (this.players) {
			this.players.remove(player.getName().toLowerCase());
		}
		if (quit.getQuitMessage() != null) {
			this.broadcastMessage(quit.getQuitMessage());
		}
	}

	private void loadWorld(final String name) {
		if (this.getWorld(name) != null) {
			this.logger.warning("World " + name + " is already loaded");
			return;
		}
		final World world = new StandInWorld(name);
		this.worlds.add(world);
		this.pluginManager.callEvent(new WorldLoadEvent(world));
	}

	private void unloadWorld(final String name) {
		final World world = this.getWorld(name);
		if (world == null) {
			this.logger.warning("No world " + name + " is loaded");
			return;
		}
		final WorldUnloadEvent unload = new WorldUnloadEvent(world);
		this.pluginManager.callEvent(unload);
		if (!unload.isCancelled()) {
			this.worlds.remove(world);
		}
	}

	private boolean dispatchCommand(final CommandSender sender, final String commandLine) {
		final String[] args = commandLine.split(" ");
		final String label = args[0].toLowerCase();
		// Only commands named in a plugin.yml are known, so Bukkit's and vanilla's own commands,
		// such as help or version, get the unknown-command message here.
		final PluginCommand command = this.commands.get(label);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			return command.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
		} catch (final Throwable ex) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			this.logger.log(Level.SEVERE, "Failed to execute /" + commandLine, ex);
			return false;
		}
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		synchronized (this.players) {
			return new ArrayList<Player>(this.players.values());
		}
	}

	@Override
	public Player getPlayer(final UUID id) {
		for (final Player player : this.getOnlinePlayers()) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return null;
	}

	@Override
	public Player getPlayer(final String name) {
		synchronized (this.players) {
			final Player exact = this.players.get(name.toLowerCase());
			if (exact != null) {
				return exact;
			}
			// Bukkit picks the prefix match with the shortest name, but this stub returns the
			// first match in join order.
			for (final Player player : this.players.values()) {
				if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
					return player;
				}
			}
		}
		return null;
	}

	@Override
	public int broadcastMessage(final String message) {
		// Bukkit sends the message to players with the bukkit.broadcast.user permission and to the
		// console. This stub only prints the line to the output stream, sends nothing to players,
		// and returns the online count plus one.
		this.print("[broadcast] " + message);
		return this.getOnlinePlayers().size() + 1;
	}

	@Override
	public int broadcast(final String message, final String permission) {
		int count = 0;
		for (final Player player : this.getOnlinePlayers()) {
			if (player.hasPermission(permission)) {
				player.sendMessage(message);
				count++;
			}
		}
		this.console.sendMessage(message);
		return count + 1;
	}

	@Override
	public List<World> getWorlds() {
		return new ArrayList<World>(this.worlds);
	}

	@Override
	public World getWorld(final String name) {
		for (final World world : this.worlds) {
			if (world.getName().equalsIgnoreCase(name)) {
				return world;
			}
		}
		return null;
	}

	@Override
	public StandInPluginManager getPluginManager() {
		return this.pluginManager;
	}

	@Override
	public StandInScheduler getScheduler() {
		return this.scheduler;
	}

	@Override
	public StandInMessenger getMessenger() {
		return this.messenger;
	}

	@Override
	public PluginCommand getPluginCommand(final String name) {
		return this.commands.get(name.toLowerCase());
	}

	@Override
	public Inventory createInventory(final InventoryHolder owner, final int size, final String title) {
		if (size % 9 != 0) {
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
		}
		return new StandInInventory(owner, size, title);
	}

	@Override
	public Logger getLogger() {
		return this.logger;
	}

	/**
	 * Stops the main thread, which then disables the plug-ins. Called off the main thread, it
	 * returns once that is done.
	 */
	@Override
	public void shutdown() {
		this.running = false;
		if (Thread.currentThread() != this.mainThread) {
			try {
				this.stopped.await();
			} catch (final InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
