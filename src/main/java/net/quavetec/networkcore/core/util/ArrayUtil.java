package net.quavetec.networkcore.core.util;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtil {

    /**
     * Splits a line at whitespace. A "double-quoted text" stays one argument, without its quotes,
     * so "" gives an empty argument. A blank line gives no arguments.
     */
    public static String[] splitArguments(String line) {
        List<String> args = new ArrayList<String>();
        StringBuilder arg = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (arg == null) {
                    arg = new StringBuilder();
                }
            } else if (!quoted && Character.isWhitespace(c)) {
                if (arg != null) {
                    args.add(arg.toString());
                    arg = null;
                }
            } else {
                if (arg == null) {
                    arg = new StringBuilder();
                }
                arg.append(c);
            }
        }
        if (arg != null) {
            args.add(arg.toString());
        }
        return args.toArray(new String[args.size()]);
    }

}
