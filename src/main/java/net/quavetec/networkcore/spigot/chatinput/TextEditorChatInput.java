package net.quavetec.networkcore.spigot.chatinput;

import org.bukkit.command.CommandSender;

/**
 * Edits a text through chat: "add &lt;text&gt;" appends a chunk, "reset" empties the text, "done"
 * hands it to {@link #onDone(String)} and "cancel" calls {@link #onCancel()}. The editor stays open
 * after both, so the subclass closes it through the ChatInputContainer.
 */
public abstract class TextEditorChatInput extends ChatInput {

    protected final CommandSender sender;
    private final int maxLength;
    private final StringBuilder text = new StringBuilder();

    protected String actionAdd = "Add <text> - Add a chunk of text";
    protected String actionAddMaxLengthReached = "Max text length reached!";
    protected String actionCancel = "Cancel - Cancel";
    protected String actionDone = "Done - Save";
    protected String actionReset = "Reset - Reset text editor";

    public TextEditorChatInput(CommandSender sender, int maxLength) {
        this.sender = sender;
        this.maxLength = maxLength;
    }

    public abstract void onCancel();

    /**
     * @param text The edited text
     */
    public abstract void onDone(String text);

    @Override
    public void onMessage(String message) {
        String[] args = message.split(" ", 2);
        if (args.length == 2 && args[0].equalsIgnoreCase("add")) {
            // The server collapses spaces in chat lines, so chunks are joined with one space.
            String chunk = this.text.length() == 0 ? args[1] : " " + args[1];
            if (this.text.length() + chunk.length() > this.maxLength) {
                this.sender.sendMessage(this.actionAddMaxLengthReached);
                return;
            }
            this.text.append(chunk);
        }
        else if (message.equalsIgnoreCase("reset")) {
            this.text.setLength(0);
            this.onReset();
        }
        else if (message.equalsIgnoreCase("done")) {
            this.onDone(this.text.toString());
        }
        else if (message.equalsIgnoreCase("cancel")) {
            this.onCancel();
        }
        else {
            this.sendHelp();
        }
    }

    /**
     * This method is called after "reset" emptied the text.
     */
    public void onReset() {}

    public void sendActions() {
        this.sender.sendMessage(this.actionAdd);
        this.sender.sendMessage(this.actionReset);
        this.sender.sendMessage(this.actionDone);
        this.sender.sendMessage(this.actionCancel);
    }

    public void sendHelp() {
        this.sendActions();
    }

}
