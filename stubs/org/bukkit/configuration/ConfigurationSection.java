// Stand-in for the Bukkit API: a section of a configuration, read by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values by key in file order; a nested map becomes a nested section.
 */
public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public ConfigurationSection(Map<?, ?> map) {
        map.forEach((key, value) -> values.put(String.valueOf(key),
                value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : value));
    }

    /**
     * The keys of this section, in file order; deep adds the dotted keys of nested sections.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection) {
                ((ConfigurationSection) value).getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    /**
     * The value at a dotted path, or null.
     */
    public Object get(String path) {
        // An empty path gives null here; Bukkit returns this section.
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        Object section = values.get(path.substring(0, dot));
        return section instanceof ConfigurationSection
                ? ((ConfigurationSection) section).get(path.substring(dot + 1)) : null;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    /**
     * A plain value as text, or def when the path is absent or holds a section or list.
     */
    public String getString(String path, String def) {
        Object value = get(path);
        return isPlain(value) ? value.toString() : def;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    public double getDouble(String path, double def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /**
     * The plain values of a list as text; empty when the path holds no list.
     */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object values = get(path);
        if (values instanceof List) {
            for (Object value : (List<?>) values) {
                if (isPlain(value)) {
                    list.add(value.toString());
                }
            }
        }
        return list;
    }

    private static boolean isPlain(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean;
    }

    public boolean isBoolean(String path) {
        return get(path) instanceof Boolean;
    }

    public boolean isInt(String path) {
        return get(path) instanceof Integer;
    }

    public boolean isDouble(String path) {
        return get(path) instanceof Double;
    }
}
