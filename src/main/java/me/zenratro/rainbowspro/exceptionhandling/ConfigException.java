/*
 * Unchecked exception for configuration errors; handleConfigException does not rethrow it but
 * prints its message to the server console in red after a "[RainbowsPro]" prefix.
 */
package me.zenratro.rainbowspro.exceptionhandling;

import me.zenratro.rainbowspro.RainbowsPro;

import org.bukkit.ChatColor;

public class ConfigException extends RuntimeException {

    public ConfigException(String msg) {
        super(msg);
    }

    public static void handleConfigException(RainbowsPro plugin, ConfigException exception) {

        plugin.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[RainbowsPro] " + exception.getMessage());

    }

}
