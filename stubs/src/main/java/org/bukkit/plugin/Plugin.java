// Part of the stand-in server (stubs/): what the server and libraries know of a plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {

    PluginDescriptionFile getDescription();

    Logger getLogger();

    File getDataFolder();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
