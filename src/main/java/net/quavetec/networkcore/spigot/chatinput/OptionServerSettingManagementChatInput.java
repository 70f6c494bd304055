/*
 * Lets a player set one option's value for one server by typing in chat, with a null server ID
 * shown as "Default". onOpen looks up the option, then its section, then the section's plugin, and
 * prints those names with the server name before showing the current value(s) and the typing
 * instructions. In onMessage, "cancel" leaves the input through the plugin's chat input container
 * and runs the optional cancel action. Any other message is acted on only for BOOLEAN options:
 * "true" or "false" is saved either by creating a new value for the server or by updating the
 * server's first existing one through the option manager. Each method fetches the option again by
 * ID instead of keeping it.
 */
package net.quavetec.networkcore.spigot.chatinput;

import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.quavetec.networkcore.core.option.IOption;
import net.quavetec.networkcore.core.option.IOptionSection;
import net.quavetec.networkcore.core.option.IOptionValue;
import net.quavetec.networkcore.core.option.Option;
import net.quavetec.networkcore.core.option.OptionID;
import net.quavetec.networkcore.core.option.OptionSection;
import net.quavetec.networkcore.core.option.OptionType;
import net.quavetec.networkcore.core.option.OptionValue;
import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.plugin.NetworkPlugin;
import net.quavetec.networkcore.core.server.Server;
import net.quavetec.networkcore.core.server.ServerID;
import net.quavetec.networkcore.core.util.Action;
import net.quavetec.networkcore.spigot.NetworkSpigot;

import org.apache.commons.lang.Validate;
import org.bukkit.entity.Player;

public class OptionServerSettingManagementChatInput extends ChatInput {

    private final NetworkSpigot plugin;
    private final OptionID optionID;
    private final ServerID serverID;
    private final Player player;
    /**
     * May be null, and it is only run after checking for that.
     */
    private final Action cancelAction;

    public OptionServerSettingManagementChatInput(NetworkSpigot plugin, OptionID optionID,
            ServerID serverID, Player player, Action cancelAction) {
        // Only the plugin and the option ID are required; a null server ID is allowed and is
        // displayed as the default.
        Validate.notNull(plugin);
        Validate.notNull(optionID);
        this.plugin = plugin;
        this.optionID = optionID;
        this.serverID = serverID;
        this.player = player;
        this.cancelAction = cancelAction;
    }

    @Override
    public void onMessage(String message) {
        if (message.equalsIgnoreCase("cancel")) {
            // The input is exited before the cancel action runs, so the action runs after this
            // input is no longer active for the player.
            this.plugin.getChatInputContainer().exitChatInput(player);
            if (this.cancelAction != null)
                this.cancelAction.onAction();
            return;
        }

        IOption option = Option.getOption(optionID);

        // If the option no longer exists, the message is dropped without any reply.
        if (option == null)
            return;

        // A message made only of spaces splits into an empty array (" ".split(" ") has length 0),
        // which the check below catches. Only the first word is read, so "true anything" counts as
        // true.
        String[] args = message.split(" ");

        if (option.getType() == OptionType.BOOLEAN) {
            if (args.length < 1) {
                this.sendInstruction();
                return;
            }

            boolean value;

            // Matching ignores case: "TRUE" and "False" are accepted, while "yes" or "1" get the
            // instructions again.
            if (args[0].equalsIgnoreCase("true")) {
                value = true;
            }
            else if (args[0].equalsIgnoreCase("false")) {
                value = false;
            }
            else {
                this.sendInstruction();
                return;
            }

            // Only the first of this server's own values is edited; with none, a new unsaved value
            // with a null ID is built, so the default value of other servers stays.
            List<IOptionValue> values = option.searchValues(serverID);

            IOptionValue optionValue = null;

            if (values.isEmpty()) {
                // Server has no value
                optionValue = new OptionValue(null, optionID, serverID, 0,
                        Boolean.toString(value));
            }
            else {
                optionValue = values.get(0);
            }

            // For a freshly built value this repeats the string it was created with. For an
            // existing value it replaces the old one before the update.
            optionValue.setValue(Boolean.toString(value));

            // A null value ID marks a value that has not been stored yet. It is created through
            // the option manager and also added to the option object itself.
            if (optionValue.getValueID() == null) {
                plugin.getOptionManager().createValue(optionValue);
                this.player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        "&eAdded value &b" + Boolean.toString(value)));
                option.addValue(optionValue);
            }
            else {
                // An existing value keeps its ID and is updated in place.
                plugin.getOptionManager().updateValue(optionValue);
                this.player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        "&eUpdated value to &b" + Boolean.toString(value)));
            }

        }
    }

    @Override
    public void onOpen() {
        IOption option = Option.getOption(optionID);

        // Each lookup in this chain ends onOpen without sending anything if it finds nothing, and
        // in that case the player also sees no instructions.
        if (option == null)
            return;

        IOptionSection section = OptionSection.getSection(option.getSectionID());

        if (section == null)
            return;

        INetworkPlugin networkPlugin = NetworkPlugin.getPlugin(section.getPluginID());

        if (networkPlugin == null)
            return;

        String serverName = this.serverID == null ? "Default"
                : Server.getServer(this.serverID).getName();

        this.player.sendMessage(
                ChatColor.translateAlternateColorCodes('&', "&eServer &8: &b" + serverName));
        this.player.sendMessage(
                ChatColor.translateAlternateColorCodes('&', "&ePlugin &8: &b" + networkPlugin.getName()));
        this.player.sendMessage(
                ChatColor.translateAlternateColorCodes('&', "&eSection &8: &b" + section.getName()));
        this.player.sendMessage(
                ChatColor.translateAlternateColorCodes('&', "&eOption &8: &b" + option.getName()));
        this.player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                "&eType &8: &b" + option.getType().toString()));

        // The player sees the current value(s) first and then the instructions for what to type
        // next.
        this.sendCurrentValue();
        this.sendInstruction();
    }

    private void sendCurrentValue() {
        IOption option = Option.getOption(this.optionID);

        if (option == null)
            return;

        // The value(s) shown here come from getApplyingValues, while onMessage edits the result of
        // searchValues. A null result means nothing is shown at all, not even "No value found".
        List<IOptionValue> values = option.getApplyingValues(serverID);

        if (values == null)
            return;

        // LIST options print every applying value, one per line, and an empty list prints only the
        // header. All other types show just the first value.
        if (option.getType() == OptionType.LIST) {
            this.player.sendMessage(
                    ChatColor.translateAlternateColorCodes('&', "&eCurrent values &8:"));
            for (IOptionValue value : values) {
                this.player.sendMessage(
                        ChatColor.translateAlternateColorCodes('&', " &b" + value.getValue()));
            }
        }
        else {
            if (values.isEmpty()) {
                this.player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        "&eCurrent value &8: &bNo value found"));
            }
            else {
                this.player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        "&eCurrent value &8: &b" + values.get(0).getValue()));
            }
        }
    }

    private void sendInstruction() {
        IOption option = Option.getOption(this.optionID);

        if (option == null)
            return;

        // Only BOOLEAN has instructions, which matches onMessage handling only BOOLEAN input. The
        // cancel hint below is sent for every type.
        if (option.getType() == OptionType.BOOLEAN) {
            this.player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    "&ePlease type a boolean &btrue&e/&bfalse"));
        }
        else {
            this.player.sendMessage(
                    ChatColor.translateAlternateColorCodes('&', "&cInstructions not specified"));
        }
        this.player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                "&eType &bcancel &eto cancel this operation"));
    }

}
