// Part of the stand-in server (stubs/): the server as version v1_20_R2, by its package.
package org.bukkit.craftbukkit.v1_20_R2;

import org.bukkit.Server;

public class CraftServer extends Server {
}
