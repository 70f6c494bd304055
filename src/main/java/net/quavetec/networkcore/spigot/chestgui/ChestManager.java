package net.quavetec.networkcore.spigot.chestgui;

import org.bukkit.event.Listener;

/**
 * Internal listener NetworkSpigot registers. It has no handlers: chest menu clicks and closes are
 * routed by InventoryClickListener and InventoryCloseListener alone.
 */
public class ChestManager implements Listener {

    private static final ChestManager instance = new ChestManager();

    public static ChestManager getInstance() {
        return instance;
    }

    private ChestManager() {}
}
