// Stand-in for the Bukkit API: the static entry point, with only what the plug-in calls.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Static access to the server's factories.
 */
public final class Bukkit {

    private Bukkit() {
    }

    /**
     * Creates an empty inventory whose view shows the given title.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Unlike Bukkit, this stub drops the owner.
        return new Inventory(size, title);
    }
}
