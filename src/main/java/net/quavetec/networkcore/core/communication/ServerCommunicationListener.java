/*
 * Callback for ServerCommunications arriving from other servers.
 */
package net.quavetec.networkcore.core.communication;

public interface ServerCommunicationListener {

	public void onServerCommunicationReceived(ServerCommunication serverCommunication);

}
