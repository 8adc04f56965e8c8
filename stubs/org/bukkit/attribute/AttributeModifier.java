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

    private final UUID uuid;
    private final String name;
    private final double amount;
    private final Operation operation;
    private final EquipmentSlot slot;

    public AttributeModifier(UUID uuid, String name, double amount, Operation operation, EquipmentSlot slot) {
        this.uuid = uuid;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
        this.slot = slot;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public Operation getOperation() {
        return operation;
    }

    public EquipmentSlot getSlot() {
        return slot;
    }

    @Override
    public String toString() {
        return amount + " " + slot;
    }
}
