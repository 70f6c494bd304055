package net.quavetec.networkcore.spigot.object;

import net.quavetec.networkcore.core.dao.mysql.MySQLDAOManager;
import net.quavetec.networkcore.core.server.IServer;
import net.quavetec.networkcore.core.server.ServerFactory;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.server.ServerManager;
import net.quavetec.networkcore.core.server.ServerType;
import net.quavetec.networkcore.core.util.MySQL;
import net.quavetec.networkcore.core.util.MySQLSetting;
import net.quavetec.networkcore.spigot.NetworkSpigot;
import net.quavetec.networkcore.spigot.file.BasicYAML;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The plugin's config.yml: the data source settings and this server's ID, name and socket.
 */
public class ConfigFileHelper extends BasicYAML<NetworkSpigot> {

    public ConfigFileHelper(final NetworkSpigot plugin) {
        super(plugin, null, "config.yml");
    }

    /**
     * Returns false only when config.yml can't be written or read. A data source that can't be
     * reached is logged and leaves the DAO unset, so the setup wizard can run.
     */
    public boolean init() {
        if (!this.createIfNotExists(this.plugin.getResource("config.yml")) || !this.load()) {
            return false;
        }
        final String backend = this.yaml.getString("settings.backend");
        if (!"mysql".equalsIgnoreCase(backend)) {
            this.plugin.getLogger().severe("Unknown backend " + backend);
            return true;
        }
        final ConfigurationSection section = this.yaml.getConfigurationSection("settings.backends.mysql");
        try {
            final MySQL mysql = new MySQL(new MySQLSetting(section.getString("host"), section.getString("database"),
                    section.getString("username"), section.getString("password")));
            this.plugin.setDAOManager(new MySQLDAOManager(this.plugin, mysql, true));
        } catch (final Exception e) {
            this.plugin.getLogger().severe("Failed to connect to MySQL: " + e.getMessage());
        }
        return true;
    }

    /**
     * Registers this server's record: the one whose ID config.yml holds, else a new one under the
     * configured name, whose ID is saved back. The socket settings of config.yml are stored on it.
     */
    public void initializeServer(final ServerManager serverManager) {
        IServer stored = null;
        if (this.yaml.isSet("server.id")) {
            stored = this.plugin.getDAO().getServerDAO().findServer(new ServerID(this.yaml.getInt("server.id")));
        }
        final IServer server;
        if (stored == null) {
            server = ServerFactory.createLocalServer(this.plugin, this.yaml.getString("server.name"), ServerType.SPIGOT);
            serverManager.createServer(server);
            this.yaml.set("server.id", server.getServerID().getValue());
            this.save();
        } else {
            server = ServerFactory.createLocalServer(this.plugin, stored.getServerID(), stored.getName(), stored.getType());
        }
        server.setSocketHost(this.yaml.getString("server.socket.host"));
        server.setSocketPort(this.yaml.getInt("server.socket.port"));
        server.setSocketKey(this.yaml.getString("server.socket.key"));
        serverManager.updateServer(server);
        serverManager.registerLocalServer(server);
    }

}
