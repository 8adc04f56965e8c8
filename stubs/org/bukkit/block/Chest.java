// Stand-in for the Bukkit API: a chest's state, holding its live inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/**
 * A single chest of 27 slots.
 */
public class Chest implements BlockState {

    private final Inventory inventory = new Inventory(27, "Chest");

    public Inventory getInventory() {
        return inventory;
    }
}
