// Stand-in for the Bukkit API: a player selects another hotbar slot.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Fired before the new slot is selected.
 */
public class PlayerItemHeldEvent extends PlayerEvent {

    /**
     * Bukkit's version is cancellable and carries the old and new slots.
     */
    public PlayerItemHeldEvent(Player player) {
        super(player);
    }
}
