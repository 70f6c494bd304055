/*
 * Message passed between servers: the sending ServerID, an optional target ServerID, the PluginID
 * it concerns, an integer action code and a byte payload. The payload is either the raw bytes of
 * one String or a packed string array (an int count, then each entry as length-prefixed modified
 * UTF-8). A reader has to pick getDataString or getDataArray to match how the payload was written.
 * send() hands the object to the ServerCommunicationManager given at construction.
 */
package net.quavetec.networkcore.core.communication;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import net.quavetec.networkcore.core.plugin.PluginID;
import net.quavetec.networkcore.core.server.ServerID;

import org.apache.commons.lang.Validate;

public class ServerCommunication {

	protected final ServerID recipientServer;
	protected final ServerID targetServer;
	protected final PluginID pluginID;
	protected final int action;
	protected byte[] data;
	/**
	 * Used only by send(); the constructors do not check it, so a null manager fails only when
	 * send() is called.
	 */
	private ServerCommunicationManager communicationManager;

	public ServerCommunication(ServerCommunicationManager communicationManager, ServerID recipientServer,
			ServerID targetServer, PluginID pluginID, int action, byte[] data) {
		Validate.notNull(recipientServer);
		Validate.notNull(pluginID);
		this.communicationManager = communicationManager;
		this.recipientServer = recipientServer;
		// May be null; the manager passes null for user messages and server start events.
		this.targetServer = targetServer;
		this.pluginID = pluginID;
		this.action = action;
		this.data = data;
	}

	public ServerCommunication(ServerCommunicationManager communicationManager, ServerID recipientServer,
			ServerID targetServer, PluginID pluginID, int action, String data) {
		Validate.notNull(recipientServer);
		Validate.notNull(pluginID);
		this.communicationManager = communicationManager;
		this.recipientServer = recipientServer;
		this.targetServer = targetServer;
		this.pluginID = pluginID;
		this.action = action;
		setData(data);
	}

	public ServerCommunication(ServerCommunicationManager communicationManager, ServerID recipientServer,
			ServerID targetServer, PluginID pluginID, int action, String[] data) {
		Validate.notNull(recipientServer);
		Validate.notNull(pluginID);
		this.communicationManager = communicationManager;
		this.recipientServer = recipientServer;
		this.targetServer = targetServer;
		this.pluginID = pluginID;
		this.action = action;
		setData(data);
	}

	public int getAction() {
		return action;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * Reverses setData(String[]): for example {"a","bc"} was written as int 2, then length 1 with
	 * "a", then length 2 with "bc", and reading the count followed by that many readUTF calls
	 * restores it. A payload from setData(String) is not in this format and yields a wrong count
	 * or a read failure.
	 */
	public String[] getDataArray() {
		ByteArrayDataInput in = ByteStreams.newDataInput(data);
		int count = in.readInt();
		String[] dataArray = new String[count];
		for (int i = 0; i < count; i++) {
			dataArray[i] = in.readUTF();
		}
		return dataArray;
	}

	public String getDataString() {
		// Decodes with the platform default charset, as setData(String) encodes, so non-ASCII text
		// round-trips only if both servers share that charset.
		return new String(data);
	}

	/**
	 * Get the {@link PluginID} to communicate with.
	 *
	 * @return
	 */
	public PluginID getPluginID() {
		return pluginID;
	}

	/**
	 * Get the {@link ServerID} that send this on.
	 *
	 * @return
	 */
	public ServerID getRecipientServer() {
		return recipientServer;
	}

	/**
	 * Get the {@link ServerID} to send to.
	 *
	 * @return
	 */
	public ServerID getTargetServer() {
		return targetServer;
	}

	/**
	 * Send itself.
	 *
	 * @return true, if send was successful.
	 */
	public boolean send() {
		return communicationManager.sendServerCommunication(this);
	}

	public void setData(String data) {
		this.data = data.getBytes();
	}

	/**
	 * writeUTF allows at most 65535 encoded bytes per entry, so a longer string makes the write
	 * fail.
	 */
	public void setData(String[] data) {
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeInt(data.length);
		for (String part : data) {
			out.writeUTF(part);
		}
		this.data = out.toByteArray();
	}

	@Override
	public String toString() {
		return "ServerCommunication [recipientServer=" + recipientServer + ", targetServer=" + targetServer
				+ ", pluginID=" + pluginID + ", action=" + action + "]";
	}
}
