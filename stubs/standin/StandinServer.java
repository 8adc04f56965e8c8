// Stand-in for a Minecraft server: loads the plug-in, lets one player join, acts on console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The host's part: the plug-in, one player named Steve, the console and the world "world".
 */
public class StandinServer {

    private static final List<String> EQUIPMENT = List.of("feet", "legs", "chest", "head", "offhand");

    private final File folder;
    private final Server server;
    private final World world = new World("world");
    private final CommandSender console;
    private Player player;
    private JavaPlugin plugin;

    /**
     * A server whose folder holds plugins/, printing to out.
     */
    public StandinServer(File folder, PrintStream out) {
        this.folder = folder;
        this.server = new Server(out);
        this.console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                server.print("[to console] " + message);
            }

            @Override
            public boolean hasPermission(String name) {
                return server.getPluginManager().hasPermission(name, true);
            }

            @Override
            public String getName() {
                return "CONSOLE";
            }
        };
    }

    /**
     * Starts the server in the folder named by the first argument (run by default) and acts on
     * each line of standard input until stop or its end.
     */
    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandinServer standin = new StandinServer(new File(args.length > 0 ? args[0] : "run"), out);
        standin.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) {
            if (!line.isBlank()) {
                out.println("> " + line);
                running = standin.handle(line);
            }
        }
        if (running) {
            standin.handle("stop");
        }
    }

    /**
     * Loads the plug-in as a server does, enables it, and lets the player join.
     */
    public void start() {
        PluginDescriptionFile description;
        try (InputStream in = StandinServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
            plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load plugin.yml", e);
        }
        plugin.init(server, description, new File(folder, "plugins/" + description.getName()));
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            Object aliases = command.getValue().getOrDefault("aliases", List.of());
            server.register(new PluginCommand(command.getKey(), aliases instanceof List
                    ? ((List<?>) aliases).stream().map(String::valueOf).toList() : List.of(aliases.toString()), plugin));
        }
        PluginManager pluginManager = server.getPluginManager();
        description.getPermissions().forEach((name, permission) ->
                pluginManager.addPermission(name, String.valueOf(permission.getOrDefault("default", "op"))));
        pluginManager.enablePlugin(plugin);
        player = new Player(server, "Steve");
        server.getOnlinePlayers().add(player);
        server.print("Steve joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Acts on one console line, then lets one tick pass.
     * @return false once the server has stopped
     */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("stop")) {
                server.getPluginManager().disablePlugin(plugin);
                server.print("Server stopped");
                return false;
            }
            if (!words[0].equals("console") && !words[0].equals("wait") && !player.isOnline()) {
                server.print("Steve is not online");
                return true;
            }
            act(line.stripLeading(), words);
        } catch (RuntimeException e) {
            server.print("Cannot do \"" + line.trim() + "\": " + e);
        }
        // Exactly one tick passes after each line, even one that failed, while a real server runs
        // its own ticks at 20 a second; only wait lets more pass.
        server.getScheduler().advance(1);
        return true;
    }

    private void act(String line, String[] words) {
        PluginManager pluginManager = server.getPluginManager();
        PlayerInventory inventory = player.getInventory();
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "console":
                server.dispatchCommand(console, rest);
                break;
            case "tab":
                server.print("Completions: " + server.tabComplete(player, line.substring(4)));
                break;
            case "op":
            case "deop":
                player.setOp(words[0].equals("op"));
                server.print("Steve is " + (player.isOp() ? "now" : "no longer") + " an operator");
                break;
            case "craft":
                ItemStack result = new ItemStack(Material.valueOf(words[1]));
                // Ten slots match a real crafting table, with the result in slot 0 and a grid of
                // nine, but here the grid stays empty and only the result is filled.
                InventoryView crafting = new InventoryView(player, Bukkit.createInventory(null, 10, "Crafting"));
                crafting.setItem(0, result.clone());
                CraftItemEvent craft = new CraftItemEvent(new Recipe(result), crafting);
                pluginManager.callEvent(craft);
                if (!craft.isCancelled()) {
                    give(craft.getCurrentItem());
                }
                break;
            case "pickup":
                Item dropped = new Item(new ItemStack(Material.valueOf(words[1])));
                pickup(dropped);
                break;
            case "chest":
                Block block = blockAt(words);
                block.setType(Material.CHEST);
                for (int i = 4; i < words.length; i++) {
                    ((Chest) block.getState()).getInventory().setItem(i - 4, new ItemStack(Material.valueOf(words[i])));
                }
                server.print("Placed a chest at " + words[1] + " " + words[2] + " " + words[3]);
                break;
            case "open":
                Block clicked = blockAt(words);
                PlayerInteractEvent interact = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, clicked);
                pluginManager.callEvent(interact);
                if (interact.isCancelled() || !(clicked.getState() instanceof Chest)) {
                    server.print("Steve right-clicks " + clicked.getType());
                } else {
                    player.openInventory(((Chest) clicked.getState()).getInventory());
                }
                break;
            case "click":
                click(Integer.parseInt(words[1]));
                break;
            case "close":
                player.closeInventory();
                break;
            case "hold":
                pluginManager.callEvent(new PlayerItemHeldEvent(player));
                inventory.setHeldItemSlot(Integer.parseInt(words[1]));
                server.print("Steve holds " + Objects.toString(inventory.getItemInMainHand(), "nothing"));
                break;
            case "equip":
                if (!EQUIPMENT.contains(words[1])) {
                    throw new IllegalArgumentException("equip takes one of " + EQUIPMENT);
                }
                // Armor is swapped straight between slots, and only a close of a five-slot
                // crafting view is fired, whereas a real server fires InventoryClickEvent for each
                // move in the player's inventory.
                int equipmentSlot = 36 + EQUIPMENT.indexOf(words[1]);
                int from = Integer.parseInt(words[2]);
                ItemStack worn = inventory.getItem(equipmentSlot);
                inventory.setItem(equipmentSlot, inventory.getItem(from));
                inventory.setItem(from, worn);
                server.print("Steve puts on " + words[1] + ": " + inventory.getItem(equipmentSlot));
                pluginManager.callEvent(new InventoryCloseEvent(
                        new InventoryView(player, Bukkit.createInventory(null, 5, "Crafting"))));
                break;
            case "wait":
                server.getScheduler().advance(Long.parseLong(words[1]));
                break;
            case "show":
                server.print("Steve holds slot " + inventory.getHeldItemSlot() + "; " + inventory);
                server.print("Effects: " + player.getActivePotionEffects());
                break;
            case "quit":
                pluginManager.callEvent(new PlayerQuitEvent(player));
                server.getOnlinePlayers().remove(player);
                server.print("Steve left the game");
                break;
            default:
                if (line.startsWith("/")) {
                    server.dispatchCommand(player, line.substring(1));
                } else {
                    server.print("Unknown line; see the README for the lines the console takes");
                }
        }
    }

    /**
     * Drops the item entity at the player's feet and lets the player pick it up.
     */
    public void pickup(Item dropped) {
        EntityPickupItemEvent pickup = new EntityPickupItemEvent(player, dropped);
        server.getPluginManager().callEvent(pickup);
        if (!pickup.isCancelled()) {
            give(dropped.getItemStack());
        }
    }

    private void click(int rawSlot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            server.print("Steve has no inventory open");
            return;
        }
        // A click that is not cancelled moves the item straight into the player's first free slot,
        // as a shift-click does in the game, not onto the cursor as a plain click would.
        InventoryClickEvent click = new InventoryClickEvent(view, rawSlot);
        server.getPluginManager().callEvent(click);
        ItemStack item = view.getItem(rawSlot);
        if (!click.isCancelled() && item != null) {
            view.setItem(rawSlot, null);
            give(item);
        }
        InventoryView open = player.getOpenInventory();
        server.print(open == null ? "Steve has no inventory open" : "Steve has \"" + open.getTitle() + "\" open");
    }

    private Block blockAt(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /**
     * Puts the item into the player's first free slot of 0-35 and prints it.
     */
    private void give(ItemStack item) {
        PlayerInventory inventory = player.getInventory();
        // Only empty slots are tried, so an item never joins a partial stack of its kind as it
        // would in the game; the inventory counts as full once all 36 slots are taken.
        for (int slot = 0; slot < 36; slot++) {
            if (inventory.getItem(slot) == null) {
                inventory.setItem(slot, item);
                server.print("Steve gets in slot " + slot + ": " + item.toString().replace("\n", "\n    "));
                return;
            }
        }
        server.print("Steve's inventory is full");
    }
}
