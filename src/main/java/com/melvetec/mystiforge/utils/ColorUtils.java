package com.melvetec.mystiforge.utils;

import org.bukkit.ChatColor;

/**
 * Turns the '&' colour codes used in the config and language files into the '§' codes that
 * Minecraft shows.
 */
public class ColorUtils {

    /**
     * Translate '&' colour and format codes into '§' codes
     * @param text Text with '&' codes, for example "&6&lMystiForge"
     * @return Text with '§' codes
     */
    public static String colorize(String text) {
        // Only an '&' followed by a colour or format code becomes '§'; any other '&' stays as
        // written.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
