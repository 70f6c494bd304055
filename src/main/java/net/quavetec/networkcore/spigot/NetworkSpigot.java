/*
 * Bootstraps the Spigot side of NetworkCore and acts as the INetworkCore provider that other code
 * reaches through NetworkCoreAPI or getInstance. onEnable builds everything in a fixed order:
 * config, plugin manager, DAO, communication manager, server manager, communication handlers, and
 * the message, user, option and world managers. It then opens a fresh server runtime, closes
 * records left over from an unclean stop, imports defaults, registers commands and timers, and
 * announces the start to the network. onDisable works the other way: it stamps quit and stop dates
 * on open user connects and the runtime, detaches the log handler, and disables the managers
 * before destroying the DAO.
 */
package net.quavetec.networkcore.spigot;

import java.sql.Date;
import java.util.logging.Handler;
import java.util.logging.Logger;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.NetworkCoreAPI;
import net.quavetec.networkcore.core.communication.ServerCommunicationManager;
import net.quavetec.networkcore.core.communication.sender.PluginMessageServerCommunicationHandler;
import net.quavetec.networkcore.core.communication.sender.SocketCommunicationHandler;
import net.quavetec.networkcore.core.dao.IDAOManager;
import net.quavetec.networkcore.core.importer.JSONImporter;
import net.quavetec.networkcore.core.message.MessageManager;
import net.quavetec.networkcore.core.option.OptionManager;
import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.plugin.PluginManager;
import net.quavetec.networkcore.core.plugin.QuavetecPluginUpdater;
import net.quavetec.networkcore.core.server.IServer;
import net.quavetec.networkcore.core.server.IServerRuntime;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.server.ServerManager;
import net.quavetec.networkcore.core.server.ServerRuntime;
import net.quavetec.networkcore.core.user.CooldownAttachment;
import net.quavetec.networkcore.core.user.CooldownAttachmentCreate;
import net.quavetec.networkcore.core.user.IUser;
import net.quavetec.networkcore.core.user.IUserConnect;
import net.quavetec.networkcore.core.user.User;
import net.quavetec.networkcore.core.user.UserManager;
import net.quavetec.networkcore.core.util.LogHandler;
import net.quavetec.networkcore.core.util.SQLReader;
import net.quavetec.networkcore.core.world.WorldManager;
import net.quavetec.networkcore.spigot.chatinput.ChatInputContainer;
import net.quavetec.networkcore.spigot.chestgui.ChestManager;
import net.quavetec.networkcore.spigot.chestmenu.ChestMenuContainer;
import net.quavetec.networkcore.spigot.command.LanguageCommand;
import net.quavetec.networkcore.spigot.command.NCommandBridge;
import net.quavetec.networkcore.spigot.command.NCoreCommand;
import net.quavetec.networkcore.spigot.listener.AsyncPlayerChatListener;
import net.quavetec.networkcore.spigot.listener.AsyncPlayerPreLoginListener;
import net.quavetec.networkcore.spigot.listener.InventoryClickListener;
import net.quavetec.networkcore.spigot.listener.InventoryCloseListener;
import net.quavetec.networkcore.spigot.listener.PlayerCommandPreprocessListener;
import net.quavetec.networkcore.spigot.listener.PlayerJoinListener;
import net.quavetec.networkcore.spigot.listener.PlayerQuitListener;
import net.quavetec.networkcore.spigot.listener.ServerListener;
import net.quavetec.networkcore.spigot.listener.WorldLoadListener;
import net.quavetec.networkcore.spigot.listener.WorldUnloadListener;
import net.quavetec.networkcore.spigot.object.ConfigFileHelper;
import net.quavetec.networkcore.spigot.runnable.CooldownCleanupRunnable;
import net.quavetec.networkcore.spigot.runnable.PluginUpdaterRunnable;
import net.quavetec.networkcore.spigot.runnable.ServerResourceRunnable;
import net.quavetec.networkcore.spigot.runnable.ServerRuntimeRunnable;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class for the implementation of NetworkCore Spigot version
 * 
 * <br>
 * 
 * NetworkSpigot uses {@link PluginManager}, {@link UserManager},
 * {@link ServerManager}, {@link IDAOManager}, {@link OptionManager},
 * {@link PluginUpdaterRunnable} and other implementations.
 * 
 * @see {@link PluginManager}
 * @see {@link UserManager}
 * @see {@link ServerManager}
 * @see {@link INetworkCore}
 * @see {@link IDAOManager}
 * @see {@link OptionManager}
 * @see {@link PluginUpdaterRunnable}
 */
public class NetworkSpigot extends JavaPlugin implements INetworkCore {

	/**
	 * Set first in onEnable and nulled last in onDisable. It stays set when onEnable fails
	 * partway, because the failure paths only log.
	 */
	private static NetworkSpigot instance;

	/**
	 * @return the NetworkSpigot instance. Will be null if not enabled.
	 */
	public static NetworkSpigot getInstance() {
		return instance;
	}

	/**
	 * Both containers are created with the object, so they exist even if onEnable fails.
	 */
	private ChatInputContainer chatInputContainer = new ChatInputContainer();
	private ChestMenuContainer chestMenuContainer = new ChestMenuContainer();
	/**
	 * Cached by setupPlugin late in onEnable and null until then. getNetworkPlugin instead looks
	 * the plugin up on every call.
	 */
	private INetworkPlugin plugin;
	private ConfigFileHelper configHelper;
	private ServerCommunicationManager communicationManager;
	private MessageManager messageManager;
	/**
	 * Assigned only through setDAOManager. onEnable calls getDAO().init() right after the plugin
	 * manager is enabled, so a manager must be supplied by then; otherwise the resulting
	 * NullPointerException is caught by onEnable's handler.
	 */
	private IDAOManager daoManager;
	private UserManager userManager;
	private ServerManager serverManager;
	private PluginManager pluginManager;
	private WorldManager worldManager;
	private OptionManager optionManager;
	/**
	 * Created in setupListeners and attached to the root logger, so it receives records from every
	 * logger that propagates to the root.
	 */
	private Handler logHandler;

	@Override
	public void debug(final String message) {
		this.getLogger().info(message);
	}

	/**
	 * @return the {@link ChatInputContainer}
	 */
	public ChatInputContainer getChatInputContainer() {
		return this.chatInputContainer;
	}

	/**
	 * @return the {@link ChestMenuContainer}
	 */
	public ChestMenuContainer getChestMenuContainer() {
		return this.chestMenuContainer;
	}

	@Override
	public ServerCommunicationManager getCommunicationManager() {
		return this.communicationManager;
	}

	/**
	 * @return the {@link ConfigFileHelper}
	 */
	public ConfigFileHelper getConfigHelper() {
		return this.configHelper;
	}

	@Override
	public IDAOManager getDAO() {
		return this.daoManager;
	}

	@Override
	public MessageManager getMessageManager() {
		return this.messageManager;
	}

	@Override
	public INetworkPlugin getNetworkPlugin() {
		// Performs a fresh lookup each time, unlike getPlugin, which returns the value cached by
		// setupPlugin.
		return this.pluginManager.getPlugin(this);
	}

	@Override
	public OptionManager getOptionManager() {
		return this.optionManager;
	}

	/**
	 * @return the {@link INetworkPlugin} of NetworkSpigot.
	 */
	public INetworkPlugin getPlugin() {
		return this.plugin;
	}

	@Override
	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	@Override
	public ServerManager getServerManager() {
		return this.serverManager;
	}

	@Override
	public UserManager getUserManager() {
		return this.userManager;
	}

	@Override
	public WorldManager getWorldManager() {
		return this.worldManager;
	}

	@Override
	public void onDisable() {
		// Each online player's open connect gets the current time as its quit date, is written
		// back, and is detached from the user before the user manager shuts down.
		for (final Player player : this.getServer().getOnlinePlayers()) {
			final IUser user = User.getUser(player);
			if (user.hasConnect()) {
				final IUserConnect connect = user.getConnect();
				connect.setQuitDate(new Date(System.currentTimeMillis()));
				this.getUserManager().updateConnect(connect);
				user.setConnect(null);
			}
		}
		final IServer server = Server.getLocalServer();
		// If this step never runs, the next onEnable's setupServerRuntime closes this runtime
		// using its last ping date instead.
		if (server.hasRuntime()) {
			final IServerRuntime runtime = server.getRuntime();
			runtime.setLastPingDate(new Date(System.currentTimeMillis()));
			runtime.setStopDate(new Date(System.currentTimeMillis()));
			this.getServerManager().updateRuntime(runtime);
		} else {
			this.getLogger().severe("Server did not have server runtime!");
		}
		// Removes the root logger handler added in setupListeners and stores what it still holds.
		Logger.getLogger("").removeHandler(this.logHandler);
		this.logHandler.close();
		this.chestMenuContainer.exitAllChestMenus();
		this.chatInputContainer.exitAllChatInputs();
		// The managers built from DAO objects are disabled before the DAO is destroyed.
		this.disableCommunicationManager();
		this.userManager.disable();
		this.pluginManager.disable();
		this.serverManager.disable();
		this.worldManager.disable();
		this.optionManager.disable();
		this.messageManager.disable();
		// The DAO can be null when setDAOManager was never called.
		if (this.getDAO() != null) {
			this.getDAO().destroy();
		}
		instance = null;
	}

	@Override
	public void onEnable() {
		// The instance and API provider are registered before anything else, so code run during
		// startup can reach this class.
		instance = this;
		NetworkCoreAPI.setProvider(this);
		try {
			this.configHelper = new ConfigFileHelper(this);
			// On failure, onEnable returns before any manager is built and also skips
			// setupListeners, so no event listeners or log handler are registered.
			if (!this.configHelper.init()) {
				this.getLogger().severe("Failed to enable properly!!!");
				return;
			}
			this.pluginManager = new PluginManager(this);
			this.pluginManager.enable();
			this.getDAO().init();
			// The communication manager must exist before initSocketCommunicationHandler. The
			// server manager must be enabled and configured first as well, because the socket
			// handler and CommunicationListener both take it.
			this.setupCommunicationManager();
			this.serverManager = new ServerManager(this);
			this.serverManager.enable();
			this.configHelper.initializeServer(this.serverManager);
			this.initSocketCommunicationHandler();
			this.messageManager = new MessageManager(this.daoManager.getMessageDAO());
			this.messageManager.enable();
			this.userManager = new UserManager(this);
			this.userManager.enable();
			this.optionManager = new OptionManager(this.daoManager.getOptionDAO());
			this.optionManager.enable();
			this.worldManager = new WorldManager(this.daoManager.getWorldDAO());
			this.worldManager.enable();
			// Must precede fixUnfinishedUserConnections, which compares each open connect with the
			// runtime created here.
			this.setupServerRuntime();
			this.fixUnfinishedUserConnections();
			// A failure reading load.sql from the plugin jar is logged, but enabling continues.
			final SQLReader populator = new SQLReader(this, this.getResource("load.sql"), false);
			if (!populator.read()) {
				this.getLogger().severe("Failed to load default messages");
				this.getLogger().severe("Plugin will still enable, however errors are likely to occur");
			}
			this.setupDefaults();
			this.setupPlugin();
			this.registerCacheContainers();
			this.setupWorlds();
			this.reloadCompatibility();
			this.setupCommands();
			this.setupRunnables();
			this.setupDefaultUserAttachments();
			// This is the last step in the try block, so other servers hear of the start only when
			// every earlier step succeeded. Their CommunicationListener then refreshes this server
			// and fires ServerStartEvent.
			this.communicationManager.sendServerStartEvent(Server.getLocalServer().getServerID());
		} catch (final Exception e) {
			e.printStackTrace();
			this.getLogger().severe("Failed to enable properly!!!");
		}
		// Runs after an exception too, but not after the early return for a failed config.
		this.setupListeners();
	}

	/**
	 * Sets the DAO manager used by NetworkSpigot.
	 * 
	 * @param daoManager
	 */
	public void setDAOManager(final IDAOManager daoManager) {
		this.daoManager = daoManager;
	}

	private void disableCommunicationManager() {
		this.communicationManager.disable();
	}

	private void fixUnfinishedUserConnections() {
		final IServer server = Server.getLocalServer();
		for (final IUserConnect userConnect : this.getUserManager().getOpenConnects(server.getServerID())) {
			// Connects tied to the runtime just created are current and kept. Any other open
			// connect belongs to an earlier run and takes that run's stop date as its quit date;
			// for a crashed run, setupServerRuntime has just set that stop date from the last
			// ping.
			if (userConnect.getRuntimeID().equals(server.getRuntime().getRuntimeID())) {
				continue;
			}
			this.getLogger().warning("Discovered an unfinished runtime for a user and this server! Did the server crash?");
			// The earlier runtime is fetched by the connect's runtime ID to read the stop date it
			// already holds.
			final IServerRuntime runtime = ServerRuntime.getRuntime(userConnect.getRuntimeID());
			userConnect.setQuitDate(runtime.getStopDate());
			this.getUserManager().updateConnect(userConnect);
		}
	}

	private void initSocketCommunicationHandler() {
		final SocketCommunicationHandler socket = new SocketCommunicationHandler(this.communicationManager, this.serverManager, this.getLogger());
		// The handler's init runs on a new thread, so onEnable does not wait for it. The anonymous
		// Runnable takes the handler through init, which returns itself so it can be passed
		// straight to the Thread.
		new Thread(new Runnable() {

			private SocketCommunicationHandler socket;

			@Override
			public void run() {
				this.socket.init();
			}

			private Runnable init(final SocketCommunicationHandler socket) {
				this.socket = socket;
				return this;
			}

		}.init(socket)).start();
		// The handler is registered immediately, possibly before its init has finished on the
		// other thread.
		this.communicationManager.addHandler(socket);
		this.communicationManager.addHandler(new PluginMessageServerCommunicationHandler(this, this.communicationManager));
		// Incoming communications reach CommunicationListener through this registration.
		this.communicationManager.addListener(new CommunicationListener(this, this.serverManager));
	}

	@Deprecated
	private void registerCacheContainers() {}

	private void reloadCompatibility() {
		// Covers players already online when the plugin enables by running UserManager.handleLogin
		// for each. A player whose User cannot be resolved is logged and skipped.
		for (final Player player : this.getServer().getOnlinePlayers()) {
			final IUser user = User.getUser(player);
			if (user == null) {
				this.getLogger().severe("Failed to retrieve User for Player " + player.getName() + "!");
				continue;
			}
			this.userManager.handleLogin(user, player.getName(), player.getAddress().getHostString());
		}
	}

	private void setupCommands() {
		final NCoreCommand ncoreCommand = new NCoreCommand(this);
		final NCommandBridge ncoreBridge = new NCommandBridge(ncoreCommand);
		// Each command gets one NCommandBridge that serves as both executor and tab completer. The
		// command names must be declared in the plugin description, because getCommand returns
		// null otherwise.
		this.getCommand("ncore").setExecutor(ncoreBridge);
		this.getCommand("ncore").setTabCompleter(ncoreBridge);

		final LanguageCommand languageCommand = new LanguageCommand(this);
		final NCommandBridge languageBridge = new NCommandBridge(languageCommand);
		this.getCommand("language").setExecutor(languageBridge);
		this.getCommand("language").setTabCompleter(languageBridge);
	}

	private void setupCommunicationManager() {
		this.communicationManager = new ServerCommunicationManager();
	}

	private void setupDefaults() {
		// defaults.json is read from the plugin jar and imported after load.sql.
		JSONImporter.loadInputStream(this, this.getResource("defaults.json")).importData();
	}

	private void setupDefaultUserAttachments() {
		// Registers how CooldownAttachment instances are created for users; this happens after
		// reloadCompatibility has handled the players who were already online.
		User.addAttachmentCreate(CooldownAttachment.class, new CooldownAttachmentCreate(this));
	}

	private void setupListeners() {
		final org.bukkit.plugin.PluginManager pm = this.getServer().getPluginManager();
		// Listeners
		pm.registerEvents(new AsyncPlayerChatListener(this), this);
		pm.registerEvents(new AsyncPlayerPreLoginListener(this), this);
		pm.registerEvents(new InventoryClickListener(this), this);
		pm.registerEvents(new InventoryCloseListener(this), this);
		pm.registerEvents(new PlayerCommandPreprocessListener(this), this);
		pm.registerEvents(new PlayerJoinListener(this), this);
		pm.registerEvents(new PlayerQuitListener(this), this);
		pm.registerEvents(new ServerListener(), this);
		pm.registerEvents(new WorldLoadListener(this), this);
		pm.registerEvents(new WorldUnloadListener(this), this);
		// Internal listeners
		pm.registerEvents(ChestManager.getInstance(), this);

		this.logHandler = new LogHandler(this);
		// Adding the handler to the root logger lets it see records from all loggers that pass
		// records to their parents, not just this plugin's.
		Logger.getLogger("").addHandler(this.logHandler);
	}

	private void setupPlugin() {
		this.plugin = this.getPluginManager().getPlugin(this);
		this.plugin.setUpdater(new QuavetecPluginUpdater<>(this.plugin.getPluginID(), this));
	}

	private void setupRunnables() {
		// Delays and periods are in server ticks, 20 per second. Cooldown cleanup starts after 20
		// ticks (1 s) and repeats every 1*60*60*20 = 72,000 ticks (one hour), off the main thread.
		new CooldownCleanupRunnable(this).runTaskTimerAsynchronously(this, 20L, 1 * 60 * 60 * 20L);
		// This runnable is only constructed; nothing here schedules it.
		new ServerRuntimeRunnable(this);
		// Update checks begin after 40 ticks (2 s) and repeat every 30*60*20 = 36,000 ticks (30
		// minutes), asynchronously.
		new PluginUpdaterRunnable(this.pluginManager, this.getLogger()).runTaskTimerAsynchronously(this, 2 * 20L, 30 * 60 * 20L);

		// Resource sampling runs on the main thread every tick, after a 20-tick delay.
		new ServerResourceRunnable(this).runTaskTimer(this, 20L, 1L);
	}

	private void setupServerRuntime() {
		final IServer server = Server.getLocalServer();
		// Runtimes still open for this server come from a run that never reached onDisable. Each
		// is closed with its last ping date as its stop date, the latest time it was known to be
		// alive.
		for (final IServerRuntime runtime : this.getServerManager().getOpenRuntimes(server.getServerID())) {
			this.getLogger().warning("Discovered an unfinished runtime for this server! Did the server crash?");
			runtime.setStopDate(runtime.getLastPingDate());
			this.getServerManager().updateRuntime(runtime);
		}
		// Built with a null first argument. The log line below reads the runtime ID after
		// createRuntime has stored the runtime.
		final IServerRuntime runtime = new ServerRuntime(null, server.getServerID(), new Date(System.currentTimeMillis()), new Date(System.currentTimeMillis()), null);
		this.getServerManager().createRuntime(runtime);
		server.setRuntime(runtime);
		this.getLogger().info("This server's runtime is #" + server.getRuntime().getRuntimeID().getValue());
	}

	private void setupWorlds() {
		for (final World world : this.getServer().getWorlds()) {
			// The return value is discarded, so getWorld is called only for its effect inside
			// WorldManager on each loaded world.
			this.worldManager.getWorld(world);
		}
	}

}
