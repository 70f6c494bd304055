/*
 * BungeeCord plugin entry point whose enable and disable hooks do nothing.
 */
package net.quavetec.networkcore.bungeecord;

import net.md_5.bungee.api.plugin.Plugin;

public class NetworkBungee extends Plugin {

	@Override
	public void onDisable() {
	}

	@Override
	public void onEnable() {
	}

}
