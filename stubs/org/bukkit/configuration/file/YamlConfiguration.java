// Stand-in for the Bukkit API: a YAML configuration, parsed by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * A configuration loaded from YAML.
 */
public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(Map<?, ?> map) {
        super(map);
    }

    /**
     * Loads a file; a missing or malformed one is logged and gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<?, ?> map = new Yaml().load(reader);
            return new YamlConfiguration(map == null ? Map.of() : map);
        } catch (IOException | YAMLException | ClassCastException e) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration(Map.of());
        }
    }
}
