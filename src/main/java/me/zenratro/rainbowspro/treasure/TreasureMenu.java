/*
 * A 54-slot editor for one rainbow's treasure list. It loads the stored items into treasureItems
 * and shows each with a "Chance: N%" lore line appended. Clicking in the player's inventory adds
 * an item. A left click on an entry gives it back, and a right click opens ChanceMenu for it.
 * Closing strips the lore, writes the menu's items through TreasureConfig.setItems and returns the
 * RandomRainbowMenu. Slot i always shows list entry i, since resetInventory refills in order.
 */
package me.zenratro.rainbowspro.treasure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.compatible.Compatible;
import me.zenratro.rainbowspro.menu.Menu;
import me.zenratro.rainbowspro.menu.MenuManager;
import me.zenratro.rainbowspro.menu.RandomRainbowMenu;
import me.zenratro.rainbowspro.rainbows.Rainbow;
import me.zenratro.rainbowspro.util.ChatUtil;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class TreasureMenu extends Menu {
    private final RandomRainbowMenu randomRainbowMenu;
    private final ConfigurationSection config;
    /**
     * Entries without the chance line, in the same order as the menu slots. Removal by slot and
     * setItem rely on that order.
     */
    private final List<ItemStack> treasureItems;
    private final Player player;
    private final Compatible compatible;
    private final String rainbowName;

    public TreasureMenu(RainbowsPro plugin, RandomRainbowMenu randomRainbowMenu, Player player, Rainbow rainbow) {
        super(plugin, "&1Treasure Items | R-Click To Edit", 9 * 6);
        this.treasureItems = new ArrayList<>();
        this.rainbowName = rainbow.getRainbowName();
        ConfigurationSection config = TreasureConfig.get();
        // Creates the rainbow's section if it is missing, so the lookup below finds one.
        if (!config.contains(rainbowName, false)) {
            config.createSection(rainbowName);
        }
        this.config = config.getConfigurationSection(rainbowName);  // guaranteed to not be null
        this.randomRainbowMenu = randomRainbowMenu;
        this.player = player;
        this.compatible = plugin.getCompatible();
        // The list is filled before the contents are drawn from it.
        getItemsFromConfig();
        setMenuContents();


    }

    private void getItemsFromConfig() {
        List<String> keys = new ArrayList<>(config.getKeys(false));
        if (keys.isEmpty()) return;
        for (String key : keys) {
            ItemStack stack = config.getItemStack(key + ".item");
            treasureItems.add(stack);
        }

    }

    public void setMenuContents() {
        // set the items
        // setItem, not addItem: addItem would merge like stacks and break slot i = entry i.
        convertToDisplayChance(treasureItems, compatible).forEach(item -> inventory.setItem(inventory.firstEmpty(), item));
    }

    @Override
    public void handleClick(InventoryClickEvent e) {
        // Shift clicks are refused with a sound.
        if (e.isShiftClick()) {
            player.playSound(player.getEyeLocation(), Sound.ENTITY_VILLAGER_NO, 0.25f, 1f);
            return;
        }
        if (e.getClickedInventory() == null)
            return;
        if (e.getClickedInventory().equals(player.getInventory())) {
            if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) {
                return;
            }
            // Refused when the menu has no empty slot.
            if (inventory.firstEmpty() == -1) {
                player.playSound(player.getEyeLocation(), Sound.ENTITY_VILLAGER_NO, 0.25f, 1f);
                return;
            }
            player.playSound(player.getEyeLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.25f, 1.3f);
            // The clicked stack is rebuilt as a treasure item through compatible. The menu gets
            // the copy with the chance line and the list gets the copy without it. The player's
            // slot is emptied, so the whole stack moves.
            TreasureItem treasureItem = compatible.getTreasureItem(e.getCurrentItem());
            ItemStack stack = compatible.createTreasureItem(treasureItem);
            inventory.setItem(inventory.firstEmpty(), convertToDisplayChance(stack, compatible));
            treasureItems.add(convertToNotDisplayChance(stack));
            e.setCurrentItem(null);
        } else if (e.getClickedInventory().equals(inventory)) {
            if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) {
                return;
            }
            if (e.isLeftClick()) {
                if (player.getInventory().firstEmpty() == -1) {
                    player.playSound(player.getEyeLocation(), Sound.ENTITY_VILLAGER_NO, 0.25f, 1f);
                    return;
                }
                player.playSound(player.getEyeLocation(), Sound.BLOCK_ANVIL_BREAK, 0.25f, 0.75f);
                ItemStack stack = e.getCurrentItem();
                player.getInventory().addItem(convertToNotDisplayChance(stack));
                // remove(int) drops by index, so the clicked slot must equal the list position.
                // The redraw then shifts later items left one slot to keep that true.
                treasureItems.remove(e.getSlot());
                resetInventory();
            } else if (e.isRightClick()) {
                player.playSound(player.getEyeLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.25f, 1.3f);
                // The slot is passed so ChanceMenu can write the edited item back into the same
                // list entry.
                new ChanceMenu(plugin, this, player, e.getCurrentItem(), e.getSlot()).open(player);
            }
        }
    }

    @Override
    public Menu handleClose(InventoryCloseEvent e) {
        // Runs one tick later so it can see whether another menu was opened in this one's place.
        // The level-up sound plays only when MenuManager then has no menu for the player.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!MenuManager.hasMenu(e.getPlayer().getUniqueId())) {
                    player.playSound(player.getEyeLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.25f, 0.75f);
                }
            }
        }.runTaskLater(this.plugin, 1);

        // Saves from the inventory contents, skipping empty slots. Items in slots 0 and 1 become
        // config entries 1 and 2.
        List<ItemStack> notNull = Arrays.stream(this.inventory.getContents()).filter(Objects::nonNull).collect(Collectors.toList());
        List<ItemStack> itemStacks = convertToNotDisplayChance(notNull);
        TreasureConfig.setItems(itemStacks, compatible, rainbowName);
        randomRainbowMenu.resetInventory();
        return randomRainbowMenu;
    }

    /**
     * Works on a clone, so the given stack keeps its lore. The chance comes from compatible and is
     * added as the last lore line.
     */
    public ItemStack convertToDisplayChance(ItemStack stack, Compatible compatible) {
        TreasureItem treasureItem = compatible.getTreasureItem(stack);
        int chance = treasureItem.getChance();
        ItemMeta meta = stack.getItemMeta();
        ItemStack newStack = stack.clone();
        if (meta != null) {
            List<String> lore = meta.getLore();
            if (lore == null) {
                lore = new ArrayList<>();
            }
            lore.add(ChatUtil.format("&6Chance: &e" + chance + "%"));
            meta.setLore(lore);
            newStack.setItemMeta(meta);
        }
        return newStack;
    }

    public List<ItemStack> convertToDisplayChance(List<ItemStack> items, Compatible compatible) {
        List<ItemStack> newItems = new ArrayList<>();
        for (ItemStack stack : items) {
            newItems.add(convertToDisplayChance(stack, compatible));
        }
        return newItems;
    }

    /**
     * Removes every lore line containing "Chance: ", including such lines in the item's own lore.
     * It is the inverse of convertToDisplayChance.
     */
    public ItemStack convertToNotDisplayChance(ItemStack stack) {
        ItemMeta meta = stack.getItemMeta();
        ItemStack newStack = stack.clone();
        if (meta != null) {
            List<String> lore = meta.getLore();
            if (lore != null) {
                List<String> toRemove = new ArrayList<>();
                for (String line : lore) {
                    if (line.contains("Chance: ")) {
                        toRemove.add(line);
                    }
                }
                lore.removeAll(toRemove);
            }
            meta.setLore(lore);
            newStack.setItemMeta(meta);
        }
        return newStack;
    }

    public List<ItemStack> convertToNotDisplayChance(List<ItemStack> items) {
        List<ItemStack> newItems = new ArrayList<>();
        for (ItemStack stack : items) {
            newItems.add(convertToNotDisplayChance(stack));
        }
        return newItems;
    }

    /**
     * slot is a menu slot used as a list index. An index past the end of the list throws
     * IndexOutOfBoundsException.
     */
    public void setItem(ItemStack item, int slot) {
        this.treasureItems.set(slot, item);
    }

    public void resetInventory() {
        // Clears, then fills from treasureItems in order through firstEmpty, so entry i lands in
        // slot i.
        this.inventory.clear();
        for (ItemStack item : this.treasureItems) {
            item = convertToDisplayChance(item, compatible);
            this.inventory.setItem(this.inventory.firstEmpty(), item);
        }
    }
}
