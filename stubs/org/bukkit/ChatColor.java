// Stand-in for the Bukkit API: chat colour codes, with only the translation the plug-in calls.
package org.bukkit;

/**
 * Minecraft's '§' colour and format codes.
 */
public final class ChatColor {

    private static final String CODES = "0123456789abcdefklmnor";

    private ChatColor() {
    }

    /**
     * Replaces altColorChar by '§' wherever it stands before a colour or format code.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            char code = Character.toLowerCase(chars[i + 1]);
            if (chars[i] == altColorChar && CODES.indexOf(code) >= 0) {
                chars[i] = '§';
                chars[i + 1] = code;
            }
        }
        return new String(chars);
    }
}
