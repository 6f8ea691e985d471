// Stand-in for a Paper server: it loads the plug-in jars in plugins/, keeps its worlds in folders of their
// names, and lets a person drive players from the console, one command a line (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final File folder;
    final Map<String, World> worlds = new LinkedHashMap<>();
    final Map<UUID, Player> players = new LinkedHashMap<>();
    final PluginManager pluginManager = new PluginManager();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final Map<String, String> usages = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        // A message that is not a TextComponent throws here, and styling and child components are
        // dropped; Paper's console renders any component in full.
        public void sendMessage(Component message) { System.out.println(((TextComponent) message).content()); }
        public boolean isOp() { return true; }
    };

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, n) -> n.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = ""; !line.equals("stop"); ) {
            line = Objects.requireNonNullElse(in.readLine(), "stop").trim();
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }

    /** Loads the plug-in that the loader holds, as its plugin.yml says, and enables it. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name));
        ((Map<String, Map<String, String>>) yml.getOrDefault("commands", Map.of())).forEach((c, info) -> {
            commands.put(c, plugin);
            usages.put(c, info == null ? null : info.get("usage"));
        });
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Runs one console line. */
    public void run(String line) {
        String[] t = line.trim().split("\\s+");
        switch (t[0]) {
            case "" -> { }
            case "join" -> {
                Player p = known(t[1]);
                if (p.location == null) p.location = mainWorld().spawn;
                p.online = true;
                pluginManager.callEvent(new PlayerJoinEvent(p));
                p.played = true;
            }
            case "quit" -> online(t[1]).online = false;
            case "op" -> known(t[1]).op = true;
            case "tick" -> {
                for (long n = Long.parseLong(t[1]); n > 0; n--) {
                    worlds.values().forEach(w -> w.time++);
                    scheduler.tick();
                }
            }
            case "break" -> {
                Player p = online(t[1]);
                Block b = p.location.world().getBlockAt(Integer.parseInt(t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4]));
                BlockBreakEvent event = new BlockBreakEvent(b, p);
                pluginManager.callEvent(event);
                // The block only turns to air here; Paper can also drop its items when the event
                // is not cancelled.
                if (!event.isCancelled()) b.setType(Material.AIR);
            }
            case "respawn" -> {
                Player p = online(t[1]);
                PlayerRespawnEvent event = new PlayerRespawnEvent(p.location.world().spawn);
                pluginManager.callEvent(event);
                p.teleport(event.getRespawnLocation());
            }
            case "block" -> {
                Block b = mainWorld().getBlockAt(Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]));
                System.out.println(b.getType() + (b.getState() instanceof Chest c ? " " + c.getInventory() : ""));
            }
            case "look" -> {
                Player p = online(t[1]);
                System.out.println(p.name + " at " + p.location + " in " + p.location.world().getName() + ", sidebar " + p.getScoreboard());
            }
            case "stop" -> {
                plugins.forEach(JavaPlugin::onDisable);
                try {
                    for (World w : worlds.values()) w.save();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            default -> {
                boolean fromConsole = t[0].startsWith("/");
                command(fromConsole ? console : online(t[0]), Arrays.copyOfRange(t, fromConsole ? 0 : 1, t.length));
            }
        }
    }

    private void command(CommandSender sender, String[] t) {
        String name = t.length == 0 ? "" : t[0].substring(1).toLowerCase();
        JavaPlugin plugin = commands.get(name);
        if (plugin == null || !t[0].startsWith("/")) {
            sender.sendMessage(Component.text("Unknown command: " + String.join(" ", t)));
        } else if (!plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(t, 1, t.length)) && usages.get(name) != null) {
            sender.sendMessage(Component.text(usages.get(name)));
        }
    }

    /** The player of that name, known from now on. A player's UUID comes from the name, as offline mode gives it. */
    Player known(String name) {
        return players.computeIfAbsent(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)),
                id -> new Player(id, name));
    }

    private Player online(String name) {
        Player p = Bukkit.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    /** The first world made, where players start and where the console's block coordinates lie. */
    private World mainWorld() {
        return worlds.values().iterator().next();
    }

    World world(String name) {
        try {
            World w = worlds.get(name);
            if (w == null) worlds.put(name, w = new World(name, new File(folder, name)));
            return w;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
