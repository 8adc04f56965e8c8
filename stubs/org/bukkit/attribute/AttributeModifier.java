// Stand-in for the Bukkit API: an attribute modifier that an item gives in one equipment slot.
package org.bukkit.attribute;

import java.util.UUID;

import org.bukkit.inventory.EquipmentSlot;

/**
 * An amount added to an attribute while the item is in its slot.
 */
public class AttributeModifier {

    /**
     * How the amount is applied.
     */
    public enum Operation {
        ADD_NUMBER
    }

    private final double amount;
    private final EquipmentSlot slot;

    /**
     * Drops the uuid, name and operation, which Bukkit keeps.
     */
    public AttributeModifier(UUID uuid, String name, double amount, Operation operation, EquipmentSlot slot) {
        this.amount = amount;
        this.slot = slot;
    }

    public double getAmount() {
        return amount;
    }

    public EquipmentSlot getSlot() {
        return slot;
    }

    @Override
    public String toString() {
        return amount + " " + slot;
    }
}
