// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.metadata;

import java.lang.ref.WeakReference;

import org.bukkit.plugin.Plugin;

public abstract class MetadataValueAdapter implements MetadataValue {

	protected final WeakReference<Plugin> owningPlugin;

	protected MetadataValueAdapter(final Plugin owningPlugin) {
		this.owningPlugin = new WeakReference<Plugin>(owningPlugin);
	}

	@Override
	public Plugin getOwningPlugin() {
		return this.owningPlugin.get();
	}
}
