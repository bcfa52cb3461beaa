// Part of the stand-in server (stubs/): a player, whose messages are printed as "[Name] text".
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {

    private final Server server;
    private final String name;
    private boolean op;

    public Player(Server server, String name, Location location) {
        super(location);
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public Player getPlayer() {
        return this;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void teleport(Location to) {
        location = to.clone();
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    @Override
    public void sendMessage(String message) {
        server.printMessage(name, message);
    }

    /** Ops hold every node; other players the nodes plugin.yml gives default: true. */
    @Override
    public boolean hasPermission(String node) {
        return op || server.getPluginManager().isDefaultPermission(node);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
