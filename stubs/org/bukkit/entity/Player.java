// Stand-in for the Bukkit API: a player, whose messages and opened inventories are printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * A player on the server, with an inventory, potion effects and an operator flag.
 */
public class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private boolean op;
    private InventoryView openView;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.getPluginManager().hasPermission(permission, op);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * The inventory screen open now, or null when none is.
     */
    public InventoryView getOpenInventory() {
        // Null when nothing is open; Bukkit returns the player's own inventory view instead.
        return openView;
    }

    /**
     * Closes any open screen, then opens this inventory and prints it.
     */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(this, inventory);
        server.print(name + " opens " + openView);
        return openView;
    }

    /**
     * Closes the open screen, if any, and fires InventoryCloseEvent.
     */
    public void closeInventory() {
        InventoryView view = openView;
        if (view != null) {
            openView = null;
            server.print(name + " closes \"" + view.getTitle() + "\"");
            server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        }
    }

    /**
     * Adds the effect unless one of its type is active and force is false.
     */
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (!force && effects.containsKey(effect.getType())) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        // A live view of the map; Bukkit returns a separate collection.
        return effects.values();
    }
}
