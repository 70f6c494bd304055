/*
 * Contract for a chest GUI entry: the item it shows and its click handler.
 */
package net.quavetec.networkcore.spigot.chestgui;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public interface IChestItem {

    ItemStack getItemStack();

    void onInventoryClick(InventoryClickEvent e);
}
