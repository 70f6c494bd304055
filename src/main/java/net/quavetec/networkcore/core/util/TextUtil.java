package net.quavetec.networkcore.core.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class TextUtil {

    /**
     * Messages are kept on one line in load.sql and the database, so the two characters \n in them
     * become a line break.
     */
    public static String fixNewLineCharacter(String message) {
        return message.replace("\\n", "\n");
    }

    /**
     * Word-wraps a text into lines of at most lineLength visible characters; a single longer word
     * keeps a line of its own. Each line starts with the colours in force at the end of the line
     * before.
     */
    public static List<String> splitMessage(String message, int lineLength) {
        List<String> lines = new ArrayList<String>();
        StringBuilder line = new StringBuilder();
        int visible = 0;
        boolean empty = true;
        for (String word : message.split(" ", -1)) {
            int length = ChatColor.stripColor(word).length();
            if (!empty && visible + 1 + length > lineLength) {
                lines.add(line.toString());
                line = new StringBuilder(ChatColor.getLastColors(line.toString()));
                visible = 0;
                empty = true;
            }
            if (!empty) {
                line.append(' ');
                visible++;
            }
            line.append(word);
            visible += length;
            empty = false;
        }
        lines.add(line.toString());
        return lines;
    }

}
