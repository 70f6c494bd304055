// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.event;

public abstract class Event {

	private String name;

	public Event() {}

	/**
	 * The stand-in server calls every event on the thread that fires it.
	 */
	public Event(final boolean isAsync) {}

	public String getEventName() {
		if (this.name == null) {
			this.name = this.getClass().getSimpleName();
		}
		return this.name;
	}

	public abstract HandlerList getHandlers();

	public enum Result {
		DENY,
		DEFAULT,
		ALLOW;
	}
}
