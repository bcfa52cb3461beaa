package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.Server;

/** Test helper: a server version the plug-in has no adapter for. */
public class CraftServer extends Server {
}
