// Part of the stand-in server (stubs/): a section of a configuration, its keys kept in file order.
// Getters answer as Bukkit does for a missing or mistyped key: 0, false, null or an empty list.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String name;

    protected ConfigurationSection(ConfigurationSection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Configuration getRoot() {
        return parent == null ? (Configuration) this : parent.getRoot();
    }

    /** The path from the root, such as rainbows.Classic. */
    public String getCurrentPath() {
        return parent == null ? "" : parent.parent == null ? name : parent.getCurrentPath() + "." + name;
    }

    /**
     * Only this section's own keys are listed; Bukkit also adds the keys of the defaults when
     * copyDefaults is on.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection s) {
                s.getKeys(true).forEach(k -> keys.add(e.getKey() + "." + k));
            }
        }
        return keys;
    }

    /** This section's own value, with no defaults. */
    private Object getOwn(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.get(path);
        }
        Object child = map.get(path.substring(0, dot));
        return child instanceof ConfigurationSection s ? s.getOwn(path.substring(dot + 1)) : null;
    }

    /** The value, else the root's default for the same path. */
    public Object get(String path) {
        Object value = getOwn(path);
        Configuration defaults = getRoot().getDefaults();
        if (value == null && defaults != null && defaults != this) {
            String full = getCurrentPath().isEmpty() ? path : getCurrentPath() + "." + path;
            return defaults.get(full);
        }
        return value;
    }

    public boolean contains(String path) {
        return contains(path, false);
    }

    public boolean contains(String path, boolean ignoreDefault) {
        return (ignoreDefault ? getOwn(path) : get(path)) != null;
    }

    public boolean isSet(String path) {
        // Only this section's own value counts here; Bukkit also counts a default when
        // copyDefaults is on.
        return getOwn(path) != null;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                map.remove(path);
            } else {
                map.put(path, value);
            }
            return;
        }
        String head = path.substring(0, dot);
        Object child = map.get(head);
        if (!(child instanceof ConfigurationSection)) {
            if (value == null) {
                return;
            }
            child = createSection(head);
        }
        ((ConfigurationSection) child).set(path.substring(dot + 1), value);
    }

    public ConfigurationSection createSection(String path) {
        int dot = path.lastIndexOf('.');
        ConfigurationSection owner = this;
        if (dot >= 0) {
            owner = getConfigurationSection(path.substring(0, dot));
            if (owner == null) {
                owner = createSection(path.substring(0, dot));
            }
        }
        ConfigurationSection section = new ConfigurationSection(owner, path.substring(dot + 1));
        owner.map.put(section.name, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number n ? n.intValue() : 0;
    }

    public long getLong(String path) {
        return get(path) instanceof Number n ? n.longValue() : 0;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number n ? n.doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            values.stream().filter(v -> v != null && !(v instanceof Map) && !(v instanceof List))
                    .forEach(v -> list.add(v.toString()));
        }
        return list;
    }

    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack i ? i : null;
    }
}
