// Part of the stand-in server (stubs/): a configuration read from and written to a YAML file, on SnakeYAML.
// An ItemStack is written as a map marked "==: org.bukkit.inventory.ItemStack" and read back as one.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration extends Configuration {

    protected final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public void load(File file) throws IOException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public void loadFromString(String text) {
        map.clear();
        Object root = new Yaml().load(text);
        // A top level that is not a map leaves the configuration empty, where Bukkit throws an
        // InvalidConfigurationException.
        if (root instanceof Map<?, ?> values) {
            fill(this, values);
        }
    }

    private static void fill(ConfigurationSection section, Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            if (e.getValue() instanceof Map<?, ?> child && !child.containsKey(ItemStack.SERIALIZED_TYPE_KEY)) {
                fill(section.createSection(key), child);
            } else {
                section.set(key, fromYaml(e.getValue()));
            }
        }
    }

    private static Object fromYaml(Object value) {
        if (value instanceof Map<?, ?> m) {
            return ItemStack.deserialize(m);
        }
        if (value instanceof List<?> list) {
            return list.stream().map(FileConfiguration::fromYaml).collect(Collectors.toList());
        }
        return value;
    }

    private static Object toYaml(Object value) {
        if (value instanceof ConfigurationSection s) {
            Map<String, Object> out = new LinkedHashMap<>();
            s.getKeys(false).forEach(k -> out.put(k, toYaml(s.get(k))));
            return out;
        }
        if (value instanceof ItemStack item) {
            return item.serialize();
        }
        if (value instanceof List<?> list) {
            return list.stream().map(FileConfiguration::toYaml).collect(Collectors.toList());
        }
        return value;
    }

    public String saveToString() {
        // The missing defaults are written into this configuration itself, so they stay set after
        // saving; Bukkit only adds them to the output it writes.
        if (options.copyDefaults() && getDefaults() != null) {
            getDefaults().getKeys(true).stream().filter(k -> !contains(k, true)
                    && !(getDefaults().get(k) instanceof ConfigurationSection)).forEach(k -> set(k, getDefaults().get(k)));
        }
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setIndent(2);
        StringBuilder text = new StringBuilder();
        if (options.header() != null) {
            options.header().lines().forEach(l -> text.append("# ").append(l).append('\n'));
        }
        if (!map.isEmpty()) {
            text.append(new Yaml(dump).dump(toYaml(this)));
        }
        return text.toString();
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
