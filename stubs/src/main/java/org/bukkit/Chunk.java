// Part of the stand-in server (stubs/): a 16x16 column with its load flags.
package org.bukkit;

public class Chunk {

    private boolean loaded = true;
    private boolean forceLoaded;

    public boolean load(boolean generate) {
        loaded = true;
        return true;
    }

    public boolean unload() {
        if (forceLoaded) {
            return false;
        }
        loaded = false;
        return true;
    }

    public void setForceLoaded(boolean forced) {
        forceLoaded = forced;
    }
}
