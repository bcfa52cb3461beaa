// Part of the stand-in server (stubs/): an item stack with its meta and the custom item data that
// CraftItemStack reads and writes as the NMS tag; both travel with copies, inventories and YAML.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Each copy, getter and setter of meta or custom data duplicates that meta or map, so no two
 * stacks share them.
 */
public class ItemStack implements Cloneable {

    /** The key that marks a serialized item stack in a YAML file. */
    public static final String SERIALIZED_TYPE_KEY = "==";

    private Material type;
    private int amount;
    private ItemMeta meta = new ItemMeta();
    private Map<String, String> customData = new LinkedHashMap<>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
        meta = stack.meta.clone();
        customData = new LinkedHashMap<>(stack.customData);
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy of the meta; null for AIR. */
    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : meta.clone();
    }

    /**
     * Always returns true and applies any meta, where Bukkit returns false for meta that does not
     * fit the item type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? new ItemMeta() : itemMeta.clone();
        return true;
    }

    /** The custom item data (the NMS tag's entries); a copy. */
    public Map<String, String> getCustomData() {
        return new LinkedHashMap<>(customData);
    }

    public void setCustomData(Map<String, String> data) {
        customData = new LinkedHashMap<>(data);
    }

    /** Equal but for the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && meta.equals(other.meta) && customData.equals(other.customData);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack other && amount == other.amount && isSimilar(other);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta, customData);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta.clone();
            copy.customData = new LinkedHashMap<>(customData);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + "}";
    }

    /** The YAML form: type, amount, and the meta and custom data that are set. */
    public Map<String, Object> serialize() {
        // Puts the "==" key and the amount in every map and keeps meta fields at the top level,
        // where Bukkit leaves "==" to the YAML layer, omits an amount of 1 and nests meta under
        // "meta".
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(SERIALIZED_TYPE_KEY, "org.bukkit.inventory.ItemStack");
        out.put("type", type.name());
        out.put("amount", amount);
        if (meta.hasDisplayName()) {
            out.put("name", meta.getDisplayName());
        }
        if (meta.getLore() != null) {
            out.put("lore", meta.getLore());
        }
        if (!meta.getEnchants().isEmpty()) {
            Map<String, Integer> enchants = new LinkedHashMap<>();
            meta.getEnchants().forEach((e, level) -> enchants.put(e.name(), level));
            out.put("enchants", enchants);
        }
        if (!meta.getItemFlags().isEmpty()) {
            out.put("flags", meta.getItemFlags().stream().map(Enum::name).toList());
        }
        if (!customData.isEmpty()) {
            out.put("data", new LinkedHashMap<>(customData));
        }
        return out;
    }

    public static ItemStack deserialize(Map<?, ?> in) {
        ItemStack stack = new ItemStack(Material.valueOf(String.valueOf(in.get("type"))),
                in.get("amount") instanceof Number n ? n.intValue() : 1);
        if (in.get("name") != null) {
            stack.meta.setDisplayName(String.valueOf(in.get("name")));
        }
        if (in.get("lore") instanceof List<?> lore) {
            List<String> lines = new ArrayList<>();
            lore.forEach(l -> lines.add(String.valueOf(l)));
            stack.meta.setLore(lines);
        }
        if (in.get("enchants") instanceof Map<?, ?> enchants) {
            enchants.forEach((e, level) -> stack.meta.addEnchant(Enchantment.valueOf(String.valueOf(e)),
                    ((Number) level).intValue(), true));
        }
        if (in.get("flags") instanceof List<?> flags) {
            flags.forEach(f -> stack.meta.addItemFlags(ItemFlag.valueOf(String.valueOf(f))));
        }
        if (in.get("data") instanceof Map<?, ?> data) {
            data.forEach((k, v) -> stack.customData.put(String.valueOf(k), String.valueOf(v)));
        }
        return stack;
    }
}
