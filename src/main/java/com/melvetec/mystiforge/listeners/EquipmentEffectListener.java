package com.melvetec.mystiforge.listeners;

import com.melvetec.mystiforge.MystiForge;
import com.melvetec.mystiforge.utils.ItemEffectManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Keeps the potion effects of equipped stat items in step with what a player holds and wears.
 * The periodic task in MystiForge is only a backup for these events.
 */
public class EquipmentEffectListener implements Listener {

    private final MystiForge plugin;
    private final ItemEffectManager effectManager;

    public EquipmentEffectListener(MystiForge plugin) {
        this.plugin = plugin;
        // Built here, once per listener; getEffectManager hands this same instance to the backup
        // timer, so both work on one manager.
        this.effectManager = new ItemEffectManager(plugin);
    }

    /**
     * Get the effect manager, shared with the backup timer
     * @return ItemEffectManager instance
     */
    public ItemEffectManager getEffectManager() {
        return effectManager;
    }

    /**
     * Applies the effects of what a joining player already holds and wears.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        effectManager.updatePlayerEffects(event.getPlayer());
    }

    /**
     * Removes the effects this plugin applied, so none outlast the session.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        effectManager.removeAllEffects(event.getPlayer());
    }

    /**
     * Fires before the new hotbar slot is selected, so the update waits for the next tick.
     */
    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent event) {
        updateNextTick(event.getPlayer());
    }

    /**
     * Armour and the off hand are set in the inventory screen, so closing it may change them.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // InventoryCloseEvent gives a HumanEntity, and only a Player is passed on for an update.
        if (event.getPlayer() instanceof Player) {
            updateNextTick((Player) event.getPlayer());
        }
    }

    private void updateNextTick(Player player) {
        // runTask runs the update on the main thread at the next tick, after the new slot or the
        // closed inventory's changes are in place.
        plugin.getServer().getScheduler().runTask(plugin, () -> effectManager.updatePlayerEffects(player));
    }
}
