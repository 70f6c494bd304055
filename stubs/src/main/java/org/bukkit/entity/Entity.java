// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.metadata.Metadatable;

public interface Entity extends Metadatable, CommandSender {

	UUID getUniqueId();
}
