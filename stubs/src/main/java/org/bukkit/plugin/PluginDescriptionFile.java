// Part of the stand-in server (stubs/): a plug-in's plugin.yml: name, version, main class, commands
// with their aliases and permissions with their defaults.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> loaded = new Yaml().load(stream);
        yaml = loaded == null ? new LinkedHashMap<>() : loaded;
    }

    /**
     * A missing key gives the string "null" in this stub, unlike Bukkit, which throws when
     * plugin.yml lacks name, version or main.
     */
    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Object value = yaml.get(key);
        return value instanceof Map ? (Map<String, Map<String, Object>>) value : new LinkedHashMap<>();
    }

    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }
}
