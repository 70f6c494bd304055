/*
 * Kinds of server-to-server messages, each with a fixed integer code that ServerCommunication
 * carries instead of the enum constant.
 */
package net.quavetec.networkcore.core.communication;

public enum CommunicationAction {

	BROADCAST(1),

	BROADCAST_WITH_PERMISSION(2),

	SEND_USER_MESSAGE(3),

	BROADCAST_MESSAGE(4),

	BROADCAST_MESSAGE_WITH_PERMISSION(5),

	SERVER_START_EVENT(6),

	SEND_USER_MESSAGE_WITH_PERMISSION(7);

	/**
	 * Codes run 1 to 7 and differ from the ordinals (BROADCAST is 1, ordinal 0), so always pass
	 * getAction().
	 */
	private final int action;

	private CommunicationAction(int action) {
		this.action = action;
	}

	/**
	 * A Unique integer specifying the action.
	 *
	 * @return
	 */
	public final int getAction() {
		return action;
	}

}
