// Part of the stand-in server (stubs/): a 16x16 column; a force-loaded one refuses to unload.
package org.bukkit;

public class Chunk {

    private boolean forceLoaded;

    public boolean load(boolean generate) {
        return true;
    }

    public boolean unload() {
        return !forceLoaded;
    }

    public void setForceLoaded(boolean forced) {
        forceLoaded = forced;
    }
}
