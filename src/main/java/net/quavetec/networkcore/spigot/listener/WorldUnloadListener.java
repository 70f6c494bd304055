package net.quavetec.networkcore.spigot.listener;

import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldUnloadEvent;

public class WorldUnloadListener implements Listener {

	private final NetworkSpigot plugin;

	public WorldUnloadListener(NetworkSpigot plugin) {
		this.plugin = plugin;
	}

	/**
	 * MONITOR, since another plug-in may still cancel the unload. The world is left to the cache
	 * cleanup afterwards.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onWorldUnload(WorldUnloadEvent e) {
		this.plugin.getWorldManager().getWorld(e.getWorld()).keepCached(false);
	}
}
