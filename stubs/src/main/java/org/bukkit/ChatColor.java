// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
	DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
	MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

	public static final char COLOR_CHAR = '\u00A7';
	private static final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)" + String.valueOf(COLOR_CHAR) + "[0-9A-FK-OR]");

	private final char code;
	private final String toString;

	ChatColor(final char code) {
		this.code = code;
		this.toString = new String(new char[] { COLOR_CHAR, code });
	}

	@Override
	public String toString() {
		return this.toString;
	}

	public static String stripColor(final String input) {
		if (input == null) {
			return null;
		}
		return STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
	}

	public static String translateAlternateColorCodes(final char altColorChar, final String textToTranslate) {
		// Null text throws NullPointerException here, whereas Bukkit's own check throws
		// IllegalArgumentException.
		final char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(chars[i + 1]) > -1) {
				chars[i] = ChatColor.COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	public static String getLastColors(final String input) {
		String result = "";
		final int length = input.length();
		for (int index = length - 1; index > -1; index--) {
			if (input.charAt(index) != COLOR_CHAR || index >= length - 1) {
				continue;
			}
			final char c = Character.toLowerCase(input.charAt(index + 1));
			for (final ChatColor color : values()) {
				if (color.code == c) {
					result = color.toString() + result;
					if (color.code < 'k' || color == RESET) {
						return result;
					}
				}
			}
		}
		return result;
	}
}
