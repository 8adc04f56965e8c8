// Stand-in for the Bukkit API: values stored on an item by namespaced key.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * Typed values by key; a value of another type than asked for counts as absent.
 */
public class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value);
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        // A value of another type gives null here; Bukkit throws IllegalArgumentException.
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return get(key, type) != null;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Copies every value into another container.
     */
    public void copyTo(PersistentDataContainer other) {
        other.values.putAll(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
