/*
 * Routes inventory events to the menu that MenuManager has registered for the player. Clicks are
 * cancelled and handed to that menu. On close, the menu is asked for a follow-up menu and its
 * registration is dropped. The follow-up is then opened one tick later.
 */
package me.zenratro.rainbowspro.menu;

import java.util.UUID;

import me.zenratro.rainbowspro.RainbowsPro;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.scheduler.BukkitRunnable;

@SuppressWarnings("unused")
public class MenuListener implements Listener {

    private final RainbowsPro plugin;

    public MenuListener(RainbowsPro plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {
        final UUID uuid = event.getWhoClicked().getUniqueId();
        if (MenuManager.hasMenu(uuid)) {
            // Cancelling first stops items being taken or moved on any click while a menu is
            // registered, including clicks in the player's own inventory; handleClick only decides
            // what the click triggers.
            event.setCancelled(true);
            MenuManager.getMenu(uuid).handleClick(event);
        }
    }

    @EventHandler
    public void onMenuClose(final InventoryCloseEvent e) {
        final UUID uuid = e.getPlayer().getUniqueId();

        Menu menuToOpen = null;
        // Captured before handleClose runs, so the entry removed below is the closing menu even if
        // handleClose registers another one.
        Menu oldMenu = MenuManager.getMenu(uuid);

        if (MenuManager.hasMenu(uuid)) {
            menuToOpen = MenuManager.getMenu(uuid).handleClose(e);
        }

        if (oldMenu != null) {
            MenuManager.removeMenu(uuid, oldMenu);
        }

        if (menuToOpen != null && e.getPlayer() instanceof Player) {
            final Menu finalMenuToOpen = menuToOpen;
            // Reopen one tick later, unless another menu was opened in the meantime
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (MenuManager.getMenu(uuid) == null)
                        finalMenuToOpen.open((Player) e.getPlayer());
                }
            }.runTaskLater(this.plugin, 1L);
        }
    }

}
