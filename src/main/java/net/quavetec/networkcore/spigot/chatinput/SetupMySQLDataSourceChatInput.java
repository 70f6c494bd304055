/*
 * Runs a chat wizard that asks for the MySQL host, database, username and password, one per
 * message and in that order. The four fields also track progress: the first null field is the one
 * stored from the next message and the one sendStatus prompts for. After the password is given, a
 * test connection is made. On success the values are written under settings.backends.mysql, the
 * backend is set to "mysql", the config is saved and the server shuts down 10 seconds later. On a
 * failed test all four fields are cleared so the wizard starts again from the host. "reset" clears
 * them at any step.
 */
package net.quavetec.networkcore.spigot.chatinput;

import net.md_5.bungee.api.ChatColor;
import net.quavetec.networkcore.core.util.MySQL;
import net.quavetec.networkcore.core.util.MySQLSetting;
import net.quavetec.networkcore.spigot.NetworkSpigot;
import net.quavetec.networkcore.spigot.object.ConfigFileHelper;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public class SetupMySQLDataSourceChatInput extends ChatInput {

    private final NetworkSpigot plugin;
    private final CommandSender sender;

    /**
     * All four fields start null, and null means the wizard has not yet asked for that value.
     */
    private String host;
    private String database;
    private String username;
    private String password;

    public SetupMySQLDataSourceChatInput(NetworkSpigot plugin, CommandSender sender) {
        this.plugin = plugin;
        this.sender = sender;
    }

    @Override
    public void onOpen() {
        this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                "&7&lNetworkCore MySQL DataSource Setup"));
        this.sender.sendMessage("");
        this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                "&eYou can type &6reset &eto reset previous input"));
        this.sendStatus();
    }

    @Override
    public void onMessage(String message) {
        // "reset" is checked before any field is filled, so no field, including the password, can
        // be set to the word "reset".
        if (message.equalsIgnoreCase("reset")) {
            this.resetInput();
        }
        else if (this.host == null) {
            this.host = message;
        }
        else if (this.database == null) {
            this.database = message;
        }
        else if (this.username == null) {
            this.username = message;
        }
        else if (this.password == null) {
            this.password = message;

            // The test runs only after the fourth value arrives, using all four values together.
            if (this.testConnection()) {
                this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        "&a&lCongratulations! &aThe MySQL connection was successfully established"));
                this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        "&eSaving configured MySQL settings..."));
                ConfigFileHelper config = this.plugin.getConfigHelper();
                YamlConfiguration yaml = config.getYaml();
                yaml.set("settings.backend", "mysql");
                ConfigurationSection mysql = yaml
                        .getConfigurationSection("settings.backends.mysql");
                mysql.set("host", this.host);
                mysql.set("database", database);
                mysql.set("username", this.username);
                mysql.set("password", this.password);

                // The shutdown is scheduled only when the save succeeds. A failed save reports an
                // error and leaves the server running.
                if (config.save()) {
                    this.sender.sendMessage(
                            ChatColor.translateAlternateColorCodes('&', "&eSaved MySQL settings"));
                    this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            "&eStopping server in 10 seconds..."));
                    new BukkitRunnable() {

                        @Override
                        public void run() {
                            SetupMySQLDataSourceChatInput.this.plugin.getServer().shutdown();
                        }

                    }.runTaskLater(plugin, 200L);
                }
                else {
                    this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            "&4&lERROR: &cFailed to save MySQL settings"));
                }
                // This skips sendStatus. Since all four fields stay set afterwards, any later
                // message other than reset fills nothing and only prints an empty line.
                return;
            }
            this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    "&c&lOh no... &cWe were unable to establish the MySQL connection"));
            this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    "&cPlease try again..."));
            // After the fields are cleared, execution falls through to sendStatus, which asks for
            // the host again.
            this.resetInput();
        }
        // After each value is stored, the prompt for the next missing one follows. When all four
        // are set, only the blank line is sent.
        this.sendStatus();
    }

    private void resetInput() {
        this.host = null;
        this.database = null;
        this.username = null;
        this.password = null;
    }

    private void sendStatus() {
        this.sender.sendMessage("");
        if (this.host == null) {
            this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    "&ePlease specify the &bMySQL host (e.g. 127.0.0.1)"));
        }
        else if (this.database == null) {
            this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    "&ePlease specify the &bMySQL database (e.g. myDatabase)"));
        }
        else if (this.username == null) {
            this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    "&ePlease specify the &bMySQL username (e.g. myUsername)"));
        }
        else if (this.password == null) {
            this.sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    "&ePlease specify the &bMySQL password (e.g. myPassword)"));
        }
    }

    private boolean testConnection() {
        // A connection counts as working if building the MySQL object throws no exception. Any
        // exception counts as failure, and the object created is not kept.
        try {
            MySQLSetting setting = new MySQLSetting(this.host, this.database, this.username,
                    this.password);
            new MySQL(setting);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

}
