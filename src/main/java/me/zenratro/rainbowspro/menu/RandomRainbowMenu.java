/*
 * Paged menu that lists rainbows as nether stars, 45 per page in slots 0 to 44, with previous and
 * next arrows in slots 45 and 53 of a 54-slot inventory. Each page is a new RandomRainbowMenu
 * built over the same list, and clicking a rainbow opens a TreasureMenu for it. Item lore shows
 * the spawn chance, the treasure settings read from a TreasureChest built for that rainbow, and
 * how many entries its section in TreasureConfig holds.
 */
package me.zenratro.rainbowspro.menu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.rainbows.Rainbow;
import me.zenratro.rainbowspro.treasure.TreasureChest;
import me.zenratro.rainbowspro.treasure.TreasureConfig;
import me.zenratro.rainbowspro.treasure.TreasureMenu;
import me.zenratro.rainbowspro.util.ChatUtil;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RandomRainbowMenu extends Menu {

    private final Player player;
    private final List<Rainbow> randomRainbows;
    /**
     * One-based page number; page p shows list indices (p-1)*45 up to p*45.
     */
    private final int page;

    public RandomRainbowMenu(RainbowsPro plugin, List<Rainbow> randomRainbows, Player player, int size, int page) {
        super(plugin, "&1Random Rainbows", size);

        this.player = player;

        this.randomRainbows = randomRainbows;
        // Sorts the caller's list in place by name, so every page built from it has the same order
        // and the slot-to-index mapping in handleClick holds.
        randomRainbows.sort(Comparator.comparing(Rainbow::getRainbowName));

        this.page = page;

        setMenuContents();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        if (event.getClickedInventory() == null) return;
        if (event.getClickedInventory().equals(inventory)) {
            // Empty slots end here, including slots 46 to 52 and an arrow slot left empty, so the
            // switch only sees slots that hold an item.
            if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;

            if (event.getWhoClicked() instanceof Player) {
                final Player player = (Player) event.getWhoClicked();

                switch (event.getSlot()) {
                    case 45:
                        // Slot 45 holds an item only when page is not 1, so this never goes below
                        // page 1.
                        new RandomRainbowMenu(this.plugin, this.randomRainbows, player, 54, page - 1).open(player);
                        break;
                    case 53:
                        new RandomRainbowMenu(this.plugin, this.randomRainbows, player, 54, page + 1).open(player);
                        break;
                    default:
                        // Maps the slot back to a list index; for example, slot 3 on page 2 is
                        // index 3 + 45 = 48.
                        new TreasureMenu(this.plugin, this, player, randomRainbows.get(event.getSlot() + (page - 1) * 45)).open(player);
                        break;
                }
            }
        }
    }

    @Override
    public Menu handleClose(InventoryCloseEvent event) {
        player.playSound(player.getEyeLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.25f, 1.3f);

        // Returning null means MenuListener opens nothing after this menu closes.
        return null;
    }

    private void setMenuContents() {

        // End of this page's slice, capped at the list size: with 100 rainbows, page 2 takes
        // indices 45 to 90 and page 3 takes 90 to 100.
        int sublistEnd = this.randomRainbows.size();
        if (sublistEnd > page * 45)
            sublistEnd = page * 45;

        // addItem fills the first empty slots, so the slice, at most 45 items, lands in slots 0 to
        // 44 before the arrows are placed.
        this.randomRainbows.subList((page - 1) * 45, sublistEnd).forEach(rainbow -> {
            final ItemStack rainbowItem = this.createRainbowMenuItem(rainbow);
            inventory.addItem(rainbowItem);
        });

        if (inventory.getSize() > 45) {

            // A next page exists when rainbows remain past this page's end: with 100 rainbows, 100
            // > 90 on page 2 but not on page 3.
            if (this.randomRainbows.size() > 45 * page) {
                ItemStack nextPageItem = new ItemStack(Material.SPECTRAL_ARROW);
                ItemMeta nextPageItemMeta = nextPageItem.getItemMeta();
                if (nextPageItemMeta != null) {
                    nextPageItemMeta.setDisplayName(ChatUtil.format("&6Next Page"));
                    nextPageItem.setItemMeta(nextPageItemMeta);
                }
                inventory.setItem(53, nextPageItem);
            }

            if (page != 1) {
                ItemStack prevPageItem = new ItemStack(Material.SPECTRAL_ARROW);
                ItemMeta prevPageItemMeta = prevPageItem.getItemMeta();
                if (prevPageItemMeta != null) {
                    prevPageItemMeta.setDisplayName(ChatUtil.format("&6Previous Page"));
                    prevPageItem.setItemMeta(prevPageItemMeta);
                }
                inventory.setItem(45, prevPageItem);
            }

        }

    }

    private ItemStack createRainbowMenuItem(Rainbow rainbow) {

        final ItemStack rainbowStar = new ItemStack(Material.NETHER_STAR);

        final ItemMeta randomRainbowItemMeta = rainbowStar.getItemMeta();

        if (randomRainbowItemMeta != null) {

            String rainbowName = rainbow.getRainbowName();

            randomRainbowItemMeta.setDisplayName(ChatUtil.format("&a" + rainbowName));

            final List<String> lore = new ArrayList<>();
            final String spawnChanceString = ChatUtil.format("&bSpawn Chance: &f" + rainbow.getChance());

            // The TreasureChest is built only to read this rainbow's treasure radius, depth range
            // and maximum offset.
            final TreasureChest tempChest = new TreasureChest(this.plugin, rainbow);
            final String treasureRadius = ChatUtil.format("&7Treasure Radius: &2" + tempChest.getRadius());
            final String treasureHeightRange = ChatUtil.format("&7Treasure Depth: &3" + tempChest.getMinDepth() + " &7- &3" + tempChest.getMaxDepth());
            final String treasureMaxHorizontalOffset = ChatUtil.format("&7Treasure Max Offset: &c" + tempChest.getMaxOffset());
            String treasureItemCount;

            // The item count is the number of top-level keys under the rainbow's name in
            // TreasureConfig; a missing or empty section gives 0.
            final ConfigurationSection treasureSection = TreasureConfig.get().getConfigurationSection(rainbowName);
            if (treasureSection != null) {

                final List<String> chestContentList = new ArrayList<>(treasureSection.getKeys(false));
                if (!chestContentList.isEmpty())
                    treasureItemCount = ChatUtil.format("&6Treasure Items: &e" + chestContentList.size());
                else
                    treasureItemCount = ChatUtil.format("&6Treasure Items: &e0");

            } else
                treasureItemCount = ChatUtil.format("&6Treasure Items: &e0");

            lore.add(spawnChanceString);
            lore.add(treasureRadius);
            lore.add(treasureHeightRange);
            lore.add(treasureMaxHorizontalOffset);
            lore.add(treasureItemCount);

            randomRainbowItemMeta.setLore(lore);

            rainbowStar.setItemMeta(randomRainbowItemMeta);
        }

        return rainbowStar;
    }

    public void resetInventory() {
        // Clearing first is needed because addItem would otherwise place the new items after those
        // already present.
        this.inventory.clear();
        setMenuContents();
    }
}
