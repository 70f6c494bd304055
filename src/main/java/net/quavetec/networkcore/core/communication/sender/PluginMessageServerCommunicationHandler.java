package net.quavetec.networkcore.core.communication.sender;

import com.google.common.collect.Iterables;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import net.quavetec.networkcore.core.communication.IServerCommunicationSender;
import net.quavetec.networkcore.core.communication.ServerCommunication;
import net.quavetec.networkcore.core.communication.ServerCommunicationManager;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.apache.commons.lang.Validate;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Sends server communications through a BungeeCord proxy, as Forward plugin messages by way of an
 * online player, and hands the NetworkCore forwards this server receives to the manager. The
 * communication is encoded as {@link SocketCommunicationHandler#encode(ServerCommunication)} does.
 */
public class PluginMessageServerCommunicationHandler implements IServerCommunicationSender, PluginMessageListener {

	private static final String CHANNEL = "BungeeCord";
	private static final String SUBCHANNEL = "NetworkCore";

	private final NetworkSpigot plugin;
	private final ServerCommunicationManager communicationManager;

	public PluginMessageServerCommunicationHandler(NetworkSpigot plugin, ServerCommunicationManager communicationManager) {
		Validate.notNull(plugin);
		Validate.notNull(communicationManager);
		this.plugin = plugin;
		this.communicationManager = communicationManager;
		plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, CHANNEL);
		plugin.getServer().getMessenger().registerIncomingPluginChannel(plugin, CHANNEL, this);
	}

	@Override
	public void disable() {
		this.plugin.getServer().getMessenger().unregisterIncomingPluginChannel(this.plugin, CHANNEL, this);
		this.plugin.getServer().getMessenger().unregisterOutgoingPluginChannel(this.plugin, CHANNEL);
	}

	@Override
	public void onPluginMessageReceived(String channel, Player player, byte[] message) {
		ByteArrayDataInput in = ByteStreams.newDataInput(message);
		if (!SUBCHANNEL.equals(in.readUTF())) {
			return;
		}
		byte[] bytes = new byte[in.readShort()];
		in.readFully(bytes);
		this.communicationManager.onServerCommunicationReceived(SocketCommunicationHandler.decode(
				this.communicationManager, bytes));
	}

	/**
	 * Forwards to the target server by its name, or to all servers when there is no target.
	 *
	 * @return false, if no player is online to carry the message.
	 */
	@Override
	public boolean sendServerCommunication(ServerCommunication communication) {
		Player player = Iterables.getFirst(this.plugin.getServer().getOnlinePlayers(), null);
		if (player == null) {
			return false;
		}
		String target = communication.getTargetServer() == null ? "ALL"
				: this.plugin.getServerManager().getServer(communication.getTargetServer()).getName();
		byte[] bytes = SocketCommunicationHandler.encode(communication);
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeUTF("Forward");
		out.writeUTF(target);
		out.writeUTF(SUBCHANNEL);
		out.writeShort(bytes.length);
		out.write(bytes);
		player.sendPluginMessage(this.plugin, CHANNEL, out.toByteArray());
		return true;
	}

}
