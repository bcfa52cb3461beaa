/*
 * Static, server-wide registry of the menu currently open for each player UUID; Menu.open fills it
 * and MenuListener empties it on close.
 */
package me.zenratro.rainbowspro.menu;

import java.util.HashMap;
import java.util.UUID;

public class MenuManager {

    private static final HashMap<UUID, Menu> menus = new HashMap<>();

    public static boolean hasMenu(UUID uuid) {
        return menus.containsKey(uuid);
    }

    public static Menu getMenu(UUID uuid) {
        return menus.get(uuid);
    }

    public static void addMenu(UUID uuid, Menu menu) {
        menus.put(uuid, menu);
    }

    public static void removeMenu(UUID uuid, Menu menu) {
        // Removes only when the entry is still this menu, so a menu registered since is kept.
        if (menus.get(uuid).equals(menu))
            menus.remove(uuid);
    }

}
