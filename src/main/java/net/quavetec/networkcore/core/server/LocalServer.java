/*
 * The server this process runs on: its plain broadcasts go straight to the local Bukkit players
 * instead of through the communication manager.
 */
package net.quavetec.networkcore.core.server;

import net.quavetec.networkcore.core.INetworkCore;

import org.bukkit.Bukkit;

public class LocalServer extends Server {

    protected LocalServer(INetworkCore provider, ServerID serverID, String name, ServerType type) {
        super(provider, serverID, name, type);
    }

    @Override
    public void broadcast(String message) {
        Bukkit.broadcastMessage(message);
    }

}
