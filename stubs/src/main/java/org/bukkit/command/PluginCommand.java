// Part of the stand-in server (stubs/): a command a plug-in declares in its plugin.yml.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {

    private final Plugin owner;
    private final List<String> aliases;
    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases, Plugin owner) {
        super(name);
        this.aliases = aliases;
        this.owner = owner;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // A disabled plug-in gives false here, where Bukkit throws a CommandException; there is no
        // permission check or usage message either.
        return owner.isEnabled() && executor != null && executor.onCommand(sender, this, label, args);
    }

    /** Asks the executor when it is a TabCompleter. */
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        if (owner.isEnabled() && executor instanceof TabCompleter completer) {
            List<String> result = completer.onTabComplete(sender, this, label, args);
            return result == null ? new ArrayList<>() : result;
        }
        return new ArrayList<>();
    }
}
