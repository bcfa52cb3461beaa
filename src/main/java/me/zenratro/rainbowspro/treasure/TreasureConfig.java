/*
 * Static holder for TreasureConfig.yml, shared by the treasure menus and chests. setup must run
 * first, since file and treasureFile stay null until then. Each rainbow has a section named after
 * it, with entries keyed 1..n that each hold a chance and an item.
 */
package me.zenratro.rainbowspro.treasure;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.compatible.Compatible;
import me.zenratro.rainbowspro.util.ChatUtil;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class TreasureConfig {
    private static File file;
    private static FileConfiguration treasureFile;

    public static void setup(RainbowsPro plugin) {
        file = new File(plugin.getDataFolder(), "TreasureConfig.yml");
        if (!file.exists()) {
            // Copies the bundled default only when no file exists, so an existing file is kept as
            // it is.
            plugin.saveResource("TreasureConfig.yml", false);
        }
        treasureFile = YamlConfiguration.loadConfiguration(file);
    }

    public static FileConfiguration get() {
        return treasureFile;
    }

    public static ConfigurationSection getForRainbow(String rainbowName) {
        // Returns null when the rainbow has no section.
        return treasureFile.getConfigurationSection(rainbowName);
    }

    public static void save() {
        try {
            // A failed save only prints a message. The in-memory config keeps the changes.
            treasureFile.save(file);
        } catch (IOException e) {
            System.out.println(ChatUtil.formatPrefix("&cFailed to save file."));
        }
    }

    public static void reload() {
        // Reloading discards any changes not yet saved.
        treasureFile = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Replaces the rainbow's entries in full and saves at once. Old keys are cleared, then items
     * are written as 1..n in list order, each with the chance read through compatible. An empty
     * list leaves an empty section.
     */
    public static void setItems(List<ItemStack> items, Compatible compatible, String rainbowName) {
        ConfigurationSection section = treasureFile.getConfigurationSection(rainbowName);
        if (section != null) {
            for (String s : section.getKeys(false)) {
                section.set(s, null);
            }
        } else {
            treasureFile.createSection(rainbowName);
            section = treasureFile.getConfigurationSection(rainbowName);
        }
        if (section != null){
            for (int i = 1; i <= items.size(); i++) {
                section.set(i + ".chance", compatible.getTreasureItem(items.get(i-1)).getChance());
                section.set(i + ".item", items.get(i-1));
            }
        }
        save();
    }
}
