/*
 * Builds a paged, chest-style inventory that lists every configured stat as an icon showing its
 * chance, attribute modifiers and potion effects, and handles clicks on it. openWiki resets the
 * viewer's page to zero and builds the first page. createWikiInventory lays the stats into the
 * upper rows and hands the last row to addNavigationItems. Clicks are matched to the wiki by
 * comparing the open view's title with the configured title, and the previous, next and close
 * buttons are found by their slot offsets from the inventory size. navigatePage reads and updates
 * the per-player page index in playerPages before it rebuilds the view.
 */
package com.melvetec.mystiforge.gui;

import com.melvetec.mystiforge.MystiForge;
import com.melvetec.mystiforge.models.Stats;
import com.melvetec.mystiforge.utils.ColorUtils;
import com.melvetec.mystiforge.utils.RomanNumerals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;

public class StatsWikiGUI implements Listener {

    private final MystiForge plugin;
    /**
     * Zero-based index of the page each player is viewing, keyed by UUID. openWiki sets it to 0,
     * and only navigatePage changes it, after a bounds check.
     */
    private final Map<UUID, Integer> playerPages;

    public StatsWikiGUI(MystiForge plugin) {
        this.plugin = plugin;
        this.playerPages = new HashMap<>();
        // Each instance registers itself here, so constructing a second one would process every
        // wiki click twice.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void openWiki(Player player) {
        if (!player.hasPermission("mystiforge.wiki")) {
            player.sendMessage(plugin.getMessage("no-permission"));
            return;
        }

        List<Stats> allStats = plugin.getStatsManager().getAllStats();
        if (allStats.isEmpty()) {
            player.sendMessage(plugin.getMessage("stats-not-found"));
            return;
        }

        // The wiki always restarts at the first page, even if the player had paged further in an
        // earlier visit.
        playerPages.put(player.getUniqueId(), 0);
        Inventory gui = createWikiInventory(player, allStats, 0);
        player.openInventory(gui);
        player.sendMessage(plugin.getMessage("wiki-opened"));
    }

    private Inventory createWikiInventory(Player player, List<Stats> allStats, int page) {
        // onInventoryClick rebuilds this same colorized title to recognize the view, so both
        // places must read the same key with the same default.
        String title = ColorUtils.colorize(plugin.getConfig().getString("gui.title", "&6&lMystiForge Stats Wiki"));
        int size = plugin.getConfig().getInt("gui.size", 54);

        Inventory gui = Bukkit.createInventory(null, size, title);

        // Calculate pagination
        int itemsPerPage = size - 9; // Reserve last row for controls
        // The last row of 9 slots holds the controls, so the default size of 54 lists 45 stats per
        // page. Page index 1 covers stats 45 to 89. endIndex is clamped, so with 100 stats the
        // last page stops at 100 and holds 10 items.
        int startIndex = page * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, allStats.size());

        // Add stat items
        int slot = 0;
        for (int i = startIndex; i < endIndex; i++) {
            Stats stat = allStats.get(i);
            ItemStack item = createStatItem(stat);
            gui.setItem(slot++, item);
        }

        // Fill empty slots with filler
        if (plugin.getConfig().getBoolean("gui.fill-empty-slots", true)) {
            // Only content slots 0 to size-10 are filled. The control row stays empty, so a slot
            // without a button remains AIR and clicks on it are ignored.
            fillEmptySlots(gui, size - 9);
        }

        // Add navigation items
        addNavigationItems(gui, page, allStats.size(), itemsPerPage, size);

        return gui;
    }

    private ItemStack createStatItem(Stats stat) {
        // Choose material based on stat type
        Material material = chooseMaterialForStat(stat);
        // getItemMeta can return null for a material without meta, such as AIR. In that case the
        // plain item is returned with no name and no lore.
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            // Set display name
            meta.setDisplayName(ColorUtils.colorize(stat.getDisplayName()));

            // Build lore
            List<String> lore = new ArrayList<>();
            lore.add(ColorUtils.colorize("&7Chance: &f" + stat.getChance() + "%"));
            // Blank lore lines separate the chance line from the attributes and effects sections.
            lore.add("");

            // Add attributes section
            if (stat.hasAttributes()) {
                lore.add(ColorUtils.colorize("&6Attributes:"));
                for (Map.Entry<Attribute, Double> entry : stat.getAttributes().entrySet()) {
                    String attributeName = formatAttributeName(entry.getKey());
                    // Lines appear in the iteration order of the map that Stats returns.
                    String attributeValue = formatAttributeValue(entry.getKey(), entry.getValue());
                    lore.add(ColorUtils.colorize("&8- &7" + attributeName + ": &f" + attributeValue));
                }
                lore.add("");
            }

            // Add effects section
            if (stat.hasEffects()) {
                lore.add(ColorUtils.colorize("&6Effects:"));
                for (Map.Entry<PotionEffectType, Integer> entry : stat.getEffects().entrySet()) {
                    String effectName = formatEffectName(entry.getKey());
                    String levelRoman = RomanNumerals.toRoman(entry.getValue());
                    lore.add(ColorUtils.colorize("&8- &7" + effectName + " " + levelRoman));
                }
            }

            meta.setLore(lore);
            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * Checks run in order and the first match wins. A stat with both attack damage and max health
     * shows a diamond sword, and potion effects only decide the icon when none of the four
     * attributes is present.
     */
    private Material chooseMaterialForStat(Stats stat) {
        // Choose material based on the primary attribute
        if (stat.getAttributes().containsKey(Attribute.GENERIC_ATTACK_DAMAGE)) {
            return Material.DIAMOND_SWORD;
        } else if (stat.getAttributes().containsKey(Attribute.GENERIC_MAX_HEALTH)) {
            return Material.GOLDEN_APPLE;
        } else if (stat.getAttributes().containsKey(Attribute.GENERIC_MOVEMENT_SPEED)) {
            return Material.LEATHER_BOOTS;
        } else if (stat.getAttributes().containsKey(Attribute.GENERIC_ARMOR)) {
            return Material.DIAMOND_CHESTPLATE;
        } else if (stat.hasEffects()) {
            return Material.POTION;
        } else {
            return Material.ENCHANTED_BOOK;
        }
    }

    private void fillEmptySlots(Inventory gui, int maxSlot) {
        String fillMaterialName = plugin.getConfig().getString("gui.fill-item", "GRAY_STAINED_GLASS_PANE");
        String fillItemName = plugin.getConfig().getString("gui.fill-item-name", "&7");

        Material fillMaterial;
        try {
            // Material.valueOf needs the exact enum name and is case-sensitive, so a lowercase or
            // misspelled config value falls back to gray stained glass.
            fillMaterial = Material.valueOf(fillMaterialName);
        } catch (IllegalArgumentException e) {
            fillMaterial = Material.GRAY_STAINED_GLASS_PANE;
        }

        ItemStack fillItem = new ItemStack(fillMaterial);
        ItemMeta fillMeta = fillItem.getItemMeta();
        if (fillMeta != null) {
            fillMeta.setDisplayName(ColorUtils.colorize(fillItemName));
            fillItem.setItemMeta(fillMeta);
        }

        for (int i = 0; i < maxSlot; i++) {
            if (gui.getItem(i) == null) {
                gui.setItem(i, fillItem);
            }
        }
    }

    private void addNavigationItems(Inventory gui, int currentPage, int totalStats, int itemsPerPage, int size) {
        // The division rounds up, so a partly filled last page still counts: 100 stats at 45 per
        // page gives 3 pages.
        int totalPages = (int) Math.ceil((double) totalStats / itemsPerPage);

        // Previous page button
        if (currentPage > 0) {
            ItemStack prevButton = new ItemStack(Material.ARROW);
            ItemMeta prevMeta = prevButton.getItemMeta();
            if (prevMeta != null) {
                prevMeta.setDisplayName(ColorUtils.colorize("&a← Previous Page"));
                // The previous page's one-based number equals the current zero-based index, so on
                // index 1 this button reads "Page 1 of 3".
                prevMeta.setLore(Arrays.asList(ColorUtils.colorize("&7Page " + currentPage + " of " + totalPages)));
                prevButton.setItemMeta(prevMeta);
            }
            gui.setItem(size - 9, prevButton);
        }

        // Page info
        ItemStack pageInfo = new ItemStack(Material.BOOK);
        ItemMeta pageInfoMeta = pageInfo.getItemMeta();
        if (pageInfoMeta != null) {
            pageInfoMeta.setDisplayName(ColorUtils.colorize("&6Page " + (currentPage + 1) + " of " + totalPages));
            pageInfoMeta.setLore(Arrays.asList(
                    ColorUtils.colorize("&7Total Stats: &f" + totalStats),
                    ColorUtils.colorize("&7Showing: &f" + Math.min(itemsPerPage, totalStats - (currentPage * itemsPerPage)))
            ));
            pageInfo.setItemMeta(pageInfoMeta);
        }
        // With size 54 the control row is laid out as previous at 45, page info at 49, close at 51
        // and next at 53.
        gui.setItem(size - 5, pageInfo);

        // Next page button
        if (currentPage < totalPages - 1) {
            ItemStack nextButton = new ItemStack(Material.ARROW);
            ItemMeta nextMeta = nextButton.getItemMeta();
            if (nextMeta != null) {
                nextMeta.setDisplayName(ColorUtils.colorize("&aNext Page →"));
                // currentPage + 2 is the one-based number of the next page.
                nextMeta.setLore(Arrays.asList(ColorUtils.colorize("&7Page " + (currentPage + 2) + " of " + totalPages)));
                nextButton.setItemMeta(nextMeta);
            }
            gui.setItem(size - 1, nextButton);
        }

        // Close button
        ItemStack closeButton = new ItemStack(Material.BARRIER);
        ItemMeta closeMeta = closeButton.getItemMeta();
        if (closeMeta != null) {
            closeMeta.setDisplayName(ColorUtils.colorize("&cClose"));
            closeButton.setItemMeta(closeMeta);
        }
        gui.setItem(size - 3, closeButton);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getWhoClicked();
        String title = ColorUtils.colorize(plugin.getConfig().getString("gui.title", "&6&lMystiForge Stats Wiki"));

        if (!event.getView().getTitle().equals(title)) {
            return;
        }

        // Every click is cancelled while this view is open, including clicks in the player's own
        // inventory, so no item can be taken out or put in.
        event.setCancelled(true);

        ItemStack clickedItem = event.getCurrentItem();
        // A click on an empty control slot returns here. This covers the missing previous arrow on
        // the first page and the missing next arrow on the last, so the slot checks below only
        // fire when a button is present.
        if (clickedItem == null || clickedItem.getType() == Material.AIR) {
            return;
        }

        // The button slots must use the same size offsets as addNavigationItems, and both read
        // gui.size from the config.
        int size = plugin.getConfig().getInt("gui.size", 54);
        // Raw slot so clicks in the player's own inventory are not taken for the wiki's buttons
        int slot = event.getRawSlot();

        // Handle navigation button clicks
        if (slot == size - 9) {
            // Previous page
            navigatePage(player, -1);
        } else if (slot == size - 1) {
            // Next page
            navigatePage(player, 1);
        } else if (slot == size - 3) {
            // Close button
            player.closeInventory();
        }
    }

    /**
     * The page count is recomputed from the current stat list. A move outside 0 to totalPages-1 is
     * ignored, and the stored page stays unchanged.
     */
    private void navigatePage(Player player, int direction) {
        int currentPage = playerPages.getOrDefault(player.getUniqueId(), 0);
        int newPage = currentPage + direction;

        List<Stats> allStats = plugin.getStatsManager().getAllStats();
        int itemsPerPage = plugin.getConfig().getInt("gui.size", 54) - 9;
        int totalPages = (int) Math.ceil((double) allStats.size() / itemsPerPage);

        if (newPage >= 0 && newPage < totalPages) {
            playerPages.put(player.getUniqueId(), newPage);
            Inventory newGui = createWikiInventory(player, allStats, newPage);
            // The stored index is updated before the rebuilt view opens, so the next click
            // continues from the new page.
            player.openInventory(newGui);
        }
    }

    /**
     * Without a language manager, the enum name is turned into words: GENERIC_MAX_HEALTH becomes
     * "max health" and then "Max Health".
     */
    private String formatAttributeName(Attribute attribute) {
        if (plugin.getLanguageManager() != null) {
            return plugin.getLanguageManager().getAttributeName(attribute);
        } else {
            String name = attribute.name().toLowerCase().replace("generic_", "").replace("_", " ");
            return capitalizeWords(name);
        }
    }

    /**
     * Positive values get an explicit plus sign and one decimal: 2.5 gives "+2.5", 0 gives "0.0"
     * and -1 gives "-1.0". The attribute argument does not affect the result.
     */
    private String formatAttributeValue(Attribute attribute, double value) {
        if (value > 0) {
            return "+" + String.format("%.1f", value);
        } else {
            return String.format("%.1f", value);
        }
    }

    /**
     * The fallback lowercases the effect's registered name and replaces underscores with spaces
     * before capitalizing each word.
     */
    private String formatEffectName(PotionEffectType effect) {
        if (plugin.getLanguageManager() != null) {
            return plugin.getLanguageManager().getEffectName(effect);
        } else {
            String name = effect.getName().toLowerCase().replace("_", " ");
            return capitalizeWords(name);
        }
    }

    /**
     * Uppercases the first letter of each space-separated word and keeps the rest as it is. Empty
     * pieces from repeated spaces still get their separator, so the spacing is preserved.
     */
    private String capitalizeWords(String str) {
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
}
