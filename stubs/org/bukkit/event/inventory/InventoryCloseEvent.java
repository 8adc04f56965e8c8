// Stand-in for the Bukkit API: a player closes an inventory screen.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

/**
 * Fired once the screen is closed.
 */
public class InventoryCloseEvent extends Event {

    private final InventoryView view;

    public InventoryCloseEvent(InventoryView view) {
        this.view = view;
    }

    /**
     * Typed Player here; Bukkit returns HumanEntity.
     */
    public Player getPlayer() {
        return view.getPlayer();
    }
}
