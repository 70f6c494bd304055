/*
 * Registers an empty handler for ServerStartEvent, so receiving the event has no effect here.
 */
package net.quavetec.networkcore.spigot.listener;

import net.quavetec.networkcore.spigot.event.ServerStartEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ServerListener implements Listener {

	@EventHandler
	public void onServerStart(ServerStartEvent e) {}

}
