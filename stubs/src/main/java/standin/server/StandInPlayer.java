// Stand-in of a player online on the Bukkit server, for this project's build and tests.
package standin.server;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.common.io.BaseEncoding;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * An op holds every permission, anyone else none. Without an open inventory the open view is
 * that of an empty crafting grid, as on the real server.
 */
final class StandInPlayer implements Player {

	private final StandInServer server;
	private final String name;
	private final UUID uuid;
	private final boolean op;
	private final InetSocketAddress address = new InetSocketAddress("127.0.0.1", 50000);
	private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();
	private final InventoryView craftingView;
	private volatile InventoryView view;

	StandInPlayer(final StandInServer server, final String name, final UUID uuid, final boolean op) {
		this.server = server;
		this.name = name;
		this.uuid = uuid;
		this.op = op;
		this.craftingView = this.view(new StandInInventory(null, 5, "container.crafting"));
		this.view = this.craftingView;
	}

	@Override
	public void sendMessage(final String message) {
		this.server.print("[" + this.name + "] " + message);
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public UUID getUniqueId() {
		return this.uuid;
	}

	@Override
	public boolean hasPermission(final String name) {
		return this.op;
	}

	@Override
	public InetSocketAddress getAddress() {
		return this.address;
	}

	@Override
	public synchronized void setMetadata(final String metadataKey, final MetadataValue newMetadataValue) {
		List<MetadataValue> values = this.metadata.get(metadataKey);
		if (values == null) {
			values = new ArrayList<MetadataValue>();
			this.metadata.put(metadataKey, values);
		}
		final Plugin owner = newMetadataValue.getOwningPlugin();
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i).getOwningPlugin() == owner) {
				values.set(i, newMetadataValue);
				return;
			}
		}
		values.add(newMetadataValue);
	}

	@Override
	public synchronized List<MetadataValue> getMetadata(final String metadataKey) {
		final List<MetadataValue> values = this.metadata.get(metadataKey);
		// Bukkit returns an unmodifiable list; this copy can be changed without effect on the
		// stored values.
		return values == null ? new ArrayList<MetadataValue>() : new ArrayList<MetadataValue>(values);
	}

	@Override
	public void sendPluginMessage(final Plugin source, final String channel, final byte[] message) {
		if (!this.server.messenger.isOutgoingChannelRegistered(source, channel)) {
			throw new IllegalArgumentException("Attempted to send a plugin message through the unregistered channel `" + channel + "'.");
		}
		// The real server drops a message on a channel the client has not registered, but this
		// prints every one.
		this.server.print("[" + this.name + "] plugin message " + channel + " " + BaseEncoding.base16().lowerCase().encode(message));
	}

	@Override
	public InventoryView getOpenInventory() {
		return this.view;
	}

	boolean hasInventoryOpen() {
		return this.view != this.craftingView;
	}

	@Override
	public InventoryView openInventory(final Inventory inventory) {
		// No InventoryOpenEvent is fired, unlike on the real server, so nothing can cancel the
		// opening.
		this.closeInventory();
		this.view = this.view(inventory);
		((StandInInventory) inventory).viewers.add(this);
		this.printInventory(inventory);
		return this.view;
	}

	void printInventory(final Inventory inventory) {
		this.server.print("[" + this.name + "] inventory \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots)");
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			final ItemStack item = inventory.getItem(slot);
			if (item == null) {
				continue;
			}
			final ItemMeta meta = item.getItemMeta();
			final StringBuilder line = new StringBuilder("[" + this.name + "]   " + slot + ": " + item.getType());
			if (meta.hasDisplayName()) {
				line.append(" \"").append(meta.getDisplayName()).append('"');
			}
			if (meta.hasLore()) {
				for (final String lore : meta.getLore()) {
					line.append(" | ").append(lore);
				}
			}
			this.server.print(line.toString());
		}
	}

	@Override
	public void closeInventory() {
		final InventoryView closed = this.view;
		if (!this.hasInventoryOpen()) {
			return;
		}
		// The view is reset before the close event, so a listener reading the open inventory gets
		// the crafting view; the real server fires the event first.
		this.view = this.craftingView;
		((StandInInventory) closed.getTopInventory()).viewers.remove(this);
		this.server.getPluginManager().callEvent(new InventoryCloseEvent(closed));
	}

	private InventoryView view(final Inventory inventory) {
		return new InventoryView() {

			@Override
			public Inventory getTopInventory() {
				return inventory;
			}

			@Override
			public HumanEntity getPlayer() {
				return StandInPlayer.this;
			}
		};
	}

	@Override
	public String toString() {
		return "StandInPlayer{name=" + this.name + "}";
	}
}
