package com.melvetec.mystiforge.utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.EquipmentSlot;

/**
 * Maps config slot names, case-insensitively, to EquipmentSlot. Several names can share one slot.
 */
public class EquipmentSlotMapper {
    
    private static final Map<String, EquipmentSlot> SLOT_MAPPING = new HashMap<>();
    
    static {
        // MAINHAND/OFFHAND mapping
        SLOT_MAPPING.put("MAINHAND", EquipmentSlot.HAND);
        SLOT_MAPPING.put("OFFHAND", EquipmentSlot.OFF_HAND);
        SLOT_MAPPING.put("HAND", EquipmentSlot.HAND);
        
        // Armor slot mapping
        SLOT_MAPPING.put("HEAD", EquipmentSlot.HEAD);
        SLOT_MAPPING.put("CHEST", EquipmentSlot.CHEST);
        SLOT_MAPPING.put("LEGS", EquipmentSlot.LEGS);
        SLOT_MAPPING.put("FEET", EquipmentSlot.FEET);
        
        // Alternative names
        SLOT_MAPPING.put("HELMET", EquipmentSlot.HEAD);
        SLOT_MAPPING.put("CHESTPLATE", EquipmentSlot.CHEST);
        SLOT_MAPPING.put("LEGGINGS", EquipmentSlot.LEGS);
        SLOT_MAPPING.put("BOOTS", EquipmentSlot.FEET);
        // The generic "ARMOR" name resolves to the chest slot.
        SLOT_MAPPING.put("ARMOR", EquipmentSlot.CHEST); // Default for generic "ARMOR"
    }
    
    /**
     * Convert slot string from config to EquipmentSlot enum
     * @param slotName The slot name from config (e.g., "MAINHAND", "HEAD")
     * @return EquipmentSlot enum, defaults to HAND if invalid
     */
    public static EquipmentSlot getEquipmentSlot(String slotName) {
        // Null, empty and unknown names all fall back to HAND, so isValidSlot is the only way to
        // detect a bad name.
        if (slotName == null || slotName.isEmpty()) {
            return EquipmentSlot.HAND;
        }
        
        EquipmentSlot slot = SLOT_MAPPING.get(slotName.toUpperCase());
        return slot != null ? slot : EquipmentSlot.HAND;
    }
    
    /**
     * Check if a slot name is valid
     * @param slotName The slot name to validate
     * @return true if valid, false otherwise
     */
    public static boolean isValidSlot(String slotName) {
        if (slotName == null || slotName.isEmpty()) {
            return false;
        }
        return SLOT_MAPPING.containsKey(slotName.toUpperCase());
    }
    
    /**
     * Get all valid slot names
     * @return Array of valid slot names
     */
    public static String[] getValidSlotNames() {
        return SLOT_MAPPING.keySet().toArray(new String[0]);
    }
    
    /**
     * Get the display name for an equipment slot
     * @param slot The EquipmentSlot enum
     * @return Display name for the slot
     */
    public static String getSlotName(EquipmentSlot slot) {
        // Several names map to each slot and HashMap order is unspecified. Which alias comes back,
        // for example "HAND" or "MAINHAND", is therefore not fixed.
        for (Map.Entry<String, EquipmentSlot> entry : SLOT_MAPPING.entrySet()) {
            if (entry.getValue() == slot) {
                return entry.getKey();
            }
        }
        // Reached when the slot has no mapping at all, such as a slot that was never registered.
        return "HAND";
    }
    
    /**
     * Get default slot for a material type
     * @param materialName The material name
     * @return Default EquipmentSlot for the material
     */
    public static EquipmentSlot getDefaultSlotForMaterial(String materialName) {
        if (materialName == null) {
            return EquipmentSlot.HAND;
        }
        
        String name = materialName.toUpperCase();
        
        // Armor pieces
        if (name.contains("HELMET") || name.equals("TURTLE_HELMET")) {
            return EquipmentSlot.HEAD;
        }
        if (name.contains("CHESTPLATE") || name.equals("ELYTRA")) {
            return EquipmentSlot.CHEST;
        }
        if (name.contains("LEGGINGS")) {
            return EquipmentSlot.LEGS;
        }
        if (name.contains("BOOTS")) {
            return EquipmentSlot.FEET;
        }
        
        // Weapons and tools default to hand
        return EquipmentSlot.HAND;
    }
}
