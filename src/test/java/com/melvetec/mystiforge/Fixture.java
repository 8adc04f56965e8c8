package com.melvetec.mystiforge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

import standin.StandinServer;

/**
 * The plug-in loaded in the stand-in server as its console does, in a temporary server folder.
 */
class Fixture {

    /** One stat for each item type, so every roll is known. */
    static final String ONE_PER_TYPE = "stats:\n"
            + "  edge: {type: [WEAPON], display-name: '&cEdge', descriptions: ['Keen'], chance: 50,"
            + " attributes: {GENERIC_ATTACK_DAMAGE: 2.0}, effects: {INCREASE_DAMAGE: 2}}\n"
            + "  guard: {type: [ARMOR], display-name: '&7Guard', chance: 50, attributes: {GENERIC_ARMOR: 1.0},"
            + " effects: {REGENERATION: 1}}\n"
            + "  dig: {type: [TOOL], display-name: '&eDig', chance: 50, effects: {FAST_DIGGING: 2}}\n";

    final Path folder;
    final Path data;
    final StandinServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Starts the server; a stats.yml given here is in the data folder before the plug-in enables.
     */
    Fixture(Path folder, String stats) throws IOException {
        this.folder = folder;
        this.data = folder.resolve("plugins/MystiForge");
        // With null, no stats.yml is written before start, so the plug-in starts without one of
        // the test's own.
        if (stats != null) {
            Files.createDirectories(data);
            Files.writeString(data.resolve("stats.yml"), stats);
        }
        // Autoflush writes every line at once, and UTF-8 matches the decoding in output(), so '§'
        // codes come back whole.
        server = new StandinServer(folder.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        server.start();
    }

    /** The output so far, and forgets it. */
    String output() {
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return text;
    }

    /** Acts on console lines and returns what they printed. */
    String run(String... lines) {
        // Drops earlier output, so the result holds only what these lines printed.
        output();
        for (String line : lines) {
            server.handle(line);
        }
        return output();
    }

    MystiForge plugin() {
        return (MystiForge) server.getPlugin();
    }

    ItemStack slot(int slot) {
        return server.getPlayer().getInventory().getItem(slot);
    }

    static List<String> lore(ItemStack item) {
        return item.getItemMeta().getLore();
    }

    static double modifier(ItemStack item, Attribute attribute) {
        // Reads only the first modifier of the attribute; an item with none for it fails here.
        return item.getItemMeta().getAttributeModifiers(attribute).get(0).getAmount();
    }

    String effectData(ItemStack item) {
        // The key takes the plug-in's namespace, so it matches the key the plug-in wrote, shown as
        // mystiforge:effects_data.
        return item.getItemMeta().getPersistentDataContainer()
                .get(new NamespacedKey(plugin(), "effects_data"), PersistentDataType.STRING);
    }

    /** A YAML text as the plug-in's loaders read it. */
    YamlConfiguration yaml(String text) throws IOException {
        // Each call overwrites the same check.yml in the server folder.
        Path file = Files.writeString(folder.resolve("check.yml"), text);
        return YamlConfiguration.loadConfiguration(file.toFile());
    }
}
