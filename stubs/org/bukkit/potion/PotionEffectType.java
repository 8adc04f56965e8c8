// Stand-in for the Bukkit API: the game's potion effects as of 1.20.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * An effect, with its legacy API name (such as INCREASE_DAMAGE) and its game key (strength).
 */
public final class PotionEffectType {

    private static final String EFFECTS = "SPEED:speed SLOW:slowness FAST_DIGGING:haste "
            + "SLOW_DIGGING:mining_fatigue INCREASE_DAMAGE:strength HEAL:instant_health HARM:instant_damage "
            + "JUMP:jump_boost CONFUSION:nausea REGENERATION:regeneration DAMAGE_RESISTANCE:resistance "
            + "FIRE_RESISTANCE:fire_resistance WATER_BREATHING:water_breathing INVISIBILITY:invisibility "
            + "BLINDNESS:blindness NIGHT_VISION:night_vision HUNGER:hunger WEAKNESS:weakness POISON:poison "
            + "WITHER:wither HEALTH_BOOST:health_boost ABSORPTION:absorption SATURATION:saturation "
            + "GLOWING:glowing LEVITATION:levitation LUCK:luck UNLUCK:unluck SLOW_FALLING:slow_falling "
            + "CONDUIT_POWER:conduit_power DOLPHINS_GRACE:dolphins_grace BAD_OMEN:bad_omen "
            + "HERO_OF_THE_VILLAGE:hero_of_the_village DARKNESS:darkness";
    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();

    static {
        for (String effect : EFFECTS.split(" ")) {
            String[] names = effect.split(":");
            BY_NAME.put(names[0], new PotionEffectType(names[0], NamespacedKey.minecraft(names[1])));
        }
    }

    private final String name;
    private final NamespacedKey key;

    private PotionEffectType(String name, NamespacedKey key) {
        this.name = name;
        this.key = key;
    }

    /**
     * The effect of that legacy name, in any case, or null.
     */
    public static PotionEffectType getByName(String name) {
        // A null name throws NullPointerException here from toUpperCase, whereas Bukkit checks the
        // argument first and throws IllegalArgumentException.
        return BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }

    public String getName() {
        return name;
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return name;
    }
}
