/*
 * Writes a Stats object onto an item's ItemMeta and reads parts of it back later. applyStatsToItem
 * runs four steps on one meta object: attribute modifiers, appended lore, an effect string in the
 * persistent data container, and an "applied" flag. The meta is written back to the item only
 * after all four finish. getEffectData parses the "name:level" string that storeEffectData writes,
 * and hasStatsApplied checks the flag, so both readers depend on the two NamespacedKeys built in
 * the constructor. The equipment slot, default attributes, display names and lore format all come
 * from the plugin.
 */
package com.melvetec.mystiforge.utils;

import com.melvetec.mystiforge.MystiForge;
import com.melvetec.mystiforge.models.Stats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;

public class ItemStatsApplier {
    
    private final MystiForge plugin;
    /**
     * Both keys are namespaced to the plugin; the writer and reader methods share these instances,
     * so the key strings must not change once items carry data.
     */
    private final NamespacedKey statsAppliedKey;
    private final NamespacedKey effectsDataKey;
    
    public ItemStatsApplier(MystiForge plugin) {
        this.plugin = plugin;
        this.statsAppliedKey = new NamespacedKey(plugin, "stats_applied");
        this.effectsDataKey = new NamespacedKey(plugin, "effects_data");
    }
    
    /**
     * Returns the same ItemStack it was given, or null for null input, an item without meta, or
     * any exception, so callers must handle a null result.
     */
    public ItemStack applyStatsToItem(ItemStack item, Stats stats) {
        if (item == null || stats == null) {
            return null;
        }
        
        try {
            ItemMeta meta = item.getItemMeta();
            if (meta == null) {
                return null;
            }
            
            // Apply attributes as modifiers
            applyAttributeModifiers(meta, stats, item);
            
            // Apply lore formatting
            applyLoreFormatting(meta, stats);
            
            // Store effect data in PDC
            storeEffectData(meta, stats);
            
            // Mark items as having stats applied
            markStatsApplied(meta);
            
            // Set the updated meta
            item.setItemMeta(meta);
            
            // setItemMeta is the last step, so an exception in any earlier step leaves the meta
            // unwritten and the method returns null instead.
            return item;
            
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            plugin.getLogger().warning("Failed to apply stats to item: " + e.getMessage());
            return null;
        }
    }
    
    private void applyAttributeModifiers(ItemMeta meta, Stats stats, ItemStack item) {
        // The slot is resolved once, and every modifier added below uses it.
        EquipmentSlot equipmentSlot = plugin.getItemTypeChecker().getEquipmentSlot(item);
        
        // Clear existing modifiers for this item
        for (Attribute attr : Attribute.values()) {
            // Every modifier on every attribute is cleared first, including ones from an earlier
            // application, so reapplying replaces the modifiers instead of stacking them.
            meta.removeAttributeModifier(attr);
        }
        
        // Get default attributes for this material
        Map<Attribute, Double> defaultAttributes = new HashMap<>();
        if (plugin.getDefaultAttributeManager() != null) {
            // With no default attribute manager the defaults stay empty, and the final values
            // equal the custom values alone.
            defaultAttributes = plugin.getDefaultAttributeManager().getDefaultAttributes(item.getType());
        }
        
        // Create combined attribute map (default + custom)
        Map<Attribute, Double> finalAttributes = new HashMap<>(defaultAttributes);
        
        // Add custom attributes to defaults
        for (Map.Entry<Attribute, Double> entry : stats.getAttributes().entrySet()) {
            Attribute attribute = entry.getKey();
            double customValue = entry.getValue();
            double defaultValue = defaultAttributes.getOrDefault(attribute, 0.0);
            // Custom values add to the material default, so one modifier carries the total; for
            // example, default 7.0 plus custom 3.0 gives a single 10.0 modifier. Attributes
            // present only in the defaults are copied unchanged.
            double finalValue = defaultValue + customValue;
            
            finalAttributes.put(attribute, finalValue);
            
            plugin.debugLog("Attribute " + attribute.name() + ": default=" + defaultValue + 
                " + custom=" + customValue + " = final=" + finalValue);
        }
        
        // Apply final attribute modifiers
        for (Map.Entry<Attribute, Double> entry : finalAttributes.entrySet()) {
            Attribute attribute = entry.getKey();
            double value = entry.getValue();
            
            // Only apply if the value is meaningful (not zero)
            if (value != 0.0 || isMeaningfulZero(attribute)) {
                // A random UUID per modifier keeps modifiers from colliding. ADD_NUMBER adds the
                // value to the attribute's base in the chosen slot.
                AttributeModifier modifier = new AttributeModifier(
                    UUID.randomUUID(),
                    "MystiForge_" + attribute.name(),
                    value,
                    AttributeModifier.Operation.ADD_NUMBER,
                    equipmentSlot
                );
                
                meta.addAttributeModifier(attribute, modifier);
                plugin.debugLog("Applied final attribute " + attribute.name() + 
                    " = " + value + " for slot " + equipmentSlot);
            }
        }
    }
    
    /**
     * Determine if a zero value should still be applied for this attribute
     */
    private boolean isMeaningfulZero(Attribute attribute) {
        return attribute == Attribute.GENERIC_KNOCKBACK_RESISTANCE ||
               attribute == Attribute.GENERIC_ARMOR_TOUGHNESS ||
               attribute == Attribute.GENERIC_LUCK;
    }
    
    private void applyLoreFormatting(ItemMeta meta, Stats stats) {
        // Existing lore is kept, and the generated lines are appended after it.
        List<String> lore = meta.getLore();
        if (lore == null) {
            lore = new ArrayList<>();
        }
        
        List<String> loreFormat = plugin.getConfig().getStringList("lore-format");
        // A missing or empty "lore-format" list in the config falls back to the built-in four-line
        // format.
        if (loreFormat.isEmpty()) {
            // Default lore format if not specified
            loreFormat = Arrays.asList(
                "%display_name%",
                "&8- &7%attributes%: &f%attributes_value%",
                "&f- &6Effects:",
                "&8- &7%effects% %level_roman_numeral%"
            );
        }
        
        for (String formatLine : loreFormat) {
            List<String> processedLines = processFormatLine(formatLine, stats);
            for (String line : processedLines) {
                // Lines that end up blank are dropped, so a format list cannot add empty spacer
                // lines.
                if (!line.trim().isEmpty()) {
                    lore.add(ColorUtils.colorize(line));
                }
            }
        }
        
        meta.setLore(lore);
    }
    
    /**
     * Expands one format line into zero or more lines. Placeholders are tested in a fixed order
     * and the first match returns, so a line holding both %display_name% and %attributes% only
     * gets the display name replaced. For example, "%attributes%: %attributes_value%" with two
     * attributes yields two lines.
     */
    private List<String> processFormatLine(String formatLine, Stats stats) {
        List<String> result = new ArrayList<>();
        
        // Handle display name
        if (formatLine.contains("%display_name%")) {
            String line = formatLine.replace("%display_name%", stats.getDisplayName());
            result.add(line);
            return result;
        }
        
        // Handle description
        if (formatLine.contains("%description%")) {
            List<String> descriptions = stats.getDescriptions();
            if (descriptions != null && !descriptions.isEmpty()) {
                for (String desc : descriptions) {
                    String line = formatLine.replace("%description%", desc);
                    result.add(line);
                }
                return result;
            }
            // With no descriptions the list is empty, and the format line disappears from the
            // lore.
            return result;
        }
        
        // Handle attributes
        if (formatLine.contains("%attributes%") || formatLine.contains("%attributes_value%")) {
            // Only the custom stats are listed, not the combined defaults, so a 3.0 bonus on a 7.0
            // default shows "+3.0" while the modifier holds 10.0.
            for (Map.Entry<Attribute, Double> entry : stats.getAttributes().entrySet()) {
                String attributeName = formatAttributeName(entry.getKey());
                String attributeValue = formatAttributeValue(entry.getKey(), entry.getValue());
                
                String line = formatLine
                    .replace("%attributes%", attributeName)
                    .replace("%attributes_value%", attributeValue);
                
                result.add(line);
            }
            return result;
        }
        
        // Handle effects
        if (formatLine.contains("%effects%") || formatLine.contains("%level_roman_numeral%") || formatLine.contains("%level_decimal_numeral%")) {
            for (Map.Entry<PotionEffectType, Integer> entry : stats.getEffects().entrySet()) {
                String effectName = formatEffectName(entry.getKey());
                // toRoman turns level 2 into "II", returns "0" for levels of zero or below, and
                // returns plain digits above 3999.
                String levelRoman = RomanNumerals.toRoman(entry.getValue());
                String levelDecimal = String.valueOf(entry.getValue());
                
                String line = formatLine
                    .replace("%effects%", effectName)
                    .replace("%level_roman_numeral%", levelRoman)
                    .replace("%level_decimal_numeral%", levelDecimal);
                
                result.add(line);
            }
            return result;
        }
        
        // If no special placeholders, add the line as is
        result.add(formatLine);
        return result;
    }
    
    /**
     * Format attribute name from language manager or fallback to formatted name
     */
    private String formatAttributeName(Attribute attribute) {
        // Try to get from language manager first
        if (plugin.getLanguageManager() != null) {
            // When the language manager exists, its result is used as is; the enum-name fallback
            // runs only when the manager is null.
            return plugin.getLanguageManager().getAttributeName(attribute);
        }
        
        // Fallback to formatted enum name
        String name = attribute.name().toLowerCase()
            .replace("generic_", "")
            .replace("_", " ");
        return capitalizeWords(name);
    }
    
    /**
     * Format attribute value with + sign for positive values
     */
    private String formatAttributeValue(Attribute attribute, double value) {
        // Only positive values get a "+" sign: 2.5 gives "+2.5", while 0 gives "0.0" and -1.0
        // gives "-1.0". String.format rounds to one decimal and uses the default locale.
        if (value > 0) {
            return "+" + String.format("%.1f", value);
        } else {
            return String.format("%.1f", value);
        }
    }
    
    /**
     * Format effect name from language manager or fallback to formatted name
     */
    private String formatEffectName(PotionEffectType effect) {
        // Try to get from language manager first
        if (plugin.getLanguageManager() != null) {
            return plugin.getLanguageManager().getEffectName(effect);
        }
        
        // Fallback to formatted enum name
        String name = effect.getName().toLowerCase().replace("_", " ");
        return capitalizeWords(name);
    }
    
    /**
     * Capitalize first letter of each word in a string
     */
    private String capitalizeWords(String str) {
        // Consecutive spaces produce empty words, which are kept as extra spaces rather than
        // collapsed.
        String[] words = str.split(" ");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (i > 0) result.append(" ");
            if (!words[i].isEmpty()) {
                result.append(Character.toUpperCase(words[i].charAt(0)));
                if (words[i].length() > 1) {
                    result.append(words[i].substring(1));
                }
            }
        }
        return result.toString();
    }
    
    private void markStatsApplied(ItemMeta meta) {
        // The stored byte value is not read anywhere; hasStatsApplied only checks that the key is
        // present.
        meta.getPersistentDataContainer().set(statsAppliedKey, PersistentDataType.BYTE, (byte) 1);
    }
    
    /**
     * Store effect data in the item's PDC
     * Format: "effectName:level,effectName2:level2,..."
     */
    private void storeEffectData(ItemMeta meta, Stats stats) {
        // With no effects, nothing is written under the effects key.
        if (!stats.hasEffects()) {
            return; // No effects to store
        }
        
        StringBuilder effectData = new StringBuilder();
        boolean first = true;
        
        for (Map.Entry<PotionEffectType, Integer> entry : stats.getEffects().entrySet()) {
            if (!first) {
                effectData.append(",");
            }
            // Builds a string such as "SPEED:2,REGENERATION:1" from getName(); getEffectData
            // splits on "," and ":", so the format must stay in step with that parser.
            effectData.append(entry.getKey().getName())
                      .append(":")
                      .append(entry.getValue());
            first = false;
        }
        
        meta.getPersistentDataContainer().set(effectsDataKey, PersistentDataType.STRING, effectData.toString());
        plugin.debugLog("Stored effect data: " + effectData);
    }
    
    /**
     * Retrieve effect data from an item's PDC
     * 
     * @param item The item to check
     * @return Map of PotionEffectType to strength levels, or empty map if none
     */
    public Map<PotionEffectType, Integer> getEffectData(ItemStack item) {
        Map<PotionEffectType, Integer> effects = new HashMap<>();
        
        if (item == null || !item.hasItemMeta()) {
            return effects;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return effects;
        }
        
        // Reads the string written by storeEffectData; an item that was never processed, or had no
        // effects, yields an empty map.
        String effectData = meta.getPersistentDataContainer().get(effectsDataKey, PersistentDataType.STRING);
        if (effectData == null || effectData.isEmpty()) {
            return effects;
        }
        
        // Parse the effect data
        String[] effectPairs = effectData.split(",");
        for (String pair : effectPairs) {
            String[] parts = pair.split(":");
            // Malformed pairs are skipped without a log. Unknown effect names and levels of zero
            // or below are also skipped, and only a non-numeric level is logged.
            if (parts.length == 2) {
                try {
                    PotionEffectType effectType = PotionEffectType.getByName(parts[0]);
                    int level = Integer.parseInt(parts[1]);
                    
                    if (effectType != null && level > 0) {
                        effects.put(effectType, level);
                    }
                } catch (NumberFormatException e) {
                    plugin.getLogger().warning("Invalid effect data in item: " + pair);
                }
            }
        }
        
        return effects;
    }
    
    /**
     * Check if an item has MystiForge stats applied
     */
    public boolean hasStatsApplied(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }
        
        // The check is presence only, matching markStatsApplied.
        return meta.getPersistentDataContainer().has(statsAppliedKey, PersistentDataType.BYTE);
    }
}
