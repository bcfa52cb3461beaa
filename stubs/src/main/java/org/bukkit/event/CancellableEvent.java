// Part of the stand-in server (stubs/): the cancel flag the cancellable events share.
package org.bukkit.event;

public abstract class CancellableEvent implements Cancellable {

    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
