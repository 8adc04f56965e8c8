// Stand-in for the Bukkit API: a block at a position of a world.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/**
 * A block; a chest block carries a Chest state.
 */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private BlockState state;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    /**
     * Sets the type; a chest starts empty, and any other type holds no state.
     */
    public void setType(Material type) {
        this.type = type;
        this.state = type == Material.CHEST ? new Chest() : null;
    }

    /**
     * Null for a non-chest here; Bukkit always returns a state.
     */
    public BlockState getState() {
        return state;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
