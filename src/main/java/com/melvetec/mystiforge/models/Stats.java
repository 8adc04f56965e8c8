/*
 * Holds one stat definition: its id, the item types it fits, a display name, description lines, a
 * roll chance, attribute values and potion effect levels. The constructor copies each list and map
 * it is given, and every collection getter returns a fresh copy, so callers cannot change the
 * stored collections through either side. Equality and hashing use the id alone.
 */
package com.melvetec.mystiforge.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.potion.PotionEffectType;

public class Stats {

    private final String id;
    private final List<String> types; // Types: ALL, WEAPON, ARMOR, TOOL
    private final String displayName;
    private final List<String> descriptions;
    /**
     * Stored as given with no range check here; ConfigValidator reports stat chances outside (0,
     * 100] when loading stats.yml.
     */
    private final double chance; // Chance (0-100)

    // Attributes (MC Attributes -> Value)
    private final Map<Attribute, Double> attributes;

    // Effects (PotionEffectType -> Level)
    private final Map<PotionEffectType, Integer> effects;

    public Stats(String id, List<String> types, String displayName, List<String> descriptions, double chance,
                 Map<Attribute, Double> attributes, Map<PotionEffectType, Integer> effects) {
        this.id = id;
        this.types = new ArrayList<>(types);
        this.displayName = displayName;
        // A null descriptions list becomes an empty list, so getDescriptions never returns null; a
        // null types, attributes or effects argument makes its copy constructor throw
        // NullPointerException.
        this.descriptions = descriptions != null ? new ArrayList<>(descriptions) : new ArrayList<>();
        this.chance = chance;
        this.attributes = new HashMap<>(attributes);
        this.effects = new HashMap<>(effects);
    }

    public String getId() {
        return id;
    }

    public List<String> getTypes() {
        return new ArrayList<>(types);
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getDescriptions() {
        return new ArrayList<>(descriptions);
    }

    public double getChance() {
        return chance;
    }

    public Map<Attribute, Double> getAttributes() {
        return new HashMap<>(attributes);
    }

    public Map<PotionEffectType, Integer> getEffects() {
        return new HashMap<>(effects);
    }

    public boolean hasAttributes() {
        return !attributes.isEmpty();
    }

    public boolean hasEffects() {
        return !effects.isEmpty();
    }

    /**
     * Returns null rather than 0 when the attribute is absent, so unboxing the result straight
     * into a double would throw.
     */
    public Double getAttributeValue(Attribute attribute) {
        return attributes.get(attribute);
    }

    public Integer getEffectLevel(PotionEffectType effect) {
        return effects.get(effect);
    }

    /**
     * "ALL" accepts any itemType; otherwise the match is exact and case-sensitive, so types
     * [WEAPON] with "weapon" gives false.
     */
    public boolean canApplyToType(String itemType) {
        return types.contains("ALL") || types.contains(itemType);
    }

    @Override
    public String toString() {
        // Only the sizes of the attribute and effect maps are printed, not their contents.
        return "Stats{" +
                "id='" + id + '\'' +
                ", displayName='" + displayName + '\'' +
                ", chance=" + chance +
                ", attributes=" + attributes.size() +
                ", effects=" + effects.size() +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Stats stats = (Stats) obj;
        // Two stats with the same id are equal even if chance or effects differ; a null id would
        // throw here and in hashCode.
        return id.equals(stats.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
