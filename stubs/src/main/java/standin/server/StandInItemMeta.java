// Stand-in of the Bukkit server's item meta, for this project's build and tests.
package standin.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

/**
 * Unlike the real meta, equals is identity here, so metas with equal name and lore differ.
 */
public final class StandInItemMeta implements ItemMeta {

	private String displayName;
	private List<String> lore;

	@Override
	public boolean hasDisplayName() {
		return this.displayName != null && !this.displayName.isEmpty();
	}

	@Override
	public String getDisplayName() {
		return this.displayName;
	}

	@Override
	public void setDisplayName(final String name) {
		this.displayName = name;
	}

	@Override
	public boolean hasLore() {
		return this.lore != null && !this.lore.isEmpty();
	}

	@Override
	public List<String> getLore() {
		return this.lore == null ? null : new ArrayList<String>(this.lore);
	}

	@Override
	public void setLore(final List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	@Override
	public StandInItemMeta clone() {
		final StandInItemMeta meta = new StandInItemMeta();
		meta.displayName = this.displayName;
		meta.setLore(this.lore);
		return meta;
	}
}
