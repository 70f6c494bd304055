package net.quavetec.networkcore.spigot.chatinput;

import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * This object asks for input through chat.
 */
public abstract class ChatInput {

    /**
     * This method is called when this {@link ChatInput} opens.
     */
    public void onOpen() {}

    /**
     * This method is called when a player exits this {@link ChatInput}.
     */
    public void onExit() {}

    /**
     * This method is called when an input is sent by a player.
     * 
     * @param event The {@link AsyncPlayerChatEvent}
     */
    public void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
        // Cancelling first keeps the typed input out of public chat, and the event stays cancelled
        // even if a subclass's onMessage throws.
        event.setCancelled(true);

        this.onMessage(event.getMessage());
    }

    /**
     * This method is called when an input is sent by a player.
     * 
     * @param message The message
     */
    public void onMessage(String message) {}

}
