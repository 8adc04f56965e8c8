// Stand-in for the Bukkit API: the types that persistent data is stored as.
package org.bukkit.persistence;

/**
 * A stored type; P is its primitive form and C the form that callers use.
 */
public final class PersistentDataType<P, C> {

    /**
     * Bukkit defines many more types.
     */
    public static final PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>(Byte.class);
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);

    private final Class<C> complexType;

    private PersistentDataType(Class<C> complexType) {
        this.complexType = complexType;
    }

    public Class<C> getComplexType() {
        return complexType;
    }
}
