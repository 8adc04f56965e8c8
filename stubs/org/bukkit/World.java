// Stand-in for the Bukkit API: a world, holding the blocks that have been set in it.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * A named world of blocks; a block that was never set is air.
 */
public class World {

    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The block at that position, the same object on every call.
     */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, position -> new Block(this, x, y, z));
    }
}
