package net.quavetec.networkcore.core.communication.sender;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Logger;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import net.quavetec.networkcore.core.communication.IServerCommunicationSender;
import net.quavetec.networkcore.core.communication.ServerCommunication;
import net.quavetec.networkcore.core.communication.ServerCommunicationManager;
import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.server.IServer;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.server.ServerManager;


/**
 * Sends server communications straight to the socket of the target server, and receives them on
 * the socket port of the local server. A connection carries the socket key of the server it is
 * sent to and the encoded communication, and is answered with whether the key was accepted.
 */
public class SocketCommunicationHandler implements IServerCommunicationSender {

	private static final int TIMEOUT = 5000;

	/**
	 * Layout: recipient, whether a target follows, target, plugin ID, action, data length, data.
	 */
	public static byte[] encode(ServerCommunication communication) {
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeInt(communication.getRecipientServer().getValue());
		out.writeBoolean(communication.getTargetServer() != null);
		if (communication.getTargetServer() != null) {
			out.writeInt(communication.getTargetServer().getValue());
		}
		out.writeInt(communication.getPluginID().getValue());
		out.writeInt(communication.getAction());
		out.writeInt(communication.getData().length);
		out.write(communication.getData());
		return out.toByteArray();
	}

	/**
	 * Reads what {@link #encode(ServerCommunication)} wrote into a communication of the given
	 * manager.
	 */
	public static ServerCommunication decode(ServerCommunicationManager communicationManager, byte[] bytes) {
		ByteArrayDataInput in = ByteStreams.newDataInput(bytes);
		ServerID recipientServer = new ServerID(in.readInt());
		ServerID targetServer = in.readBoolean() ? new ServerID(in.readInt()) : null;
		PluginID pluginID = new PluginID(in.readInt());
		int action = in.readInt();
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return new ServerCommunication(communicationManager, recipientServer, targetServer, pluginID, action, data);
	}

	private final ServerCommunicationManager communicationManager;
	private final ServerManager serverManager;
	private final Logger logger;
	private volatile ServerSocket serverSocket;

	public SocketCommunicationHandler(ServerCommunicationManager communicationManager, ServerManager serverManager,
			Logger logger) {
		this.communicationManager = communicationManager;
		this.serverManager = serverManager;
		this.logger = logger;
	}

	@Override
	public void disable() {
		if (this.serverSocket == null) {
			return;
		}
		try {
			this.serverSocket.close();
		} catch (IOException e) {
			this.logger.warning("Failed to close the communication socket: " + e);
		}
	}

	/**
	 * Listens on the socket port of the local server until {@link #disable()}, handing each
	 * communication sent with the local server's socket key to the manager.
	 */
	public void init() {
		IServer localServer = this.serverManager.getLocalServer();
		try {
			this.serverSocket = new ServerSocket(localServer.getSocketPort());
		} catch (IOException e) {
			this.logger.severe("Failed to listen for server communications on port " + localServer.getSocketPort()
					+ ": " + e);
			return;
		}
		while (!this.serverSocket.isClosed()) {
			try (Socket socket = this.serverSocket.accept()) {
				socket.setSoTimeout(TIMEOUT);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				String key = in.readUTF();
				byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				boolean accepted = key.equals(localServer.getSocketKey());
				new DataOutputStream(socket.getOutputStream()).writeBoolean(accepted);
				if (!accepted) {
					this.logger.warning("Refused a server communication with a wrong socket key from "
							+ socket.getInetAddress().getHostAddress());
					continue;
				}
				this.communicationManager.onServerCommunicationReceived(decode(this.communicationManager, bytes));
			} catch (IOException e) {
				if (!this.serverSocket.isClosed()) {
					this.logger.warning("Failed to receive a server communication: " + e);
				}
			}
		}
	}

	/**
	 * Without a target, the communication goes to every other server that is online.
	 *
	 * @return true, if at least one server accepted it.
	 */
	@Override
	public boolean sendServerCommunication(ServerCommunication communication) {
		byte[] bytes = encode(communication);
		if (communication.getTargetServer() != null) {
			IServer server = this.serverManager.getServer(communication.getTargetServer());
			return server != null && send(server, bytes);
		}
		boolean reached = false;
		ServerID localServerID = this.serverManager.getLocalServer().getServerID();
		for (IServer server : this.serverManager.getServers()) {
			if (!server.getServerID().equals(localServerID) && server.isOnline()) {
				reached |= send(server, bytes);
			}
		}
		return reached;
	}

	private boolean send(IServer server, byte[] bytes) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(server.getSocketHost(), server.getSocketPort()), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(server.getSocketKey());
			out.writeInt(bytes.length);
			out.write(bytes);
			out.flush();
			if (new DataInputStream(socket.getInputStream()).readBoolean()) {
				return true;
			}
			this.logger.warning("Server " + server.getName() + " refused a server communication: wrong socket key");
		} catch (IOException e) {
			this.logger.warning("Failed to send a server communication to " + server.getName() + ": " + e);
		}
		return false;
	}

}
