package net.quavetec.networkcore.spigot.chestmenu;

import net.quavetec.networkcore.spigot.chestgui.IChestItem;

import org.bukkit.inventory.ItemStack;

/**
 * A chest menu entry showing a fixed ItemStack; subclasses handle its click.
 */
public abstract class ChestItem implements IChestItem {

    private final ItemStack itemStack;

    public ChestItem(final ItemStack itemStack) {
	this.itemStack = itemStack;
    }

    @Override
    public ItemStack getItemStack() {
	return this.itemStack;
    }
}
