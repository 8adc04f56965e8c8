// Stand-in for the Bukkit API: a configuration read from a file.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The root section of a configuration file.
 */
public abstract class FileConfiguration extends ConfigurationSection {

    protected FileConfiguration(Map<?, ?> map) {
        super(map);
    }
}
