// Stand-in for the Bukkit API: a namespaced key such as mystiforge:stats_applied.
package org.bukkit;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * A key in a namespace: a plug-in's name in lower case, or "minecraft" for the game's own keys.
 */
public final class NamespacedKey {

    private final String namespace;
    private final String key;

    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    private NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        // Unlike Bukkit, no check rejects invalid key characters.
        this.key = key;
    }

    /**
     * A key of the game's own namespace.
     */
    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NamespacedKey && namespace.equals(((NamespacedKey) obj).namespace)
                && key.equals(((NamespacedKey) obj).key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
