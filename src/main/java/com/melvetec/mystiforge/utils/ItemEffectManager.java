package com.melvetec.mystiforge.utils;

import com.melvetec.mystiforge.MystiForge;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Applies potion effects from equipped stat items and remembers, per player UUID, which effect
 * types it added so that only those are removed later.
 */
public class ItemEffectManager {

    private final MystiForge plugin;
    private final Map<UUID, Set<PotionEffectType>> playerActiveEffects;
    private static final String EFFECT_SOURCE_KEY = "MystiForge_Effect";

    public ItemEffectManager(MystiForge plugin) {
        this.plugin = plugin;
        this.playerActiveEffects = new HashMap<>();
    }


    /**
     * Rebuilds from scratch. Tracked effects are removed first, then the equipment is re-scanned
     * and reapplied. Offline or null players are ignored.
     */
    public void updatePlayerEffects(Player player) {
        if (player == null || !player.isOnline()) return;

        // Clear existing effects from this plugin
        removeAllEffects(player);

        // Collect all effects from equipped items
        Map<PotionEffectType, Integer> combinedEffects = new HashMap<>();

        // Check all equipment slots
        ItemStack[] equipment = {
                player.getInventory().getItemInMainHand(),
                player.getInventory().getItemInOffHand(),
                player.getInventory().getHelmet(),
                player.getInventory().getChestplate(),
                player.getInventory().getLeggings(),
                player.getInventory().getBoots()
        };

        // Empty slots may be null and are skipped.
        for (ItemStack item : equipment) {
            if (item != null && plugin.getItemTypeChecker().isEligibleForStats(item)) {
                if (plugin.getStatsManager() != null && hasStatsApplied(item)) {
                    Map<PotionEffectType, Integer> itemEffects = getItemEffects(item);
                    for (Map.Entry<PotionEffectType, Integer> entry : itemEffects.entrySet()) {
                        PotionEffectType effectType = entry.getKey();
                        int level = entry.getValue();

                        // Take the highest level if multiple items have the same effect
                        if (!combinedEffects.containsKey(effectType) ||
                                combinedEffects.get(effectType) < level) {
                            combinedEffects.put(effectType, level);
                        }
                    }
                }
            }
        }

        // Apply effects
        Set<PotionEffectType> appliedEffects = new HashSet<>();
        for (Map.Entry<PotionEffectType, Integer> entry : combinedEffects.entrySet()) {
            PotionEffectType effectType = entry.getKey();
            int level = entry.getValue();

            // Create potion effect with infinite duration and no ambient particles
            PotionEffect effect = new PotionEffect(
                    effectType,
                    Integer.MAX_VALUE, // Infinite duration
                    level - 1,         // Amplifier (level 1 = amplifier 0)
                    false,             // Ambient
                    false,             // Show particles
                    true              // Show icon
            );

            // Forces the effect even over an existing effect of the same type.
            player.addPotionEffect(effect, true);
            appliedEffects.add(effectType);

            plugin.debugLog("Applied effect " + effectType.getName() + " level " + level +
                    " to " + player.getName());
        }

        // Records only the types applied in this pass. An empty set is stored when nothing was
        // applied.
        playerActiveEffects.put(player.getUniqueId(), appliedEffects);
    }

    /**
     * Remove all effects from a player
     */
    public void removeAllEffects(Player player) {
        // Only effects this manager recorded are removed, but removePotionEffect clears the whole
        // type. An effect of the same type from another source is lost as well.
        if (player == null) return;

        UUID playerId = player.getUniqueId();
        Set<PotionEffectType> activeEffects = playerActiveEffects.get(playerId);

        if (activeEffects != null) {
            for (PotionEffectType effectType : activeEffects) {
                player.removePotionEffect(effectType);
                plugin.debugLog("Removed effect " + effectType.getName() + " from " + player.getName());
            }
        }

        playerActiveEffects.remove(playerId);
    }

    /**
     * Check if an item has MystiForge stats applied
     */
    private boolean hasStatsApplied(ItemStack item) {
        // Use the ItemStatsApplier's method
        return new ItemStatsApplier(plugin).hasStatsApplied(item);
    }

    /**
     * @param item The item to get effects from
     * @return Map of effect types and levels
     */
    private Map<PotionEffectType, Integer> getItemEffects(ItemStack item) {
        return new ItemStatsApplier(plugin).getEffectData(item);
    }

    /**
     * Get active effects for a player
     */
    public Set<PotionEffectType> getActiveEffects(Player player) {
        // Returns the live tracked set, or a new empty set for untracked players.
        return playerActiveEffects.getOrDefault(player.getUniqueId(), new HashSet<>());
    }

    /**
     * Check if a player has an effect from this plugin
     */
    public boolean hasEffect(Player player, PotionEffectType effectType) {
        Set<PotionEffectType> activeEffects = playerActiveEffects.get(player.getUniqueId());
        return activeEffects != null && activeEffects.contains(effectType);
    }
}
