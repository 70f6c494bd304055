# NetworkCore's languages and messages, read by SQLReader on every enable: what is missing is
# created, what is there is kept. A double-quoted text is one argument.
language Nederlands
language Français
language Deutsch
language Español
language English

plugin NetworkCore

message_section General "Messages shared by the commands"
message no-permission "Sent to a sender who lacks the permission of a command"
message_translation "%prefix% &cYou do not have permission to do this"

message_section Menu "Items shared by the menus"
message back-item-name "Name of the back item"
message_translation "&c&lBack"

message_section "Plugin List Menu" "The list of network plugins"
message plugin-item-name "Name of a plugin's item"
message_translation "&6&l%plugin%"
message_variable %plugin% "The plugin's name"

message_section "Plugin Management Menu" "The menu that manages one network plugin"
message title "Title of the menu"
message_translation "&8Plugin Management"
message message-section-list-item-name "Name of the message section list item"
message_translation "&6&lMessage Section List"
message message-section-list-item-lore "Lore of the message section list item, its lines split at |"
message_translation "&7Message sections: &e%message-section-count%|&7Click to edit their messages"
message_variable %message-section-count% "The number of message sections of the plugin"

# The menus and commands blocks follow (plugin NetworkCore, language English), each opening its
# own message_section.

# --- menus ---
message_section "Message Section List Menu" "The list of a plugin's message sections"
message title "Title of the menu"
message_translation "&8Message Sections"
message section-item-name "Name of a message section's item"
message_translation "&6&l%section%"
message_variable %section% "The section's name"

message_section "Message List Menu" "The list of a message section's messages"
message title "Title of the menu"
message_translation "&8Messages"
message message-item-name "Name of a message's item"
message_translation "&6&l%message%"
message_variable %message% "The message's name"

# --- commands ---
message_section "NCore Command" "Replies of /ncore"
message usage "How to use the command"
message_translation "%prefix% &7Usage: &6/ncore plugin <name>&7 or &6/ncore rename"
message player-only "Sent to a sender that is not a player"
message_translation "%prefix% &cOnly a player can do this"
message unknown-plugin "Sent when no network plugin has the name given"
message_translation "%prefix% &cThere is no network plugin named &6%plugin%"
message_variable %plugin% "The name given"
message rename-complete "Sent once the server is renamed"
message_translation "%prefix% &aThis server is now named &6%server%"
message_variable %server% "The server's new name"
message rename-cancelled "Sent when renaming the server is cancelled"
message_translation "%prefix% &7The server keeps its name"

message_section "Language Command" "Replies of /language"
message usage "How to use the command"
message_translation "%prefix% &7Usage: &6/language&7, &6/language add <language>&7 or &6/language remove <language>"
message unknown-language "Sent when no language has the name given"
message_translation "%prefix% &cThere is no language named &6%language%"
message_variable %language% "The name given"
message already-chosen "Sent when the language to add is already chosen"
message_translation "%prefix% &6%language% &cis already one of your languages"
message_variable %language% "The language"
message not-chosen "Sent when the language to remove is not chosen"
message_translation "%prefix% &6%language% &cis not one of your languages"
message_variable %language% "The language"
message added "Sent once a language is added, as the least preferred one"
message_translation "%prefix% &6%language% &ais now your least preferred language"
message_variable %language% "The language"
message removed "Sent once a language is removed"
message_translation "%prefix% &6%language% &ais no longer one of your languages"
message_variable %language% "The language"
message list-header "Heads the list of the sender's languages"
message_translation "%prefix% &7Your languages, most preferred first:"
message list-empty "Sent instead of the list when the sender has chosen no language"
message_translation "%prefix% &7You have chosen no language, so messages come in their default language"
message list-item "One language of the list"
message_translation "&7%position%. &6%language%"
message_variable %position% "The language's place, 1 for the most preferred"
message_variable %language% "The language"
message missing "The languages the sender has not chosen"
message_translation "&7Other languages: &6%languages%"
message_variable %languages% "The languages not chosen, separated by commas"
