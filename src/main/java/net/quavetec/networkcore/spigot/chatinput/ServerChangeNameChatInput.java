/*
 * Renames one server to a single word typed in chat. "cancel" exits through the plugin's chat
 * input container and then calls onCancel. Other input must be one word, the server must be found
 * by ID, and no other server may already have that name. When all checks pass, the name is set,
 * saved through the server manager, and the input exits before onComplete runs. Any failed check
 * only sends a message, so the input stays open for another attempt. Subclasses supply onCancel
 * and onComplete.
 */
package net.quavetec.networkcore.spigot.chatinput;

import net.quavetec.networkcore.core.server.IServer;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.command.CommandSender;

public abstract class ServerChangeNameChatInput extends ChatInput {

    private final NetworkSpigot plugin;
    private final ServerID serverID;
    private final CommandSender sender;

    public ServerChangeNameChatInput(NetworkSpigot plugin, ServerID serverID,
            CommandSender sender) {
        this.plugin = plugin;
        this.serverID = serverID;
        this.sender = sender;
    }

    public abstract void onCancel();

    public abstract void onComplete();

    @Override
    public void onMessage(String message) {
        // This check runs first, so "cancel" in any case can never become a server name.
        if (message.equalsIgnoreCase("cancel")) {
            this.plugin.getChatInputContainer().exitChatInput(sender);
            this.onCancel();
            return;
        }

        String[] args = message.split(" ");

        // "my server" splits into two parts and is rejected, while "my_server" is accepted.
        if (args.length != 1) {
            this.sender.sendMessage("Server name must be a single word. Optionally use underscores");
            return;
        }

        IServer server = Server.getServer(this.serverID);

        if (server == null) {
            this.sender.sendMessage("Failed to retrieve the server #" + this.serverID.getValue());
            return;
        }

        IServer duplicate = Server.getServer(message);

        // The same server found under the new name is allowed, so renaming a server to its current
        // name passes this check.
        if (duplicate != null && server != duplicate) {
            this.sender.sendMessage("There is already a server with name " + message);
            return;
        }

        server.setName(message);

        // The name is set on the server object first, then saved through the server manager.
        this.plugin.getServerManager().updateServer(server);

        this.sender.sendMessage("Updated server name to " + server.getName() + " for server #"
                + this.serverID.getValue());

        // The input is left only after a successful save, and onComplete runs after the exit.
        this.plugin.getChatInputContainer().exitChatInput(sender);
        this.onComplete();
    }

    @Override
    public void onOpen() {
        this.sender.sendMessage(
                "Please specify a single-word to update the server name to for server #" + this.serverID.getValue());
        this.sender.sendMessage("Type cancel to cancel this operation");
    }

}
