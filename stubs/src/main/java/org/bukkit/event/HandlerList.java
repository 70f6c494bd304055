// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.event;

/**
 * The stand-in server keeps the registered handlers of each list itself.
 */
public class HandlerList {

	public HandlerList() {}
}
