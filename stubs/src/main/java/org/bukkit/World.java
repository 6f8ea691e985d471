// Stand-in for Paper's API: a world that keeps its time and blocks in memory, and in its folder while the
// server is stopped, with the players who stand in it.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class World {
    /** The non-air blocks, by "x y z". */
    public final Map<String, Block> blocks = new HashMap<>();
    private final String name;
    private final File file;
    long time;
    Location spawn = new Location(this, 0.5, 64, 0.5);

    World(String name, File folder) throws IOException {
        this.name = name;
        file = new File(folder, "world.txt");
        folder.mkdirs();
        if (!file.exists()) return;
        for (String line : Files.readAllLines(file.toPath())) {
            String[] t = line.split(" ");
            switch (t[0]) {
                case "time" -> time = Long.parseLong(t[1]);
                case "spawn" -> spawn = at(t, 1);
                case "block" -> getBlockAt(Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]))
                        .setType(Material.valueOf(t[4]));
                case "player" -> {
                    Player p = Bukkit.server.known(t[1]);
                    p.location = at(t, 2);
                    p.played = true;
                }
            }
        }
    }

    private Location at(String[] t, int i) {
        return new Location(this, Double.parseDouble(t[i]), Double.parseDouble(t[i + 1]), Double.parseDouble(t[i + 2]));
    }

    void save() throws IOException {
        List<String> lines = new ArrayList<>(List.of("time " + time, "spawn " + spawn));
        for (Player p : Bukkit.server.players.values())
            if (p.location != null && p.location.world() == this) lines.add("player " + p.getName() + " " + p.location);
        blocks.forEach((k, b) -> lines.add("block " + k + " " + b.getType()));
        Files.write(file.toPath(), lines);
    }

    public long getFullTime() { return time; }
    /**
     * Always -64 here, whereas Paper gives 0 for a Nether or End world.
     */
    public int getMinHeight() { return -64; }
    public String getName() { return name; }

    public void setSpawnLocation(int x, int y, int z) {
        spawn = new Location(this, x, y, z);
    }

    public Block getBlockAt(int x, int y, int z) {
        Block b = blocks.get(x + " " + y + " " + z);
        return b != null ? b : new Block(this, x, y, z);
    }

    /**
     * Only constructs the class and prints the position; nothing is placed in the world, whereas
     * Paper spawns an actual entity.
     */
    public <T> T spawn(Location at, Class<T> kind) {
        try {
            T entity = kind.getDeclaredConstructor().newInstance();
            System.out.println(kind.getSimpleName() + " spawned at " + at);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
