// Stand-in of the Bukkit server's console sender, for this project's build and tests.
package standin.server;

import org.bukkit.command.ConsoleCommandSender;

final class StandInConsole implements ConsoleCommandSender {

	private final StandInServer server;

	StandInConsole(final StandInServer server) {
		this.server = server;
	}

	@Override
	public void sendMessage(final String message) {
		this.server.print("[console] " + message);
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(final String name) {
		return true;
	}
}
