/*
 * Checks the rules under the jobs one at a time: weighted stat rolls, config validation, lore
 * formatting, slot lookup, language fallbacks, randomize switches, effect stacking and Roman
 * numerals. Most tests start a Fixture, then either edit a file in the data folder and reload it
 * through loadConfigurations or loadLanguageFiles, or call a manager or utility directly. The
 * validator tests pass YAML text through Fixture.yaml, so it is read the way the plug-in's loaders
 * read it.
 */
package com.melvetec.mystiforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvetec.mystiforge.managers.LanguageManager;
import com.melvetec.mystiforge.managers.StatsManager;
import com.melvetec.mystiforge.models.Stats;
import com.melvetec.mystiforge.utils.ConfigValidator;
import com.melvetec.mystiforge.utils.EquipmentSlotMapper;
import com.melvetec.mystiforge.utils.ItemStatsApplier;
import com.melvetec.mystiforge.utils.ItemTypeChecker;
import com.melvetec.mystiforge.utils.RomanNumerals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that the jobs rest on, in the plug-in as the stand-in server loads it.
 */
class RulesTest {

    @TempDir
    Path folder;

    @Test
    void randomStatIsWeightedByChanceAndFilteredByType() throws IOException {
        // Two WEAPON stats weigh 60 and 20 and one ARMOR stat 20, so a WEAPON roll picks heavy
        // with odds of 60/80, that is 75%.
        Fixture fixture = new Fixture(folder, "stats:\n"
                + "  heavy: {type: [WEAPON], display-name: h, chance: 60, effects: {SPEED: 1}}\n"
                + "  light: {type: [WEAPON], display-name: l, chance: 20, effects: {SPEED: 1}}\n"
                + "  plate: {type: [ARMOR], display-name: p, chance: 20, effects: {SPEED: 1}}\n");
        StatsManager stats = fixture.plugin().getStatsManager();
        Map<String, Integer> counts = new HashMap<>();
        // 2000 rolls expect about 1500 heavy; the bounds of 1350 and 1650 leave room for chance.
        for (int i = 0; i < 2000; i++) {
            counts.merge(stats.getRandomStatForType("WEAPON").getId(), 1, Integer::sum);
        }
        // Every roll was heavy or light, so the ARMOR stat never enters a WEAPON roll.
        assertEquals(2000, counts.get("heavy") + counts.get("light"), counts.toString());
        assertTrue(counts.get("heavy") > 1350 && counts.get("heavy") < 1650, counts.toString());
        assertEquals("plate", stats.getRandomStatForType("ARMOR").getId());
        // No TOOL stat exists, so the roll returns null instead of a stat of another type.
        assertNull(stats.getRandomStatForType("TOOL"));
        // ALL matches any type, while type names are compared case-sensitively, so weapon does not
        // match WEAPON.
        assertTrue(new Stats("a", List.of("ALL"), "a", null, 1, Map.of(), Map.of()).canApplyToType("TOOL"));
        assertFalse(new Stats("w", List.of("WEAPON"), "w", null, 1, Map.of(), Map.of()).canApplyToType("weapon"));
    }

    @Test
    void validatorFailsOnErrorsAndOnlyWarnsOnWarnings() throws IOException {
        Fixture fixture = new Fixture(folder, null);
        ConfigValidator validator = new ConfigValidator(fixture.plugin());

        // A missing type or display-name and a very high effect level are only warnings, so the
        // stats still validate.
        assertTrue(validator.validateStatsConfig(fixture.yaml("stats:\n  a: {chance: 5, effects: {SPEED: 300}}\n")));
        assertEquals(List.of("Stat 'a' missing type, defaulting to ALL", "Stat 'a' missing display-name, using ID as fallback",
                "Stat 'a' effect 'SPEED' has very high level: 300"), validator.getWarnings());

        // Each of these is an error, reported in order: a lower-case type, a chance above 100, a
        // non-numeric attribute value and an unknown effect name.
        assertFalse(validator.validateStatsConfig(fixture.yaml("stats:\n  b: {type: [weapon], display-name: b,"
                + " chance: 101, attributes: {generic_armor: x}, effects: {FLYING: 1}}\n")));
        assertEquals(List.of("Stat 'b' has invalid type: weapon (must be ALL, ARMOR, WEAPON, or TOOL)",
                "Stat 'b' has invalid chance: 101.0 (must be between 0.1 and 100)",
                "Stat 'b' attribute 'generic_armor' has invalid value type", "Stat 'b' has invalid effect: FLYING"),
                validator.getErrors());
        // A file without a stats section fails as well.
        assertFalse(validator.validateStatsConfig(fixture.yaml("other: 1\n")));

        // A quoted 'yes' is a string rather than a boolean, 30 is no multiple of 9, lower-case
        // stone is no material name and WAIST is no slot.
        assertFalse(validator.validateConfig(fixture.yaml("item-randomize: {on-craft: 'yes', on-pickup: true,"
                + " on-loot-chest: true}\ngui: {size: 30, fill-item: stone}\ntype: {ARMOR: {IRON_HELMET: WAIST}}\n")));
        assertEquals(List.of("Configuration item-randomize.on-craft must be true or false",
                "Invalid GUI size: 30 (must be multiple of 9, between 18 and 54)", "Invalid fill item material: stone",
                "Invalid slot 'WAIST' for material 'IRON_HELMET' in ARMOR category"), validator.getErrors());
        // Missing sections and categories only warn, and defaults are used in their place.
        assertTrue(validator.getWarnings().containsAll(List.of("Missing 'lore-format' section, using defaults",
                "Missing 'messages' section, using defaults", "Missing type category: WEAPON")));
        // Each call starts with fresh lists: only this call's size error is reported, and an empty
        // type section raises no error.
        assertFalse(validator.validateConfig(fixture.yaml("gui: {size: 9}\ntype: {}\n")));
        assertEquals(List.of("Invalid GUI size: 9 (must be multiple of 9, between 18 and 54)"), validator.getErrors());
        // Without a type section validation fails, since the whitelist is required.
        assertFalse(validator.validateConfig(fixture.yaml("debug: {enabled: true}\n")));
        assertEquals(List.of("Missing 'type' section - item type whitelist is required"), validator.getErrors());
    }

    @Test
    void loreFormatExpandsEachPlaceholderGroup() throws IOException {
        Fixture fixture = new Fixture(folder, null);
        Path config = fixture.data.resolve("config.yml");
        // The lore-format list up to its blank line is swapped for one that uses each placeholder
        // group and ends with a plain line.
        Files.writeString(config, Files.readString(config).replaceAll("(?s)lore-format:.*?\n\n",
                "lore-format: ['&l%display_name%', '%description%', '%attributes%=%attributes_value%',"
                        + " '%effects% %level_decimal_numeral%/%level_roman_numeral%', plain]\n\n"));
        // Reloading the configuration makes the new format apply before the stat is added.
        fixture.plugin().loadConfigurations();
        ItemStack sword = new ItemStack(Material.IRON_SWORD);
        ItemMeta meta = sword.getItemMeta();
        // This existing lore must stay ahead of the stat's lines.
        meta.setLore(List.of("old"));
        sword.setItemMeta(meta);
        Stats stat = new Stats("s", List.of("WEAPON"), "&cName", List.of("d1", "d2"), 10,
                Map.of(Attribute.GENERIC_ATTACK_SPEED, -1.5), Map.of(PotionEffectType.getByName("INCREASE_DAMAGE"), 4));

        ItemStatsApplier applier = new ItemStatsApplier(fixture.plugin());
        ItemStack result = applier.applyStatsToItem(sword, stat);
        // Colour codes are translated after substitution, so &l and &cName give §l§c; each
        // description and attribute gets its own line, and level 4 shows both as 4 and as IV.
        assertEquals(List.of("old", "§l§cName", "d1", "d2", "Attack Speed=-1.5", "Strength 4/IV", "plain"),
                Fixture.lore(result));
        // The attribute adds to the sword's default attack speed: -2.4 plus -1.5 gives -3.9.
        assertEquals(-3.9, Fixture.modifier(result, Attribute.GENERIC_ATTACK_SPEED), 1e-9);
        // getEffectData reads the stored effects back as a map of type to level.
        assertEquals(Map.of(PotionEffectType.getByName("INCREASE_DAMAGE"), 4), applier.getEffectData(result));

        Stats bare = new Stats("b", List.of("ALL"), "Bare", null, 10, Map.of(), Map.of());
        // With no description, attribute or effect, those template lines vanish, leaving only the
        // name and the plain line.
        assertEquals(List.of("§lBare", "plain"), Fixture.lore(applier.applyStatsToItem(new ItemStack(Material.BOW), bare)));
    }

    @Test
    void slotsComeFromTheWhitelistThenFromTheMaterialName() throws IOException {
        Fixture fixture = new Fixture(folder, null);
        Path config = fixture.data.resolve("config.yml");
        // The new whitelist mixes an explicit slot, an empty slot, a lower-case slot and an
        // unknown slot.
        Files.writeString(config, Files.readString(config).replaceAll("(?s)\ntype:.*", "\ntype:\n"
                + "  ARMOR: {IRON_HELMET: HEAD, LEATHER_BOOTS: ''}\n  WEAPON: {BOW: offhand, IRON_SWORD: WAIST}\n"));
        fixture.plugin().loadConfigurations();
        ItemTypeChecker checker = fixture.plugin().getItemTypeChecker();

        assertEquals(EquipmentSlot.HEAD, checker.getEquipmentSlot(new ItemStack(Material.IRON_HELMET)));
        // An empty slot name falls back to the slot given by the material name.
        assertEquals(EquipmentSlot.FEET, checker.getEquipmentSlot(new ItemStack(Material.LEATHER_BOOTS)));
        assertEquals("FEET", checker.getEquipmentSlotName(new ItemStack(Material.LEATHER_BOOTS)));
        // Slot names are read without regard to case, so offhand gives OFF_HAND, while the unknown
        // WAIST leaves the sword in HAND.
        assertEquals(EquipmentSlot.OFF_HAND, checker.getEquipmentSlot(new ItemStack(Material.BOW)));
        assertEquals(EquipmentSlot.HAND, checker.getEquipmentSlot(new ItemStack(Material.IRON_SWORD)));
        assertEquals("WEAPON", checker.getItemType(new ItemStack(Material.BOW)));
        assertTrue(checker.isItemOfType(new ItemStack(Material.IRON_HELMET), "ALL"));
        // Only whitelisted materials qualify, so DIAMOND_HELMET, left out here, is not eligible.
        assertFalse(checker.isEligibleForStats(new ItemStack(Material.DIAMOND_HELMET)));
        assertNull(checker.getItemType(new ItemStack(Material.DIRT)));
        // The counts follow the new whitelist, two materials per category.
        assertEquals(Map.of("ARMOR", 2, "WEAPON", 2), checker.getWhitelistStats());

        // boots is accepted as a slot name even though EquipmentSlot has no such constant, while
        // WAIST is rejected.
        assertTrue(EquipmentSlotMapper.isValidSlot("boots"));
        assertFalse(EquipmentSlotMapper.isValidSlot("WAIST"));
        assertEquals(EquipmentSlot.HEAD, EquipmentSlotMapper.getDefaultSlotForMaterial("TURTLE_HELMET"));
    }

    @Test
    void namesAndMessagesFallBackWhenTheLanguageFilesLackThem() throws IOException {
        Fixture fixture = new Fixture(folder, null);
        // The effects file is overwritten so it holds only INCREASE_DAMAGE, renamed to Power.
        Files.writeString(fixture.data.resolve("languages/effects.yml"), "effects:\n  INCREASE_DAMAGE: Power\n");
        LanguageManager language = fixture.plugin().getLanguageManager();
        // Names are read when the files load, so the edit shows only after loadLanguageFiles.
        assertEquals("Strength", language.getEffectName(PotionEffectType.getByName("INCREASE_DAMAGE")));
        language.loadLanguageFiles();

        assertEquals("Power", language.getEffectName(PotionEffectType.getByName("INCREASE_DAMAGE")));
        // An effect missing from the file falls back to a readable name, here Fast Digging.
        assertEquals("Fast Digging", language.getEffectName(PotionEffectType.getByName("FAST_DIGGING")));
        // attributes.yml was left untouched, so its Damage name still applies.
        assertEquals("Damage", language.getAttributeName(Attribute.GENERIC_ATTACK_DAMAGE));
        // Messages are returned with colour codes translated, and an unknown key yields a
        // not-found message that names it.
        assertEquals("§cYou don't have permission to open the stats wiki.", language.getMessage("no-permission"));
        assertEquals("§aOpened the MystiForge stats wiki.", language.getMessage("wiki-opened"));
        assertEquals("§cMessage not found: nope", language.getMessage("nope"));
    }

    @Test
    void randomizeTriggersCanBeTurnedOff() throws IOException {
        Fixture fixture = new Fixture(folder, Fixture.ONE_PER_TYPE);
        Path config = fixture.data.resolve("config.yml");
        // Each true followed by another on- key becomes false, and on-loot-chest is switched off
        // by name.
        Files.writeString(config, Files.readString(config).replaceAll(": true\n  on-", ": false\n  on-")
                .replace("on-loot-chest: true", "on-loot-chest: false"));
        String output = fixture.run("op", "/mf reload", "craft IRON_SWORD", "pickup IRON_HELMET",
                "chest 0 0 0 IRON_AXE", "open 0 0 0");
        // With the triggers off, the crafted sword, the picked-up helmet and the chest's axe all
        // stay without lore.
        assertFalse(output.contains("lore"), output);
    }

    @Test
    void theHighestLevelOfAnEffectWins() throws IOException {
        // Three stats give SPEED at levels 1, 3 and 2, one per item type, so each crafted item
        // carries a known level.
        Fixture fixture = new Fixture(folder, "stats:\n"
                + "  w: {type: [WEAPON], display-name: w, chance: 1, effects: {SPEED: 1}}\n"
                + "  t: {type: [TOOL], display-name: t, chance: 1, effects: {SPEED: 3}}\n"
                + "  a: {type: [ARMOR], display-name: a, chance: 1, effects: {SPEED: 2}}\n");
        // The sword stays in held slot 0, the pickaxe goes to the off hand and the helmet to the
        // head.
        fixture.run("craft IRON_SWORD", "craft IRON_PICKAXE", "craft IRON_HELMET", "equip offhand 1", "equip head 2");
        // Only one SPEED effect is active, at amplifier 2, which is level 3 from the pickaxe, the
        // highest of the three.
        assertEquals(2, fixture.server.getPlayer().getActivePotionEffects().iterator().next().getAmplifier());
    }

    @Test
    void romanNumeralsConvertBothWays() {
        assertEquals("XIV", RomanNumerals.toRoman(14));
        assertEquals("MMMCMXCIX", RomanNumerals.toRoman(3999));
        // Numbers from 1 to 3999 become numerals, while 4000 and 0 come back as plain digits.
        assertEquals("4000", RomanNumerals.toRoman(4000));
        assertEquals("0", RomanNumerals.toRoman(0));
        // Parsing ignores case and gives -1 when a letter is invalid, and an empty string is not a
        // valid numeral.
        assertEquals(1994, RomanNumerals.fromRoman("mcmxciv"));
        assertEquals(-1, RomanNumerals.fromRoman("XIVZ"));
        assertFalse(RomanNumerals.isValidRoman(""));
        // Effect level 10 still becomes X while 11 stays in digits, and formatLevel with false
        // keeps digits.
        assertEquals("X", RomanNumerals.getEffectLevel(10));
        assertEquals("11", RomanNumerals.getEffectLevel(11));
        assertEquals("3", RomanNumerals.formatLevel(3, false));
    }
}
