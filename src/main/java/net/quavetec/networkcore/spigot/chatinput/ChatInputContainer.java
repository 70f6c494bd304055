package net.quavetec.networkcore.spigot.chatinput;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Holds at most one open {@link ChatInput} per sender. Lookups come from the asynchronous chat
 * thread, so the map is concurrent.
 */
public class ChatInputContainer {

    private final Map<CommandSender, ChatInput> chatInputs = new ConcurrentHashMap<>();

    /**
     * Opens the {@link ChatInput} for the player, exiting the one open before.
     */
    public void openChatInput(Player player, ChatInput chatInput) {
        ChatInput previous = this.chatInputs.put(player, chatInput);
        if (previous != null) {
            previous.onExit();
        }
        chatInput.onOpen();
    }

    /**
     * Closes the sender's open {@link ChatInput}, if there is one.
     */
    public void exitChatInput(CommandSender sender) {
        ChatInput chatInput = this.chatInputs.remove(sender);
        if (chatInput != null) {
            chatInput.onExit();
        }
    }

    public void exitAllChatInputs() {
        for (CommandSender sender : this.chatInputs.keySet()) {
            this.exitChatInput(sender);
        }
    }

    /**
     * @return the sender's open {@link ChatInput}, or null
     */
    public ChatInput getChatInput(CommandSender sender) {
        return this.chatInputs.get(sender);
    }

}
