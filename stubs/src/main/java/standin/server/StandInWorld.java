// Stand-in of a Bukkit server's world (only its name), for this project's build and tests.
package standin.server;

import org.bukkit.World;

final class StandInWorld implements World {

	private final String name;

	StandInWorld(final String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return "StandInWorld{name=" + this.name + "}";
	}
}
