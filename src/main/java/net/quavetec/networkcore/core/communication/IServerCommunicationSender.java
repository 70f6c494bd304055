/*
 * Transport that sends a ServerCommunication, returning true when it handled it, and can be shut
 * down.
 */
package net.quavetec.networkcore.core.communication;

public interface IServerCommunicationSender {

	public void disable();

	public boolean sendServerCommunication(ServerCommunication serverCommunication);

}
