// Part of the stand-in server (stubs/): a root section with defaults.
package org.bukkit.configuration;

public class Configuration extends ConfigurationSection {

    private Configuration defaults;

    public Configuration() {
        super(null, "");
    }

    public Configuration getDefaults() {
        return defaults;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new Configuration();
        }
        defaults.set(path, value);
    }
}
