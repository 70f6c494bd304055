package net.quavetec.networkcore.spigot.listener;

import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;

public class WorldLoadListener implements Listener {

	private final NetworkSpigot plugin;

	public WorldLoadListener(NetworkSpigot plugin) {
		this.plugin = plugin;
	}

	/**
	 * A world loaded after start is registered and pinned as setupWorlds does for those loaded at
	 * start.
	 */
	@EventHandler
	public void onWorldLoad(WorldLoadEvent e) {
		this.plugin.getWorldManager().getWorld(e.getWorld());
	}
}
