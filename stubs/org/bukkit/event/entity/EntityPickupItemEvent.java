// Stand-in for the Bukkit API: an entity picks up an item from the ground.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Fired before the item reaches the entity's inventory.
 */
public class EntityPickupItemEvent extends Event implements Cancellable {

    private final Player entity;
    private final Item item;
    private boolean cancelled;

    public EntityPickupItemEvent(Player entity, Item item) {
        this.entity = entity;
        this.item = item;
    }

    /**
     * Typed Player here; Bukkit returns LivingEntity.
     */
    public Player getEntity() {
        return entity;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
