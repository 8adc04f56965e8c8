/*
 * Gives equipment a random stat when it is crafted, picked up, or found in a chest, as long as the
 * matching config toggle is on. All three handlers run at MONITOR priority, skip cancelled events,
 * and follow the same path. Each rejects AIR and ineligible items through the item type checker,
 * asks the stats manager for a random stat for the item's type, applies it to a clone with
 * ItemStatsApplier, and puts the clone back. Pickup and chest handling skip items that already
 * carry stats. Chests are also tracked by location in processedChests, so each one is rolled only
 * once for the life of this listener.
 */
package com.melvetec.mystiforge.listeners;

import com.melvetec.mystiforge.MystiForge;
import com.melvetec.mystiforge.models.Stats;
import com.melvetec.mystiforge.utils.ItemStatsApplier;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class ItemRandomizeListener implements Listener {

    private final MystiForge plugin;
    private final ItemStatsApplier statsApplier;
    /**
     * Holds name-based UUIDs of chest locations that have already been rolled. It lives only in
     * memory, and this class only adds to it.
     */
    private final Set<UUID> processedChests;

    public ItemRandomizeListener(MystiForge plugin) {
        this.plugin = plugin;
        this.statsApplier = new ItemStatsApplier(plugin);
        this.processedChests = new HashSet<>();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCraftItem(CraftItemEvent event) {
        if (!plugin.getConfig().getBoolean("item-randomize.on-craft", true)) {
            return;
        }

        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getWhoClicked();
        // The result is cloned before the stat is applied below, so the stack returned here is not
        // modified.
        ItemStack result = event.getRecipe().getResult();

        if (result == null || result.getType() == Material.AIR) {
            return;
        }

        // Unlike pickup and chests, crafting does not check hasStatsApplied, so every craft rolls
        // a stat.
        if (!plugin.getItemTypeChecker().isEligibleForStats(result)) {
            return;
        }

        plugin.debugLog("Processing crafted item: " + result.getType() + " for player: " + player.getName());

        String itemType = plugin.getItemTypeChecker().getItemType(result);
        // A null stat leaves the crafted item as the recipe made it.
        Stats randomStat = plugin.getStatsManager().getRandomStatForType(itemType);

        if (randomStat != null) {
            ItemStack modifiedItem = statsApplier.applyStatsToItem(result.clone(), randomStat);
            if (modifiedItem != null) {
                // Puts the modified clone into the result slot, so that is what the player
                // receives.
                event.setCurrentItem(modifiedItem);

                if (plugin.getConfig().getBoolean("debug.log-stat-applications", false)) {
                    plugin.debugLog("Applied stat '" + randomStat.getId() + "' to crafted " + result.getType());
                }

                if (plugin.isDebugEnabled()) {
                    String slotName = plugin.getItemTypeChecker().getEquipmentSlotName(result);
                    // The debug text turns the material name into words, so DIAMOND_SWORD is shown
                    // as "diamond sword".
                    player.sendMessage("§7[DEBUG] Applied stat '" + randomStat.getDisplayName() +
                            "§7' to " + result.getType().name().toLowerCase().replace("_", " ") + " §7(slot: " + slotName + ")");
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onItemPickup(EntityPickupItemEvent event) {
        if (!plugin.getConfig().getBoolean("item-randomize.on-pickup", true)) {
            return;
        }

        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getEntity();
        ItemStack item = event.getItem().getItemStack();

        if (item == null || item.getType() == Material.AIR) {
            return;
        }

        if (!plugin.getItemTypeChecker().isEligibleForStats(item)) {
            return;
        }

        // Skipping items that already have stats stops an item that is dropped and picked up again
        // from being rolled a second time.
        if (statsApplier.hasStatsApplied(item)) {
            return;
        }

        plugin.debugLog("Processing picked up item: " + item.getType() + " for player: " + player.getName());

        String itemType = plugin.getItemTypeChecker().getItemType(item);
        Stats randomStat = plugin.getStatsManager().getRandomStatForType(itemType);

        if (randomStat != null) {
            ItemStack modifiedItem = statsApplier.applyStatsToItem(item.clone(), randomStat);
            if (modifiedItem != null) {
                // Writes the modified clone back to the item entity that is being picked up.
                event.getItem().setItemStack(modifiedItem);

                if (plugin.getConfig().getBoolean("debug.log-stat-applications", false)) {
                    plugin.debugLog("Applied stat '" + randomStat.getId() + "' to picked up " + item.getType());
                }

                if (plugin.isDebugEnabled()) {
                    String slotName = plugin.getItemTypeChecker().getEquipmentSlotName(item);
                    player.sendMessage("§7[DEBUG] Applied stat '" + randomStat.getDisplayName() +
                            "§7' to " + item.getType().name().toLowerCase().replace("_", " ") + " §7(slot: " + slotName + ")");
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!plugin.getConfig().getBoolean("item-randomize.on-loot-chest", true)) {
            return;
        }

        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Block block = event.getClickedBlock();
        // Only blocks of type CHEST match. Barrels, trapped chests and other containers are
        // skipped.
        if (block == null || block.getType() != Material.CHEST) {
            return;
        }

        // The key is derived from the world and the coordinates, so it stays the same across
        // interactions with the same chest.
        UUID chestId = getChestUUID(block);
        if (processedChests.contains(chestId)) {
            return;
        }

        Player player = event.getPlayer();
        // This cast holds because the block type was checked to be CHEST.
        Chest chest = (Chest) block.getState();

        plugin.debugLog("Processing loot chest for player: " + player.getName());

        boolean anyItemModified = false;

        // Every slot is scanned and replaced in place, so only slots holding eligible items
        // without stats change.
        for (int i = 0; i < chest.getInventory().getSize(); i++) {
            ItemStack item = chest.getInventory().getItem(i);
            if (item == null || item.getType() == Material.AIR) {
                continue;
            }

            if (!plugin.getItemTypeChecker().isEligibleForStats(item)) {
                continue;
            }

            if (statsApplier.hasStatsApplied(item)) {
                continue;
            }

            String itemType = plugin.getItemTypeChecker().getItemType(item);
            Stats randomStat = plugin.getStatsManager().getRandomStatForType(itemType);

            if (randomStat != null) {
                ItemStack modifiedItem = statsApplier.applyStatsToItem(item.clone(), randomStat);
                if (modifiedItem != null) {
                    chest.getInventory().setItem(i, modifiedItem);
                    anyItemModified = true;

                    if (plugin.getConfig().getBoolean("debug.log-stat-applications", false)) {
                        plugin.debugLog("Applied stat '" + randomStat.getId() + "' to loot chest " + item.getType());
                    }
                }
            }
        }

        // The chest is marked even when nothing was modified, so items placed in it later are
        // never rolled by this handler.
        processedChests.add(chestId);

        if (anyItemModified && plugin.isDebugEnabled()) {
            player.sendMessage("§7[DEBUG] Applied stats to items in loot chest");
        }
    }

    /**
     * The world name and coordinates form a string such as "world_10_64_-5". nameUUIDFromBytes
     * hashes it into a name-based UUID, so the same block always maps to the same UUID.
     */
    private UUID getChestUUID(Block block) {
        String locationString = block.getWorld().getName() + "_" + 
                               block.getX() + "_" + 
                               block.getY() + "_" + 
                               block.getZ();
        return UUID.nameUUIDFromBytes(locationString.getBytes());
    }
}
