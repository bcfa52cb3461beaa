/*
 * Translates ampersand color codes in chat text into Minecraft color codes, optionally after
 * prepending a colored tag; null input returns null.
 */
package me.zenratro.rainbowspro.util;

import org.bukkit.ChatColor;

public class ChatUtil {

    private static final String CHATPREFIX = "&f[&cRa&6in&ebo&aws&bPr&3o&f] ";

    /**
     * The tag is joined before translating, so one pass converts the codes in both.
     */
    public static String formatPrefix(String s) {
        if (s == null)
            return null;
        else
            return ChatColor.translateAlternateColorCodes('&', CHATPREFIX + s);
    }

    public static String format(String s) {
        if (s == null)
            return null;
        else
            return ChatColor.translateAlternateColorCodes('&', s);
    }

}
