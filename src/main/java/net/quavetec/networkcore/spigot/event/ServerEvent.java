/*
 * Bukkit event that carries a server ID, which the constructor rejects if null. Handlers live in
 * one static HandlerList shared by every ServerEvent instance, exposed through both getHandlerList
 * and getHandlers as Bukkit expects of an event class.
 */
package net.quavetec.networkcore.spigot.event;

import net.quavetec.networkcore.core.event.server.IServerEvent;
import net.quavetec.networkcore.core.server.ServerID;

import org.apache.commons.lang.Validate;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * IServerEvent implementation for Spigot
 * 
 */
public class ServerEvent extends Event implements IServerEvent {

    private static final HandlerList handlers = new HandlerList();

    public static HandlerList getHandlerList() {
	return handlers;
    }

    protected final ServerID serverID;

    public ServerEvent(final ServerID serverID) {
	Validate.notNull(serverID);
	this.serverID = serverID;
    }

    @Override
    public HandlerList getHandlers() {
	return handlers;
    }

    @Override
    public ServerID getServerID() {
	return this.serverID;
    }
}
