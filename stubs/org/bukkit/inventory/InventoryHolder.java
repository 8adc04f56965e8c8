// Stand-in for the Bukkit API: whatever owns an inventory (a plug-in's own screens have none).
package org.bukkit.inventory;

/**
 * The owner of an inventory.
 */
public interface InventoryHolder {
}
