/*
 * Drives the plug-in end to end through Fixture: each test starts a fresh StandinServer in its own
 * temporary folder, feeds it console lines such as "/mf wiki", "craft", "pickup", "chest" and
 * "hold" through Fixture.run, and checks the printed text or the player's items and potion
 * effects. Because run clears the output before and after its lines, each assertion sees only what
 * its own lines printed. State set by earlier lines in a test, such as "op", an open inventory or
 * debug mode, carries over into that test's later run calls.
 */
package com.melvetec.mystiforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job, each through the stand-in server's console as a user drives it.
 */
class JobsTest {

    /**
     * JUnit gives each test a new empty folder, so files written by one test never reach another.
     */
    @TempDir
    Path folder;

    @Test
    void startEnablesWritesItsFilesAndReportsItsStats() throws IOException {
        Fixture fixture = new Fixture(folder, Fixture.ONE_PER_TYPE);
        String log = fixture.output();
        assertTrue(fixture.plugin().isEnabled());
        assertTrue(log.contains("Configuration config.yml validated successfully"), log);
        assertTrue(log.contains("Configuration stats.yml validated successfully"), log);
        // The stat count is logged on the line right after the enable message; 3 is one stat per
        // item type in ONE_PER_TYPE.
        assertTrue(log.contains("MystiForge has been enabled successfully!\n[INFO] [MystiForge] Loaded 3 stats"), log);
        // These files are all in the data folder after startup; stats.yml came from Fixture, the
        // others were written by the plug-in into the empty folder.
        for (String file : List.of("config.yml", "stats.yml", "ADVANCED/item_default_attributes.yml",
                "languages/attributes.yml", "languages/effects.yml", "languages/messages.yml")) {
            assertTrue(Files.exists(fixture.data.resolve(file)), file);
        }
    }

    @Test
    void startWithAnInvalidStatDisablesThePlugin() throws IOException {
        // A chance of 0 is below the allowed range, which counts as an error rather than a
        // warning, so loading fails and the plug-in disables itself.
        Fixture fixture = new Fixture(folder, "stats:\n  broken: {type: [WEAPON], display-name: x, chance: 0}\n");
        String log = fixture.output();
        assertFalse(fixture.plugin().isEnabled());
        assertTrue(log.contains("Stat 'broken' has invalid chance: 0.0"), log);
        assertTrue(log.contains("Failed to load configurations! Disabling plugin..."), log);
        // Once the plug-in is disabled, the server answers its command itself instead of calling
        // the executor.
        assertTrue(fixture.run("/mf help").contains("Plugin MystiForge is disabled."));
    }

    @Test
    void helpShowsReloadAndDebugOnlyToThoseAllowed() throws IOException {
        Fixture fixture = new Fixture(folder, null);
        String help = fixture.run("/mf help");
        assertTrue(help.contains("/mf wiki") && help.contains("Plugin by §fexampledev"), help);
        assertFalse(help.contains("/mf reload") || help.contains("/mf debug"), help);
        assertEquals(help, fixture.run("/mf"));
        // An unknown subcommand sends an error and then the help, whose first line is checked
        // right after it.
        assertTrue(fixture.run("/mf nonsense").startsWith("[to Steve] §cUnknown subcommand.\n" + help.split("\n")[0]));
        // "op" makes Steve an operator for the rest of the test; HELP in capitals shows the
        // subcommand is matched without regard to case.
        String opHelp = fixture.run("op", "/mf HELP");
        assertTrue(opHelp.contains("§f/mf reload §7- Reload plugin configuration"), opHelp);
        assertTrue(opHelp.contains("§f/mf debug §7- Toggle debug mode"), opHelp);
    }

    @Test
    void infoCountsStatsAndTheWhitelistByCategory() throws IOException {
        // 25, 15 and 18 are the default whitelist sizes of the three categories, and 58 is their
        // sum.
        String info = new Fixture(folder, Fixture.ONE_PER_TYPE).run("/mf info");
        for (String line : List.of("Version: §f1.0.0", "Author: §fexampledev", "Loaded Stats: §f3",
                "ARMOR: §f25 items", "WEAPON: §f15 items", "TOOL: §f18 items", "Total: §f58 items",
                "On Loot Chest: §aEnabled")) {
            assertTrue(info.contains(line), line);
        }
    }

    @Test
    void wikiPagesThroughAllStatsAndGivesNothingAway() throws IOException {
        // Fifty stats of type ALL give a known number to page through, generated in the order s1
        // to s50.
        String stats = IntStream.rangeClosed(1, 50)
                .mapToObj(i -> "  s" + i + ": {type: [ALL], display-name: 'Stat " + i + "', chance: 1,"
                        + " effects: {SPEED: 1}}")
                .collect(Collectors.joining("\n", "stats:\n", "\n"));
        Fixture fixture = new Fixture(folder, stats);
        String first = fixture.run("/mf wiki");
        // The 54-slot wiki lists stats from slot 0; page 1 holds 45 of the 50, as page 2 starting
        // at Stat 46 shows.
        assertTrue(first.contains("Steve opens \"§6§lMystiForge Stats Wiki\" (54 slots)\n  [0] POTION \"Stat 1\""), first);
        // The bottom row has the page book in slot 49 and the next arrow in slot 53, with no
        // previous arrow in slot 45 on the first page.
        assertTrue(first.contains("[49] BOOK \"§6Page 1 of 2\"") && first.contains("[53] ARROW \"§aNext Page →\""));
        assertFalse(first.contains("[45] ARROW"));
        assertTrue(first.contains("[to Steve] §aOpened the MystiForge stats wiki."));
        String second = fixture.run("click 53");
        // Page 2 shows the remaining 5 stats, 50 minus 45, and swaps the next arrow for a previous
        // arrow.
        assertTrue(second.contains("[0] POTION \"Stat 46\"") && second.contains("§7Showing: §f5"), second);
        assertTrue(second.contains("[45] ARROW \"§a← Previous Page\"") && !second.contains("[53] ARROW"));
        assertTrue(fixture.run("click 45").contains("[0] POTION \"Stat 1\""));
        // Clicking a stat leaves the wiki open and puts nothing into the player's inventory.
        assertTrue(fixture.run("click 0").endsWith("Steve has \"§6§lMystiForge Stats Wiki\" open\n"));
        assertNull(fixture.slot(0));
        // Clicking slot 51 closes the wiki.
        assertTrue(fixture.run("click 51").endsWith("Steve has no inventory open\n"));
        // "console" runs the command as the console, which the wiki refuses because it is not a
        // player.
        assertTrue(fixture.run("console mf wiki").contains("[to console] §cThis command can only be used by players!"));
    }

    @Test
    void reloadPicksUpEditedFilesOnlyForThoseAllowed() throws IOException {
        Fixture fixture = new Fixture(folder, Fixture.ONE_PER_TYPE);
        // The edited stats.yml adds a fourth stat, which only counts once a reload reads it.
        Files.writeString(fixture.data.resolve("stats.yml"), Fixture.ONE_PER_TYPE
                + "  extra: {type: [ALL], display-name: x, chance: 5, effects: {LUCK: 1}}\n");
        // Without op the reload is refused, so info still counts 3 stats.
        String refused = fixture.run("/mf reload", "/mf info");
        assertTrue(refused.contains("§cYou don't have permission to do that.") && refused.contains("Stats: §f3"));
        String reloaded = fixture.run("op", "/mf reload", "/mf info");
        assertTrue(reloaded.contains("[to Steve] §aMystiForge configuration reloaded.") && reloaded.contains("Stats: §f4"));

        String attributes = Files.readString(fixture.data.resolve("languages/attributes.yml"));
        // The wiki takes attribute names from languages/attributes.yml, here Damage for
        // GENERIC_ATTACK_DAMAGE.
        assertTrue(fixture.run("/mf wiki").contains("§8- §7Damage: §f+2.0"));
        // With that key deleted, the reloaded wiki falls back to the name Attack Damage; close
        // shuts the wiki left open above first.
        Files.writeString(fixture.data.resolve("languages/attributes.yml"),
                attributes.replaceAll(" *GENERIC_ATTACK_DAMAGE:.*\n", ""));
        assertTrue(fixture.run("close", "/mf reload", "/mf wiki").contains("§8- §7Attack Damage: §f+2.0"));
    }

    @Test
    void debugTogglesForAdminsOnly() throws IOException {
        Fixture fixture = new Fixture(folder, Fixture.ONE_PER_TYPE);
        assertTrue(fixture.run("/mf debug").contains("§cYou don't have permission to do that."));
        // With debug on, crafting logs which stat it applied; edge is the only WEAPON stat.
        String on = fixture.run("op", "/mf debug", "craft IRON_SWORD");
        assertTrue(on.contains("§6Debug mode: §aEnabled") && on.contains("[DEBUG] Applied stat 'edge' to crafted IRON_SWORD"), on);
        String off = fixture.run("/mf debug", "craft IRON_SWORD");
        // Turning debug off again stops the [DEBUG] lines for the same craft.
        assertTrue(off.contains("§6Debug mode: §cDisabled") && !off.contains("[DEBUG]"), off);
    }

    @Test
    void tabCompletesTheSubcommandsTheSenderMayUse() throws IOException {
        Fixture fixture = new Fixture(folder, null);
        // A trailing space starts a new empty argument, so every subcommand Steve may use is
        // offered; without op that leaves out reload and debug.
        assertEquals("Completions: [wiki, help, info]\n", fixture.run("tab mf "));
        // After op the first printed line is the op message, so only the second is compared; the
        // mystiforge alias reaches the same completer.
        assertEquals("Completions: [wiki, help, info, reload, debug]\n", fixture.run("op", "tab mystiforge ").split("\n", 2)[1]);
        // The prefix is matched ignoring case, and op from the line above still holds.
        assertEquals("Completions: [reload]\n", fixture.run("tab mf RE"));
        // Nothing is offered once wiki and a space have been typed.
        assertEquals("Completions: []\n", fixture.run("tab mf wiki "));
    }

    @Test
    void craftingGivesAnEligibleItemItsStat() throws IOException {
        Fixture fixture = new Fixture(folder, Fixture.ONE_PER_TYPE);
        // The sword lands in slot 0 and the stick in slot 1.
        fixture.run("craft DIAMOND_SWORD", "craft STICK");
        ItemStack sword = fixture.slot(0);
        // The lore holds the display name, the description in grey italics, one line per attribute
        // and one per effect, with level 2 shown as II.
        assertEquals(List.of("§cEdge", "§7§oKeen", "§8- §7Damage: §f+2.0", "§8- §7Strength II"), Fixture.lore(sword));
        // The attack damage modifier carries the item's whole value with the stat's +2.0 included,
        // while attack speed keeps the sword's -2.4 because edge adds no speed.
        assertEquals(8.0, Fixture.modifier(sword, Attribute.GENERIC_ATTACK_DAMAGE));
        assertEquals(-2.4, Fixture.modifier(sword, Attribute.GENERIC_ATTACK_SPEED));
        // The stat's effects are stored on the item as TYPE:level.
        assertEquals("INCREASE_DAMAGE:2", fixture.effectData(sword));
        // A stick is not on the whitelist, so it gets no meta at all.
        assertFalse(fixture.slot(1).hasItemMeta());
    }

    @Test
    void pickupRollsOnceAndLeavesOtherItemsAlone() throws IOException {
        Fixture fixture = new Fixture(folder, Fixture.ONE_PER_TYPE);
        fixture.run("pickup IRON_HELMET", "pickup DIRT");
        ItemStack helmet = fixture.slot(0);
        // guard has no descriptions, so the lore goes straight from its name to the attribute
        // line.
        assertEquals(List.of("§7Guard", "§8- §7Armor: §f+1.0", "§8- §7Regeneration I"), Fixture.lore(helmet));
        assertEquals(3.0, Fixture.modifier(helmet, Attribute.GENERIC_ARMOR));
        // Toughness is present at 0.0, and the armor modifier is bound to the HEAD slot.
        assertEquals(0.0, Fixture.modifier(helmet, Attribute.GENERIC_ARMOR_TOUGHNESS));
        assertEquals(org.bukkit.inventory.EquipmentSlot.HEAD,
                helmet.getItemMeta().getAttributeModifiers(Attribute.GENERIC_ARMOR).get(0).getSlot());
        assertFalse(fixture.slot(1).hasItemMeta());

        // Picking up a copy that already carries the stat must not roll again; equal lore shows no
        // second stat was added.
        fixture.server.pickup(new Item(helmet.clone()));
        assertEquals(Fixture.lore(helmet), Fixture.lore(fixture.slot(2)));
    }

    @Test
    void lootChestIsRolledOncePerChest() throws IOException {
        Fixture fixture = new Fixture(folder, Fixture.ONE_PER_TYPE);
        // chest fills the chest at those coordinates and open shows what Steve sees; the pickaxe
        // is rolled, the dirt is not.
        String opened = fixture.run("chest 1 64 1 DIAMOND_PICKAXE DIRT", "open 1 64 1");
        assertTrue(opened.contains("Steve opens \"Chest\" (27 slots)\n  [0] DIAMOND_PICKAXE\n      lore: §eDig"), opened);
        // The item keeps its effects and a stats_applied marker in its persistent data.
        assertTrue(opened.contains("data: {mystiforge:effects_data=FAST_DIGGING:2, mystiforge:stats_applied=1}"));
        assertTrue(opened.contains("  [1] DIRT\n"));
        // Refilling a chest that was already opened brings no new roll, so the shovel has no lore,
        // while a chest at other coordinates still rolls.
        String again = fixture.run("close", "chest 1 64 1 IRON_SHOVEL", "open 1 64 1");
        assertTrue(again.contains("[0] IRON_SHOVEL\n") && !again.contains("lore"), again);
        assertTrue(fixture.run("chest 2 64 1 IRON_SHOVEL", "open 2 64 1").contains("[0] IRON_SHOVEL\n      lore: §eDig"));
    }

    @Test
    void equipmentEffectsFollowWhatIsHeldAndWorn() throws IOException {
        Fixture fixture = new Fixture(folder, Fixture.ONE_PER_TYPE);
        // Moving to slot 1 and back to 0 fires held-item events that update effects a tick later;
        // the sword's Strength level 2 shows as amplifier 1, one below its level.
        fixture.run("craft DIAMOND_SWORD", "pickup IRON_HELMET", "hold 1", "hold 0");
        assertEquals(List.of("INCREASE_DAMAGE amplifier 1"), effects(fixture));
        // Holding empty slot 2 drops the sword's effect, and wearing the helmet from slot 1 adds
        // Regeneration level 1 as amplifier 0.
        fixture.run("hold 2", "equip head 1");
        assertEquals(List.of("REGENERATION amplifier 0"), effects(fixture));
        // Quitting removes every effect the plug-in gave.
        fixture.run("quit");
        assertEquals(List.of(), effects(fixture));
    }

    private static List<String> effects(Fixture fixture) {
        // The duration part of each effect's text is cut off, so the check does not depend on how
        // many ticks remain.
        return fixture.server.getPlayer().getActivePotionEffects().stream()
                .map(PotionEffect::toString).map(text -> text.replaceAll(" for .*", "")).toList();
    }
}
