// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.permissions;

public interface Permissible {

	boolean hasPermission(String name);
}
