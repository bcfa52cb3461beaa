/*
 * A 27-slot menu that edits the drop chance of one treasure entry picked in a TreasureMenu. The
 * item, with its chance lore line, sits in the centre slot. Four gold buttons step the chance by
 * -10, -1, +1 or +10. Each step strips the lore line, rebuilds the TreasureItem through
 * compatible, adjusts and rebuilds the stack, then adds the lore line back. Closing the menu
 * writes the edited item into the TreasureMenu's list at the stored index, redraws that menu and
 * returns it.
 */
package me.zenratro.rainbowspro.treasure;

import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.compatible.Compatible;
import me.zenratro.rainbowspro.menu.Menu;
import me.zenratro.rainbowspro.util.ChatUtil;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ChanceMenu extends Menu {
    TreasureMenu treasureMenu;
    ConfigurationSection config = TreasureConfig.get();
    /**
     * The item as displayed, including its chance lore line. Each step replaces it, and it is
     * stripped of that line again before being written back on close.
     */
    ItemStack item;
    Player player;
    Compatible compatible;
    int index;


    /**
     * setMenuContents runs last because it places the item field into slot 13, so item must
     * already be assigned.
     */
    public ChanceMenu(RainbowsPro plugin, TreasureMenu treasureMenu, Player player, ItemStack item, int index) {
        super(plugin, ChatUtil.format("&1Edit the chance of this item"), 27);
        this.treasureMenu = treasureMenu;
        this.player = player;
        this.compatible = plugin.getCompatible();
        this.item = item;
        this.index = index; // index here is used to set the item to the correct slot after editing chance
        setMenuContents();
    }

    @Override
    public void handleClick(InventoryClickEvent e) {
        // Only clicks on this menu's own inventory act. Clicks in the player's inventory or
        // outside any inventory fall through here.
        if (e.getClickedInventory() == null) return;
        if (!e.getClickedInventory().equals(inventory)) return;
        if (!(e.getWhoClicked() instanceof Player)) return;
        Player player = (Player) e.getWhoClicked();
        switch (e.getSlot()) {

            // Closing is what saves: handleClose writes the item back, so both the centre item and
            // the nether star just close the inventory.
            case 13: // current chance OR save
            case 26:
                player.closeInventory();
                break;
            case 2: // chance labels (red)
            case 6: // (green)
                player.playSound(player.getEyeLocation(), Sound.ENTITY_VILLAGER_NO, 0.25f, 1f);
                break;
            case 11: // -10% (-)
                player.playSound(player.getEyeLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.25f, 0.5f);
                // Each step is the same round trip. Remove the displayed chance line, rebuild the
                // TreasureItem through compatible, and shift its chance, which addChance clamps to
                // 0..100. Then rebuild the stack and re-add the chance line. For example, 5% with
                // -10 gives 0%.
                TreasureItem treasureItem = compatible.getTreasureItem(treasureMenu.convertToNotDisplayChance(item));
                treasureItem.addChance(-10);
                ItemStack stack = compatible.createTreasureItem(treasureItem);
                item = treasureMenu.convertToDisplayChance(stack, this.compatible);
                // Only the centre slot is redrawn. The edited value lives in the item field until
                // the menu closes.
                inventory.setItem(13, item);
                break;
            case 20: // -1% (-)
                player.playSound(player.getEyeLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.25f, 0.6f);
                treasureItem = compatible.getTreasureItem(treasureMenu.convertToNotDisplayChance(item));
                treasureItem.addChance(-1);
                stack = compatible.createTreasureItem(treasureItem);
                item = treasureMenu.convertToDisplayChance(stack, this.compatible);
                inventory.setItem(13, item);
                break;
            case 15: // +10% (+)
                player.playSound(player.getEyeLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.25f, 2f);
                treasureItem = compatible.getTreasureItem(treasureMenu.convertToNotDisplayChance(item));
                treasureItem.addChance(10);
                stack = compatible.createTreasureItem(treasureItem);
                item = treasureMenu.convertToDisplayChance(stack, this.compatible);
                inventory.setItem(13, item);
                break;
            case 24: // +1% (+)
                player.playSound(player.getEyeLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.25f, 1.75f);
                treasureItem = compatible.getTreasureItem(treasureMenu.convertToNotDisplayChance(item));
                treasureItem.addChance(1);
                stack = compatible.createTreasureItem(treasureItem);
                item = treasureMenu.convertToDisplayChance(stack, this.compatible);
                inventory.setItem(13, item);
                break;
            // Other slots hold nothing and do nothing.
            default:
                break;
        }

    }

    @Override
    public Menu handleClose(InventoryCloseEvent e) {
        // index is the slot clicked in TreasureMenu. Its resetInventory keeps slot i equal to list
        // entry i, so this overwrites that same entry without the chance line before the redraw.
        treasureMenu.setItem(treasureMenu.convertToNotDisplayChance(item), index);
        treasureMenu.resetInventory();
        player.playSound(player.getEyeLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.25f, 1.3f);
        return treasureMenu;
    }

    /**
     * Fixed layout: item in 13 and save star in 26. Red label in 2 with -10 and -1 in 11 and 20,
     * green label in 6 with +10 and +1 in 15 and 24. These slots must match the cases in
     * handleClick.
     */
    private void setMenuContents() {
        inventory.setItem(13, item);
        // save item
        ItemStack itemStack = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = itemStack.getItemMeta();
        // getItemMeta can return null, e.g. for air. The name is only set when a meta exists, and
        // the same guard repeats for each button below.
        if (meta != null) {
            meta.setDisplayName(ChatUtil.format("&eSave Changes"));
            itemStack.setItemMeta(meta);
        }
        inventory.setItem(26, itemStack);
        // put red -10% and nugget for -1%
        itemStack = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        meta = itemStack.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatUtil.format("&cLower Chance"));
            itemStack.setItemMeta(meta);
        }
        inventory.setItem(2, itemStack);
        itemStack = new ItemStack(Material.GOLD_BLOCK);
        meta = itemStack.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatUtil.format("&c-10%"));
            itemStack.setItemMeta(meta);
        }
        inventory.setItem(11, itemStack);
        itemStack = new ItemStack(Material.GOLD_NUGGET);
        meta = itemStack.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatUtil.format("&c-1%"));
            itemStack.setItemMeta(meta);
        }
        inventory.setItem(20, itemStack);
        // put green +10% and nugget for +1%
        itemStack = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        meta = itemStack.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatUtil.format("&aRaise Chance"));
            itemStack.setItemMeta(meta);
        }
        inventory.setItem(6, itemStack);
        itemStack = new ItemStack(Material.GOLD_BLOCK);
        meta = itemStack.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatUtil.format("&a+10%"));
            itemStack.setItemMeta(meta);
        }
        inventory.setItem(15, itemStack);
        itemStack = new ItemStack(Material.GOLD_NUGGET);
        meta = itemStack.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatUtil.format("&a+1%"));
            itemStack.setItemMeta(meta);
        }
        inventory.setItem(24, itemStack);
    }
}
