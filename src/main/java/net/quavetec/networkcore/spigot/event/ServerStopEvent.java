/*
 * Server stop event that carries the server ID. It declares its own static HandlerList and returns
 * it from getHandlers, so its listeners are kept apart from those registered for ServerEvent.
 */
package net.quavetec.networkcore.spigot.event;

import net.quavetec.networkcore.core.event.server.IServerStopEvent;
import net.quavetec.networkcore.core.server.ServerID;

import org.bukkit.event.HandlerList;

/**
 * IServerStopEvent implementation for Spigot
 * 
 */
public class ServerStopEvent extends ServerEvent implements IServerStopEvent {

    private static final HandlerList handlers = new HandlerList();

    public static HandlerList getHandlerList() {
	return handlers;
    }

    public ServerStopEvent(final ServerID serverID) {
	super(serverID);
    }

    @Override
    public HandlerList getHandlers() {
	return handlers;
    }
}
