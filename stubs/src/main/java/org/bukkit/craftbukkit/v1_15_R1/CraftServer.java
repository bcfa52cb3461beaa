// Part of the stand-in server (stubs/): the server as version v1_15_R1, by its package.
package org.bukkit.craftbukkit.v1_15_R1;

import org.bukkit.Server;

public class CraftServer extends Server {
}
