// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit;

public enum Material {
	NETHER_STAR,
	STAINED_GLASS_PANE
}
