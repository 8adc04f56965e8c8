// Stand-in for the Bukkit API: a potion effect of a type, duration and amplifier.
package org.bukkit.potion;

/**
 * An effect on a player; the amplifier is the level less one.
 */
public class PotionEffect {

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    /**
     * Ambient, particles and icon are dropped here.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles,
                        boolean icon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public String toString() {
        return type + " amplifier " + amplifier + " for " + duration + " ticks";
    }
}
