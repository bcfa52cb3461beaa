/*
 * Runs the plugin's root command and its tab completion. onCommand picks a sub-command from the
 * first argument, checks that sub-command's permission node or the admin node, and passes control
 * to a private handler. Each handler works through RainbowCreator, RainbowDataManager or
 * RandomRainbowManager and replies with ChatUtil-formatted text. While the plugin reports a bad
 * config, any first argument other than reload is refused, although a bare command still shows
 * help. onTabComplete repeats the same permission checks, so suggestions only include sub-commands
 * the sender could run, and it offers rainbow or save names for the second argument.
 */
package me.zenratro.rainbowspro.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.exceptionhandling.ConfigException;
import me.zenratro.rainbowspro.menu.RandomRainbowMenu;
import me.zenratro.rainbowspro.rainbowdata.RainbowData;
import me.zenratro.rainbowspro.rainbowdata.RainbowDataManager;
import me.zenratro.rainbowspro.rainbows.Rainbow;
import me.zenratro.rainbowspro.rainbows.RainbowCreator;
import me.zenratro.rainbowspro.random.RandomRainbowManager;
import me.zenratro.rainbowspro.util.ChatUtil;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.jetbrains.annotations.NotNull;

/**
 * One instance acts as both the executor and the tab completer, so command handling and
 * suggestions share the permission nodes defined below.
 */
public class CommandClass implements CommandExecutor, TabCompleter {

    /**
     * Gives access to the live config, to reloadConfig/initializePlugin, and to the bad-config
     * flag and message that onCommand reads and reloadSubCommand writes.
     */
    private final RainbowsPro plugin;

    /**
     * Each permission node is this prefix followed by a group name, for example
     * "rainbowspro.spawn".
     */
    private final String PERMISSIONPREFIX = "rainbowspro.";
    /**
     * Holding this node passes every permission check in this class, because each check is written
     * as "group node OR admin node".
     */
    private final String ADMINPERMISSION = PERMISSIONPREFIX + "admin";

    public CommandClass(RainbowsPro plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {

        // Stays null for the console and other non-player senders; handlers that need a location
        // or an inventory test for null themselves.
        Player player = null;
        if (sender instanceof Player) {
            player = (Player) sender;
        }

        // A bare command is handled before the bad-config check, so help is still shown when the
        // config is broken.
        if (args.length == 0) {

            if (sender.hasPermission(PERMISSIONPREFIX + "default") || sender.hasPermission(ADMINPERMISSION)) {
                sendPlayerHelp(sender);
            } else {
                sendPlayerNoPerm(sender);
            }
            return true;
        }


        // Reload is exempt because it is the only path that can clear the bad-config flag, which
        // unlocks the other commands. The comparison ignores case, matching the lowercased switch
        // below.
        if (plugin.isBadConfig() && !args[0].equalsIgnoreCase("reload")) {
            sender.sendMessage(ChatUtil.formatPrefix("&cThere is an error in your config file, commands are disabled" +
                    "\n&c" + plugin.getBadConfigMessage() +
                    "\n&cPlease, &afix &cthis issue and then do &e/rp reload"));
            return true;
        }

        // Lowercasing makes "/rp SPAWN" and "/rp spawn" reach the same case. Sub-commands are
        // grouped by permission node: help, discord, patreon and rainbowlist use "default", while
        // create, cancel, list and delete all use "create".
        switch (args[0].toLowerCase()) {
            case "help":
                if (sender.hasPermission(PERMISSIONPREFIX + "default") || sender.hasPermission(ADMINPERMISSION)) {
                    sendPlayerHelp(sender);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            case "discord":
                if (sender.hasPermission(PERMISSIONPREFIX + "default") || sender.hasPermission(ADMINPERMISSION)) {
                    sendPlayerDiscord(sender);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            case "patreon":
                if (sender.hasPermission(PERMISSIONPREFIX + "default") || sender.hasPermission(ADMINPERMISSION)) {
                    sendPlayerPatreon(sender);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            case "rainbowlist":
                if (sender.hasPermission(PERMISSIONPREFIX + "default") || sender.hasPermission(ADMINPERMISSION)) {
                    rainbowListSubCommand(sender);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            case "reload":
                if (sender.hasPermission(PERMISSIONPREFIX + "reload") || sender.hasPermission(ADMINPERMISSION)) {
                    reloadSubCommand(sender);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            case "spawn":
                if (sender.hasPermission(PERMISSIONPREFIX + "spawn") || sender.hasPermission(ADMINPERMISSION)) {
                    spawnSubCommand(sender, player, args);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            case "spawnrandom":
                if (sender.hasPermission(PERMISSIONPREFIX + "spawnrandom") || sender.hasPermission(ADMINPERMISSION)) {
                    spawnRandomSubCommand(sender);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            case "create":
                if (sender.hasPermission(PERMISSIONPREFIX + "create") || sender.hasPermission(ADMINPERMISSION)) {
                    createSubCommand(sender, player, args);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            // Cancel, list and delete are checked against the "create" node rather than nodes of
            // their own.
            case "cancel":
                if (sender.hasPermission(PERMISSIONPREFIX + "create") || sender.hasPermission(ADMINPERMISSION)) {
                    cancelSubCommand(sender, player);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            case "list":
                if (sender.hasPermission(PERMISSIONPREFIX + "create") || sender.hasPermission(ADMINPERMISSION)) {
                    listSubCommand(sender);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            case "delete":
                if (sender.hasPermission(PERMISSIONPREFIX + "create") || sender.hasPermission(ADMINPERMISSION)) {
                    deleteSubCommand(sender, player, args);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            case "treasure":
                if (sender.hasPermission(PERMISSIONPREFIX + "treasure") || sender.hasPermission(ADMINPERMISSION)) {
                    treasureSubCommand(sender, player);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            case "start":
                if (sender.hasPermission(PERMISSIONPREFIX + "start") || sender.hasPermission(ADMINPERMISSION)) {
                    startSubCommand(sender);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            case "stop":
                if (sender.hasPermission(PERMISSIONPREFIX + "stop") || sender.hasPermission(ADMINPERMISSION)) {
                    stopSubCommand(sender);
                } else {
                    sendPlayerNoPerm(sender);
                }
                break;
            // An unrecognised first argument falls through here, and sendPlayerUnknownCommand
            // decides what the sender sees.
            default:
                sendPlayerUnknownCommand(sender);
        }
        // Every path returns true, so Bukkit never prints the usage text for this command; each
        // handler sends its own usage hints.
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Starts empty, so any argument count not handled below returns an empty list and no
        // suggestions are shown.
        List<String> completions = new ArrayList<>();

        // For the first argument, options are added in permission groups that mirror the checks in
        // onCommand, so a sender only sees sub-commands they can run.
        if(args.length == 1){

            if (sender.hasPermission(PERMISSIONPREFIX + "default") || sender.hasPermission(ADMINPERMISSION)) {
                completions.add("help");
                completions.add("discord");
                completions.add("rainbowlist");
                completions.add("patreon");
            }
            if (sender.hasPermission(PERMISSIONPREFIX + "reload") || sender.hasPermission(ADMINPERMISSION)) {
                completions.add("reload");
            }
            if (sender.hasPermission(PERMISSIONPREFIX + "spawn") || sender.hasPermission(ADMINPERMISSION)) {
                completions.add("spawn");
            }
            if (sender.hasPermission(PERMISSIONPREFIX + "spawnrandom") || sender.hasPermission(ADMINPERMISSION)) {
                completions.add("spawnrandom");
            }
            if (sender.hasPermission(PERMISSIONPREFIX + "create") || sender.hasPermission(ADMINPERMISSION)) {
                completions.add("create");
                completions.add("list");
                completions.add("cancel");
                completions.add("delete");
            }
            if (sender.hasPermission(PERMISSIONPREFIX + "treasure") || sender.hasPermission(ADMINPERMISSION)) {
                completions.add("treasure");
            }
            if (sender.hasPermission(PERMISSIONPREFIX + "start") || sender.hasPermission(ADMINPERMISSION)) {
                completions.add("start");
            }
            if (sender.hasPermission(PERMISSIONPREFIX + "stop") || sender.hasPermission(ADMINPERMISSION)) {
                completions.add("stop");
            }

            // Keeps the options that start with what has been typed, ignoring case. For example,
            // "SP" matches both "spawn" and "spawnrandom" when the sender holds both nodes.
            return completions.stream().filter(name -> name.toLowerCase().startsWith(args[0].toLowerCase())).collect(Collectors.toList());

        } else if (args.length == 2) {
            // Second-argument names are gated on the "create" node, including for spawn. A sender
            // who holds only the spawn node gets no name suggestions.
            if (sender.hasPermission(PERMISSIONPREFIX + "create") || sender.hasPermission(ADMINPERMISSION)) {
                if(args[0].equalsIgnoreCase("spawn") || args[0].equalsIgnoreCase("create")){
                    // Both spawn and create take a rainbow type name as their second argument, so
                    // they share the same list.
                    completions.addAll(RainbowCreator.getAvailableRainbowNameList());
                }
                if(args[0].equalsIgnoreCase("delete")){
                    // The list can be null when nothing is saved, so it is checked before use;
                    // delete then gets no suggestions.
                    List<String> saveNameList = RainbowDataManager.getPermanentRainbowStringList();
                    if(saveNameList != null){
                        completions.addAll(saveNameList);
                    }
                }
            }
            // Uses the same case-insensitive prefix filter as above, applied to the second
            // argument.
            return completions.stream().filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase())).collect(Collectors.toList());
        }

        return completions;
    }

    //Help sub command

    private void sendPlayerHelp(CommandSender sender) {
        // The help text is fixed and lists every sub-command whatever the sender's permissions. It
        // uses format rather than formatPrefix because it has its own banner lines.
        sender.sendMessage(ChatUtil.format(
                "&c&m--&6&m--&e&m--&a&m--&b&m--&3&m--&9&m--&5&l<< &fRainbowsPro &5&l>>&r&9&m--&3&m--&b&m--&a&m--&e&m--&6&m--&c&m--\n" +
                "&f/rp help &d- &7Open this menu\n" +
                "&f/rp reload &d- &7Reload the plugin's configuration\n" +
                "&f/rp discord &d- &7Join our support Discord server\n" +
                "&f/rp patreon &d- &7Check out our Patreon page\n" +
                "&f/rp rainbowlist &d- &7See all available rainbow names\n" +
                "&f/rp spawn <RainbowName> <Time> &d- &7Spawn a rainbow (time in seconds)\n" +
                "&f/rp spawnrandom &d- &7Spawn a random rainbow with a leprechaun\n" +
                "&f/rp create <RainbowName> <SaveName> &d- &7Create a permanent saved rainbow\n" +
                "&f/rp list &d- &7See a list of all saved permanent rainbows\n" +
                "&f/rp delete <SaveName> &d- &7Delete a saved permanent rainbow\n" +
                "&f/rp start &d- &7Random rainbows start spawning\n" +
                "&f/rp stop &d- &7Random rainbows stop spawning\n" +
                "&f/rp treasure &d- &7Open the treasure menu where you can configure the treasure for all random rainbows\n" +
                "&c&m---&6&m---&e&m---&a&m---&b&m---&3&m---&9&m---&5&m---&9&m---&3&m---&b&m---&a&m---&e&m---&6&m---&c&m---"));
    }

    /**
     * Sends one fixed, prefixed line. The text is written here and not read from config.
     */
    private void sendPlayerDiscord(CommandSender sender) {
        sender.sendMessage(ChatUtil.formatPrefix("&3https://discord.gg/exampleinvite &e&l<< &e(Click me)"));
    }

    /**
     * Sends one fixed, prefixed line, in the same way as sendPlayerDiscord.
     */
    private void sendPlayerPatreon(CommandSender sender) {
        sender.sendMessage(ChatUtil.formatPrefix("&3https://patreon.com/exampleauthor &e&l<< &e(Click me)"));
    }

    //Reload sub command handler
    private void reloadSubCommand(CommandSender sender) {
        // The file is re-read first, so initializePlugin below sees the new values rather than the
        // cached ones.
        plugin.reloadConfig();

        try {
            // Random rainbows built from the old config are despawned before re-initialising, so
            // they do not stay in the world next to the new ones.
            RainbowCreator.getRandomRainbows().values().forEach(rainbow -> rainbow.despawn(true));
            // Any ConfigException thrown here or later in the block skips the success message and
            // the clearing of the flag.
            plugin.initializePlugin();
            RainbowCreator.refreshPermanentRainbows();
            sender.sendMessage(ChatUtil.formatPrefix("&aSuccessfully reloaded the plugin"));
            // The flag is cleared only after every step succeeds, which is what lets onCommand
            // accept other sub-commands again.
            plugin.setBadConfig(false);
            plugin.setBadConfigMessage("");
        } catch (ConfigException e) {
            // On failure, whatever random rainbows the map now holds are despawned and the spawn
            // timer is cancelled, so nothing keeps appearing from a half-loaded config. The flag
            // and message are then stored for onCommand's lockout notice.
            RainbowCreator.getRandomRainbows().values().forEach(rainbow -> rainbow.despawn(true));
            RandomRainbowManager.cancelCurrentTimer();
            plugin.setBadConfig(true);
            plugin.setBadConfigMessage(e.getMessage());
            sender.sendMessage(ChatUtil.formatPrefix("&cThere was an error reloading the plugin\n&c" + e.getMessage()));
        }
    }

    /**
     * The name list comes pre-joined from RainbowCreator and is appended as one string.
     */
    private void rainbowListSubCommand(CommandSender sender) {
        sender.sendMessage(ChatUtil.formatPrefix("&7Your available rainbow names are: &a"
                + RainbowCreator.getAvailableRainbowNames()));
    }

    /**
     * Needs a player, because the rainbow is placed at their position. It also needs exactly three
     * arguments: the sub-command, a rainbow name and a time in seconds. Fewer or more arguments
     * get separate usage messages.
     */
    private void spawnSubCommand(CommandSender sender, Player player, String[] args) {
        if (player != null) {
            if (args.length == 3) {
                // The name must exactly match (case-sensitive) a direct child key of "rainbows",
                // so "Default" does not match a key "default". Because contains is checked first,
                // the requireNonNull call does not throw here.
                if (plugin.getConfig().contains("rainbows", true) &&
                        Objects.requireNonNull(plugin.getConfig().getConfigurationSection("rainbows")).getKeys(false).contains(args[1])) {
                    ConfigurationSection section = plugin.getConfig().getConfigurationSection("rainbows." + args[1]);

                    int ticks;
                    try {
                        // Converts seconds to ticks at 20 per second, and the cast truncates. For
                        // example, "2.5" gives 50 ticks and "0.01" gives 0.2, which becomes 0.
                        ticks = (int) (Double.parseDouble(args[2]) * 20);
                    } catch (NumberFormatException e) {
                        sender.sendMessage(ChatUtil.formatPrefix("&cInvalid number for time (in seconds) '" + args[2] +
                                "'\n&aCorrect usage: &f/rp spawn <RainbowName> <Time>"));
                        return;
                    }

                    // Zero or negative results become 20 ticks, which is one second. For example,
                    // "-3" gives -60, which is raised to 20.
                    if (ticks <= 0) {
                        ticks = 20;
                    }

                    // If the section lookup returns null, nothing is sent and the command ends
                    // silently.
                    if (section != null) {
                        Rainbow rainbow = new Rainbow(plugin, section);

                        // Spawns at the player's current position, using their yaw as the facing.
                        // A false result means the spawn failed, and the reply points to the
                        // console.
                        if (rainbow.spawnRainbow(player.getLocation(), player.getLocation().getYaw(), ticks, false, null)) {
                            // ticks / 20.0 reports the duration actually used after clamping and
                            // truncation, so an input of "0" is reported as "1.0".
                            sender.sendMessage(ChatUtil.formatPrefix("&7Spawning rainbow &a" + args[1] + " &7for &a" +
                                    ticks / 20.0 + " &7seconds . . .\n&7Particles: &e" + rainbow.countParticles()
                                    + " &f| &7Refresh rate: &e" + rainbow.getRefreshRateInSeconds() + "s\n&7Performance impact: &bClient &f- "
                                    + rainbow.calcClientPerformanceImpact() + " &7| &bServer &f- " + rainbow.calcServerPerformanceImpact()));
                        } else {
                            sender.sendMessage(ChatUtil.formatPrefix("&cFailed to spawn the rainbow. Check the console for the error!"));
                        }
                    }
                } else {
                    sender.sendMessage(ChatUtil.formatPrefix("&cYour available rainbow names are: &a" + RainbowCreator
                            .getAvailableRainbowNames() +
                            "\n&cInvalid rainbow name: '" + args[1] + "'\n&aCorrect usage: &f/rp spawn <RainbowName> <Time>"));
                }
            } else if (args.length < 3) {
                // Fewer than three arguments: the sender gets the valid names together with the
                // usage line.
                sender.sendMessage(ChatUtil.formatPrefix("&cYour available rainbow names are: &a" + RainbowCreator
                        .getAvailableRainbowNames() + "\n&cPlease specify the rainbow name you want to spawn and the time in seconds\n"
                        + "&aCorrect usage: &f/rp spawn <RainbowName> <Time>"));
            } else {
                // More than three arguments are rejected rather than ignored.
                sender.sendMessage(ChatUtil.formatPrefix("&cYour available rainbow names are: &a" + RainbowCreator
                        .getAvailableRainbowNames() + "\n&cToo many arguments\n&aCorrect usage: &f/rp spawn <RainbowName> <Time>"));
            }
        } else {
            // Console senders cannot spawn, because there is no location to use.
            sender.sendMessage(ChatUtil.formatPrefix("&cYou must be in game to execute this command"));
        }
    }

    private void spawnRandomSubCommand(CommandSender sender) {
        // The reply is sent before the task runs, so it appears even if the task spawns nothing.
        sender.sendMessage(ChatUtil.formatPrefix("&7Spawning random rainbow . . ."));
        // Calling run() directly performs one random spawn straight away, on the command's thread,
        // instead of waiting for the timer.
        RandomRainbowManager.getRandomRainbowTask().run();
    }

    /**
     * Validates the player, argument count and rainbow name in the same way as spawnSubCommand,
     * then registers the rainbow as pending under the given save name.
     */
    private void createSubCommand(CommandSender sender, Player player, String[] args) {
        if (player != null) {
            if (args.length == 3) {
                if (plugin.getConfig().contains("rainbows", true) &&
                        Objects.requireNonNull(plugin.getConfig().getConfigurationSection("rainbows")).getKeys(false).contains(args[1])) {
                    ConfigurationSection section = plugin.getConfig().getConfigurationSection("rainbows." + args[1]);

                    if (section != null) {
                        Rainbow rainbow = new Rainbow(plugin, section);


                        // A false result is treated as the save name already being taken, and the
                        // reply lists the names in use. The 30-second figure in the success reply
                        // is fixed text in this method.
                        if(RainbowCreator.addPendingPermanentRainbow(rainbow, args[2], player)){
                            sender.sendMessage(ChatUtil.formatPrefix("&7Creating rainbow &a" + args[1] + " &7with save name '&a" + args[2] + "&7' . . .\n" +
                                    "&7Particles: &e" + rainbow.countParticles() + " &f| &7Refresh rate: &e" +
                                    rainbow.getRefreshRateInSeconds() + "s\n&7Performance impact: &bClient &f- "
                                    + rainbow.calcClientPerformanceImpact() + " &7| &bServer &f- " + rainbow.calcServerPerformanceImpact() +
                                    "\n&7Permanent rainbow will be &asaved &7in &e30 seconds&7\n&7Type &c/rp cancel &7to cancel"));
                        } else {
                            sender.sendMessage(ChatUtil.formatPrefix("&cYour already taken save-names are: &e" + RainbowDataManager.
                                    getPermanentRainbowSaveNamesFormatted() + "\n" + "&cInvalid rainbow save-name: '&e" + args[2] +
                                    "&c', It's already in use\n&aCorrect usage: &f/rp create <RainbowName> <SaveName>"));
                        }

                    }
                } else {
                    sender.sendMessage(ChatUtil.formatPrefix("&cYour available rainbow names are: &a" + RainbowCreator
                            .getAvailableRainbowNames()));
                    // The formatted save names can be null when nothing is saved; in that case the
                    // "already taken" line is left out.
                    if(RainbowDataManager.getPermanentRainbowSaveNamesFormatted() != null){
                        sender.sendMessage(ChatUtil.formatPrefix("&cYour already taken save-names are: &e" + RainbowDataManager.
                                getPermanentRainbowSaveNamesFormatted()));
                    }
                    sender.sendMessage(ChatUtil.formatPrefix("&cInvalid rainbow name: '" + args[1] +
                            "'\n&aCorrect usage: &f/rp create <RainbowName> <SaveName>"));
                }
            } else {
                // Any argument count other than three ends here. The sender gets the valid type
                // names, any taken save names and the usage line.
                sender.sendMessage(ChatUtil.formatPrefix("&cYour available rainbow names are: &a" + RainbowCreator
                        .getAvailableRainbowNames()));
                if(RainbowDataManager.getPermanentRainbowSaveNamesFormatted() != null){
                    sender.sendMessage(ChatUtil.formatPrefix("&cYour already taken save-names are: &e" + RainbowDataManager.
                            getPermanentRainbowSaveNamesFormatted()));
                }
                sender.sendMessage(ChatUtil.formatPrefix("&cIncorrect amount of arguments\n&aCorrect usage: &f/rp create <RainbowName> <SaveName>"));
            }
        } else {
            sender.sendMessage(ChatUtil.formatPrefix("&cYou must be in game to execute this command"));
        }
    }

    private void cancelSubCommand(CommandSender sender, Player player) {
        // No message is sent on success. Only a false result, meaning nothing pending was
        // cancelled, produces a reply.
        if(!RainbowCreator.cancelPendingPermanentTimer(player)){
            sender.sendMessage(ChatUtil.formatPrefix("&cYou don't have any pending permanent rainbows\n" +
                    "&7You can create one using: &f/rp create <RainbowName> <SaveName>"));
        }
    }

    private void listSubCommand(CommandSender sender) {

        // The whole listing, including pending rainbows, is built only when the saved-name list is
        // non-null. Otherwise the sender is told that nothing is saved yet.
        if(RainbowDataManager.getPermanentRainbowStringList() != null){
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append("&c&m--&6&m--&e&m--&a&m--&b&m--&3&m--&9&m--&5&l<< &fRainbowsPro &5&l>>&r&9&m--&3&m--&b&m--&a&m--&e&m--&6&m--&c&m--\n");


            messageBuilder.append("&7Your saved permanent rainbows are:\n");
            // Each entry's location is stored as a world name plus raw coordinates, which are
            // printed below.
            List<RainbowData> rainbowDataList = RainbowDataManager.getPermanentRainbows();

            if(rainbowDataList != null){
                for(RainbowData data : rainbowDataList){
                    messageBuilder.append("  &d* &7Save-Name: &e").append(data.getSaveName()).append(" &7Rainbow Type: &a");
                    messageBuilder.append(data.getName()).append("\n    &7World: &f").append(data.getWorldName()).append(" &7X: &f");
                    // Coordinates are rounded to the nearest whole number for display, so 12.6 is
                    // shown as 13 and -4.5 is shown as -4.
                    messageBuilder.append(Math.round(data.getLocationX())).append(" &7Y: &f").append(Math.round(data.getLocationY()));
                    messageBuilder.append(" &7Z: &f").append(Math.round(data.getLocationZ())).append("\n");
                }
            }

            // Keys are the pending rainbow objects and values are their save names;
            // deleteSubCommand looks up save names with containsValue. Entries print in HashMap
            // iteration order, which is not insertion order.
            HashMap<Rainbow, String> rainbowStringHashMap = RainbowCreator.getPendingPermanentRainbows();
            if(!rainbowStringHashMap.isEmpty()) {
                messageBuilder.append("&7Your pending permanent rainbows are:\n");
                for(Rainbow rainbow : rainbowStringHashMap.keySet()) {
                    messageBuilder.append("  &d* &7Save-Name: &e").append(rainbow.getSaveName()).append(" &7Rainbow Type: &a");
                    messageBuilder.append(rainbow.getRainbowName());
                    Location location = rainbow.getLocation();
                    // Throws if a pending rainbow's location has no world attached.
                    messageBuilder.append("\n    &7World: &f").append(Objects.requireNonNull(location.getWorld()).getName()).append(" &7X: &f");
                    messageBuilder.append(Math.round(location.getX())).append(" &7Y: &f").append(Math.round(location.getY()));
                    messageBuilder.append(" &7Z: &f").append(Math.round(location.getZ())).append("\n");
                }
            }

            messageBuilder.append("&7Check all available rainbow names with &f/rp rainbowlist\n");
            messageBuilder.append("&c&m---&6&m---&e&m---&a&m---&b&m---&3&m---&9&m---&5&m---&9&m---&3&m---&b&m---&a&m---&e&m---&6&m---&c&m---");

            // Uses format rather than formatPrefix because the message already carries its own
            // banner.
            sender.sendMessage(ChatUtil.format(messageBuilder.toString()));
        } else {
            sender.sendMessage(ChatUtil.formatPrefix("&7You don't have any saved permanent rainbows yet\n" +
                    "&7Create some with &f/rp create <RainbowName> <SaveName>" +
                    "\n&7Check all available rainbow names with &f/rp rainbowlist"));

        }

    }

    private void deleteSubCommand(CommandSender sender, Player player, String[] args) {

        // Deletion first looks for a saved rainbow with that exact save name and then for a
        // pending one. Both matches are case-sensitive.
        if (RainbowDataManager.getPermanentRainbowStringList() != null) {

            if (args.length >= 2) {

                // The save names of stored rainbows are collected on every call, and the matching
                // entry is removed through deleteFile.
                if (RainbowDataManager.getPermanentRainbows() != null && RainbowDataManager.getPermanentRainbows().stream().map(RainbowData::getSaveName).
                        collect(Collectors.toList()).contains(args[1])) {
                    RainbowDataManager.deleteFile(args[1]);
                    sender.sendMessage(ChatUtil.formatPrefix("&aRainbow '" + args[1] + "' has been deleted"));
                } else if (RainbowCreator.getPendingPermanentRainbows().containsValue(args[1])) {

                    // The confirmation is sent only when the player returned by
                    // cancelPendingRainbow is a different object from the sender's player (null
                    // for console).
                    if(RainbowCreator.cancelPendingRainbow(args[1]) != player){
                        sender.sendMessage(ChatUtil.formatPrefix("&aPermanent rainbow '" + args[1] + "' has not been saved"));
                    }

                } else {
                    // The name matched neither a saved nor a pending rainbow, so the sender gets
                    // the list of known save names.
                    sender.sendMessage(ChatUtil.formatPrefix("&cInvalid rainbow save-name '" + args[1] + "'\n&cYour saved/pending rainbows are: &e" +
                            RainbowDataManager.getPermanentRainbowSaveNamesFormatted()));
                }
            } else {
                sender.sendMessage(ChatUtil.formatPrefix("&cPlease specify the rainbow save-name that you want to delete\n&aCorrect usage: &f/rp delete <SaveName>"));
                if(RainbowDataManager.getPermanentRainbowSaveNamesFormatted() != null){
                    // Uses format without the prefix, so this reads as a continuation of the
                    // prefixed message above.
                    sender.sendMessage(ChatUtil.format("\n&cYour saved/pending rainbows are: &e" + RainbowDataManager.getPermanentRainbowSaveNamesFormatted()));
                }
            }
        } else {
            sender.sendMessage(ChatUtil.formatPrefix("&7You don't have any saved permanent rainbows yet\n" +
                    "&7You can create some using: &f/rp create <RainbowName> <SaveName>"));
        }
    }

    private void treasureSubCommand(CommandSender sender, Player player) {
        if (player != null) {
            // Copied into a list so the menu receives an ordered snapshot of the random rainbows.
            List<Rainbow> rainbowList = new ArrayList<>(RainbowCreator.getRandomRainbows().values());

            // Rounds the count up to a whole number of nine-slot rows: 1 gives 9, 9 gives 9, 10
            // gives 18, and 0 gives 0.
            int size = (rainbowList.size() + 8) / 9 * 9;

            // 54 slots is six rows, the largest chest inventory. The full list is still passed to
            // the menu when there are more rainbows than slots.
            if (size > 54) {
                size = 54;
            } else if (size == 0) {
                player.sendMessage(ChatUtil.formatPrefix("&cYou don't have any rainbows that can appear randomly"));
                return;
            }

            new RandomRainbowMenu(plugin, rainbowList, player, size, 1).open(player);
        } else {
            sender.sendMessage(ChatUtil.formatPrefix("&cYou must be in game to execute this command"));
        }
    }

    private void startSubCommand(CommandSender sender) {
        // Starting is refused outright when the config flag is off, whatever the timer's state.
        if (plugin.getConfig().getBoolean("enable-random-rainbows")) {
            // The timer counts as active if its task id is either running right now or queued. In
            // either case no second timer is started.
            if (RandomRainbowManager.getScheduler().isCurrentlyRunning(RandomRainbowManager.getSchedulerId()) ||
                    RandomRainbowManager.getScheduler().isQueued(RandomRainbowManager.getSchedulerId())) {
                sender.sendMessage(ChatUtil.formatPrefix("&eRandom rainbows are already spawning"));
            } else {
                RandomRainbowManager.startTimer(plugin);
                sender.sendMessage(ChatUtil.formatPrefix("&aRandom rainbows will now spawn"));
            }
        } else {
            sender.sendMessage(ChatUtil.formatPrefix("&cRandom rainbows are disabled in the config.yml"));
        }
    }

    private void stopSubCommand(CommandSender sender) {
        BukkitScheduler scheduler = RandomRainbowManager.getScheduler();
        // Stopping acts only when the scheduler exists and the task is running or queued.
        // Otherwise a repeated stop just sends the notice.
        if (scheduler != null && (scheduler.isCurrentlyRunning(RandomRainbowManager.getSchedulerId()) ||
                RandomRainbowManager.getScheduler().isQueued(RandomRainbowManager.getSchedulerId()))) {
            RandomRainbowManager.cancelCurrentTimer();
            sender.sendMessage(ChatUtil.formatPrefix("&aRandom rainbows will no longer spawn"));
        } else {
            sender.sendMessage(ChatUtil.formatPrefix("&eRandom rainbows are not spawning"));
        }
    }

    private void sendPlayerNoPerm(CommandSender sender) {
        // One shared denial message is used for every permission failure in this class.
        sender.sendMessage(ChatUtil.formatPrefix("&cYou have no permission to perform that command"));
    }

    private void sendPlayerUnknownCommand(CommandSender sender) {
        // Senders without the default or admin node get the no-permission reply here, so to them
        // an unknown sub-command looks the same as a forbidden one.
        if(sender.hasPermission(PERMISSIONPREFIX + "default") || sender.hasPermission(ADMINPERMISSION)){
            sender.sendMessage(ChatUtil.formatPrefix("&cUnknown command"));
            sendPlayerHelp(sender);
        } else {
            sendPlayerNoPerm(sender);
        }

    }
}
