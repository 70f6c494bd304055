package net.quavetec.networkcore.spigot.chestgui.loader;

/**
 * Implementations load ChestGUIs between a start() call and a stop() call.
 */
public interface IChestGUILoader {

    /**
     * Start loading ChestGUIs
     */
    void start();

    /**
     * Stop loading ChestGUIs
     */
    void stop();
}
