// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit;

public final class ChatColor {

	public static final char COLOR_CHAR = '\u00A7';

	private ChatColor() {
	}

	/**
	 * Turns the given character followed by a colour or format code into COLOR_CHAR and that code.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && "0123456789abcdefklmnorx".indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}
}
