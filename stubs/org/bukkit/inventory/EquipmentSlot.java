// Stand-in for the Bukkit API: the slots in which equipment takes effect.
package org.bukkit.inventory;

/**
 * Hands and armour slots.
 */
public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
