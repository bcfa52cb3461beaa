// Part of the stand-in server (stubs/): the server as version v1_19_R3, by its package.
package org.bukkit.craftbukkit.v1_19_R3;

import org.bukkit.Server;

public class CraftServer extends Server {
}
