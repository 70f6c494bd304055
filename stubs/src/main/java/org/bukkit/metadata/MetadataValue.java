// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {

	Object value();

	Plugin getOwningPlugin();

	void invalidate();
}
