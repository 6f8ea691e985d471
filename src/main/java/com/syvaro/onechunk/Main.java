package com.syvaro.onechunk;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Main extends JavaPlugin implements Listener {

    private static final String WORLD_NAME = "mundo_vacio";
    private static final String DATA_FILE = "data.yml";

    // Constantes del chunk
    private static final int TOP_Y = 250;
    private static final int CHUNK = 16;
    private static final int RADIO_SPAWN = 3;   // plataforma de 7x7
    private static final int CAPAS_INICIALES = 2; // base de bloques al crear el chunk

    // 1 día de progresión = 24.000 ticks de MINECRAFT (un día completo del mundo)
    private static final long TICKS_POR_DIA = 24000L;

    /**
     * Every member UUID maps to its island, and all members of one island share the same instance.
     */
    private final Map<UUID, DatosChunk> chunks = new HashMap<>();
    /**
     * Maps the invited player's UUID to the UUID of the host who invited them.
     */
    private final Map<UUID, UUID> invitaciones = new HashMap<>(); // invitado -> anfitrión
    private final List<Material> poolBloques = new ArrayList<>();
    private final List<Material> poolItems = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Number of islands created so far, which is also the slot index for the next island's baseX.
     */
    private int contador = 0;
    private YamlConfiguration lang; // idioma cargado (config "idioma": en/es, sin recompilar)

    @Override
    public void onEnable() {
        // Language loads first because every message goes through lang. The pools are built before
        // any island can be filled.
        saveDefaultConfig();
        cargarIdioma();
        construirPools();
        generarMundo();
        cargarDatos();

        Bukkit.getPluginManager().registerEvents(this, this);

        // Ticker cada 5s (100 ticks): detecta tiempo de Minecraft transcurrido y
        // otorga días.
        Bukkit.getScheduler().runTaskTimer(this, this::tick, 100L, 100L);
    }

    @Override
    public void onDisable() {
        guardarDatos();
    }

    // --- Eventos ---

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        mostrarBienvenida(player);
        Location spawn = getSpawnPlataforma();
        // Only first-time players are moved, so returning players keep their position.
        if (spawn != null && !player.hasPlayedBefore()) {
            player.teleport(spawn);
        }
        // Al entrar, sincroniza la base de tiempo para no "saltar" días por tiempo ocioso
        DatosChunk d = chunks.get(player.getUniqueId());
        World w = mundo();
        if (d != null && w != null) {
            // Setting the baseline to the current day means time spent offline grants no days. For
            // a shared island, any member joining resets the baseline for everyone on it.
            d.ultimoDiaMc = w.getFullTime() / TICKS_POR_DIA;
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Location spawn = getSpawnPlataforma();
        if (spawn != null) event.setRespawnLocation(spawn);
    }

    /**
     * Protege la plataforma de spawn para que los jugadores no puedan romperla.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (esZonaSpawn(event.getBlock())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(c("spawn.no-romper"));
        }
    }

    // --- Progresión por días ---

    /**
     * Tick periódico: evalúa el tiempo de Minecraft para todos los jugadores y
     * otorga los días que correspondan. Contar por diferencia (y no por ocurrencias)
     * evita perder días si el servidor va lento.
     */
    private void tick() {
        World w = mundo();
        if (w != null) {
            // Whole Minecraft days since the world began, at 24000 ticks per day.
            long diaMc = w.getFullTime() / TICKS_POR_DIA;
            for (Player p : Bukkit.getOnlinePlayers()) {
                DatosChunk d = chunks.get(p.getUniqueId());
                if (d == null) continue;
                // Members of one island share a single DatosChunk. The first online member reached
                // here catches up every missed day, with one avanzarDia call per day, so only that
                // player sees the messages. Other members then find ultimoDiaMc already current.
                // The counter keeps advancing after the maximum day, while avanzarDia returns
                // early.
                while (d.ultimoDiaMc < diaMc) {
                    d.ultimoDiaMc++;
                    avanzarDia(p);
                }
            }
        }
        actualizarScoreboard();
    }

    /** Muestra el día de cada jugador en un sidebar (scoreboard). */
    private void actualizarScoreboard() {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        if (manager == null) return;
        Scoreboard board = manager.getNewScoreboard();
        Objective obj = board.registerNewObjective("dias", Criteria.DUMMY,
                c("scoreboard.titulo").color(NamedTextColor.GOLD));
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);
        for (Player p : Bukkit.getOnlinePlayers()) {
            DatosChunk d = chunks.get(p.getUniqueId());
            obj.getScore(p.getName()).setScore(d != null ? d.dia : 0);
        }
        // A fresh scoreboard is built every 5 seconds. Assigning it replaces whatever scoreboard
        // each online player had.
        for (Player p : Bukkit.getOnlinePlayers()) p.setScoreboard(board);
    }

    /** Avanza un día completo: añade capas, anuncia y, en el día máximo, otorga la recompensa. */
    private void avanzarDia(Player p) {
        DatosChunk d = chunks.get(p.getUniqueId());
        if (d == null) return;
        int maxDias = getConfig().getInt("dias-maximos", 100);
        // Once the maximum is reached, further days are ignored, including nextday.
        if (d.dia >= maxDias) return; // ya terminó

        d.dia++;
        anadirCapas(d);

        p.sendMessage(c("dia.avance", "dia", d.dia));
        p.showTitle(Title.title(c("dia.titulo", "dia", d.dia), c("dia.subtitulo"),
                Title.Times.times(Duration.ofMillis(300), Duration.ofSeconds(2), Duration.ofMillis(500))));

        if (d.dia >= maxDias) {
            p.sendMessage(c("dia.maximo", "max", maxDias));
            finalizarIsla(p, d);
        }
        // The file is saved once per granted day, so catching up N days writes it N times.
        guardarDatos();
    }

    /**
     * Añade las capas del día bajo las capas iniciales del chunk (la capa más alta
     * empieza en Y=247 el día 1). Cada capa es de UN material al azar. Si toca un
     * cofre, esa capa es piedra con cofres con loot aleatorio.
     */
    private void anadirCapas(DatosChunk d) {
        World w = mundo();
        if (w == null) return;
        int capas = getConfig().getInt("capas-por-dia", 3);
        // With TOP_Y 250 and two starting layers, day 1 begins at 250 - 2 - 1 =
        // 247. With 3 layers per day, day 1 fills 247, 246 and 245, and day 2 begins at 244. Each
        // day stacks directly under the previous one.
        int startY = (TOP_Y - CAPAS_INICIALES - 1) - (d.dia - 1) * capas; // 247 el día 1

        for (int i = 0; i < capas; i++) {
            int y = startY - i;
            // Layers that would fall below the world minimum are skipped.
            if (y < w.getMinHeight()) break;
            // CHEST in the pool is a marker for a treasure layer, not a layer of chests.
            Material mat = poolBloques.get(random.nextInt(poolBloques.size()));
            if (mat == Material.CHEST) {
                ponerCofresTesoro(w, d.baseX, y, d.baseZ);
            } else {
                rellenarCapa(w, d.baseX, y, d.baseZ, mat);
            }
        }
    }

    private void rellenarCapa(World w, int baseX, int y, int baseZ, Material mat) {
        for (int x = 0; x < CHUNK; x++)
            for (int z = 0; z < CHUNK; z++)
                w.getBlockAt(baseX + x, y, baseZ + z).setType(mat, false);
    }

    /** Cofres con loot completamente aleatorio del pool de items. */
    private void ponerCofresTesoro(World w, int baseX, int y, int baseZ) {
        rellenarCapa(w, baseX, y, baseZ, Material.STONE);
        // Positions are drawn independently and can repeat, so there may be fewer distinct chests
        // than nCofres.
        int nCofres = 2 + random.nextInt(3); // 2-4 cofres
        for (int c = 0; c < nCofres; c++) {
            int cx = random.nextInt(CHUNK), cz = random.nextInt(CHUNK);
            Block b = w.getBlockAt(baseX + cx, y, baseZ + cz);
            b.setType(Material.CHEST);
            if (b.getState() instanceof Chest cofre) {
                // Each chest gets 1 to 3 draws of stacks of 1 to 4 items. The draws go through
                // addItem, so equal items may merge.
                int nItems = 1 + random.nextInt(3);
                for (int k = 0; k < nItems; k++) {
                    Material item = poolItems.get(random.nextInt(poolItems.size()));
                    cofre.getInventory().addItem(new ItemStack(item, 1 + random.nextInt(4)));
                }
                cofre.update();
            }
        }
    }

    /** Día máximo: construye el portal del End, invoca al Ender Dragón y anuncia. */
    private void finalizarIsla(Player p, DatosChunk d) {
        World w = mundo();
        if (w == null) return;
        construirPortalEnd(w, d.baseX, d.baseZ);
        // The dragon appears at Y 265, above the chunk centre.
        Location dragonLoc = new Location(w, d.baseX + 8.0, TOP_Y + 15.0, d.baseZ + 8.0);
        w.spawn(dragonLoc, EnderDragon.class);
        p.showTitle(Title.title(c("final.titulo").color(NamedTextColor.LIGHT_PURPLE),
                c("final.subtitulo"),
                Title.Times.times(Duration.ofMillis(300), Duration.ofSeconds(3), Duration.ofMillis(500))));
    }

    /** Construye un portal del End 5x5 (solo marco) encima del centro del chunk. */
    private void construirPortalEnd(World w, int baseX, int baseZ) {
        // The frame ring is at Y 251, centred on block 8,8 of the chunk. The 5x5 border minus its
        // 4 corners gives 12 frames.
        int cx = baseX + 8, cz = baseZ + 8, y = TOP_Y + 1;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                boolean esquina = Math.abs(dx) == 2 && Math.abs(dz) == 2;
                boolean borde = Math.abs(dx) == 2 || Math.abs(dz) == 2;
                if (borde && !esquina) {
                    w.getBlockAt(cx + dx, y, cz + dz).setType(Material.END_PORTAL_FRAME);
                }
            }
        }
    }

    /** Construye el pool de bloques (con collision, para no apilar líquidos) y de items. */
    private void construirPools() {
        for (Material m : Material.values()) {
            if (m.isLegacy() || m == Material.BARRIER) continue;
            // Only solid placeable blocks go in the layer pool. Every non-air item except legacy
            // materials and barrier goes in the loot pool.
            if (m.isBlock() && m.isSolid() && !m.isAir() && m.isItem()) poolBloques.add(m);
            if (m.isItem() && !m.isAir()) poolItems.add(m);
        }
        // Añadir cofres al pool de bloques para que aparezcan capas de tesoro con el tiempo.
        for (int i = 0; i < 8; i++) poolBloques.add(Material.CHEST);
        getLogger().info("Pool bloques: " + poolBloques.size() + " | Pool items: " + poolItems.size());
    }

    // --- Comandos ---

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String cmd = command.getName().toLowerCase();

        // The op check comes before the player check, so the console can also reset.
        if (cmd.equals("reset")) { // único comando solo para operadores
            if (!sender.isOp()) {
                sender.sendMessage(c("reset.solo-op"));
                return true;
            }
            // The set is built on identity, so an island shared by several members is cleared only
            // once.
            for (DatosChunk d : new HashSet<>(chunks.values())) borrarChunk(d);
            chunks.clear();
            invitaciones.clear();
            contador = 0;
            Location spawn = getSpawnPlataforma();
            if (spawn != null) for (Player p : Bukkit.getOnlinePlayers()) p.teleport(spawn);
            guardarDatos();
            sender.sendMessage(c("reset.ok"));
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(c("general.solo-jugadores"));
            return true;
        }

        switch (cmd) {
            case "spawn":    return cmdSpawn(player);
            case "chunk":    return cmdChunk(player);
            case "nextday":  return cmdPasarDia(player);   // pruebas: avanza un día manualmente
            case "invite":   return cmdInvitar(player, args);
            case "accept":   return cmdAceptar(player);
            case "members":  return cmdMiembros(player);
            case "kick":     return cmdExpulsar(player, args);
        }
        // Returning false lets Bukkit show the command's usage.
        return false;
    }

    private boolean cmdSpawn(Player player) {
        Location spawn = getSpawnPlataforma();
        if (spawn != null) player.teleport(spawn);
        return true;
    }

    private boolean cmdChunk(Player player) {
        DatosChunk d = chunks.get(player.getUniqueId());
        if (d != null) {
            teleportar(player, centroDe(d));
            player.sendMessage(c("chunk.ya-tienes"));
            return true;
        }

        World w = mundo();
        if (w == null) {
            player.sendMessage(c("general.mundo-no-listo"));
            return true;
        }

        // Nueva plataforma base para el jugador
        int dist = getConfig().getInt("distancia-jugadores", 2000);
        // Islands sit in a row along X, one slot per created island. With contador 0 and a
        // distance of 2000, the first island is x 0..15 and z 64..79. Z 64 keeps it away from the
        // spawn platform at -3..3. After a reset, contador returns to 0 and slots are reused.
        int baseX = contador * dist;
        int baseZ = 64;

        rellenarCapa(w, baseX, TOP_Y, baseZ, Material.GRASS_BLOCK);
        // Base de bloques aleatorios (no cofres) bajo el chunk activo
        for (int i = 1; i <= CAPAS_INICIALES; i++) {
            Material mat;
            // Chests are drawn again until another block comes up, so the starting layers are
            // never treasure layers. This ends because the pool holds many non-chest entries.
            do {
                mat = poolBloques.get(random.nextInt(poolBloques.size()));
            } while (mat == Material.CHEST);
            rellenarCapa(w, baseX, TOP_Y - i, baseZ, mat);
        }

        d = new DatosChunk(baseX, baseZ);
        d.owner = player.getUniqueId();
        d.ultimoDiaMc = w.getFullTime() / TICKS_POR_DIA; // referencia temporal inicial
        chunks.put(player.getUniqueId(), d);
        contador++;

        teleportar(player, centroDe(d));
        player.sendMessage(c("chunk.creado"));
        guardarDatos();
        return true;
    }

    /** Comando de prueba: avanza un día manualmente (mismo efecto que el paso del tiempo). */
    private boolean cmdPasarDia(Player player) {
        if (!chunks.containsKey(player.getUniqueId())) {
            player.sendMessage(c("general.necesitas-chunk"));
            return true;
        }
        avanzarDia(player);
        return true;
    }

    private boolean cmdInvitar(Player player, String[] args) {
        if (!chunks.containsKey(player.getUniqueId())) {
            player.sendMessage(c("invitar.necesitas-chunk"));
            return true;
        }
        if (args.length < 1) {
            player.sendMessage(c("invitar.uso"));
            return true;
        }
        Player objetivo = Bukkit.getPlayerExact(args[0]);
        if (objetivo == null) {
            player.sendMessage(c("invitar.offline"));
            return true;
        }
        if (objetivo.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage(c("invitar.a-ti-mismo"));
            return true;
        }

        // Each invitee holds one pending invite, and a newer invite replaces the older one.
        invitaciones.put(objetivo.getUniqueId(), player.getUniqueId());
        player.sendMessage(c("invitar.enviada", "jugador", objetivo.getName()));
        objetivo.sendMessage(c("invitar.recibida", "jugador", player.getName()));
        return true;
    }

    private boolean cmdAceptar(Player player) {
        UUID anfitrionId = invitaciones.get(player.getUniqueId());
        if (anfitrionId == null) {
            player.sendMessage(c("aceptar.sin-invitaciones"));
            return true;
        }

        DatosChunk islaAnfitrion = chunks.get(anfitrionId);
        if (islaAnfitrion == null) {
            invitaciones.remove(player.getUniqueId());
            player.sendMessage(c("aceptar.anfitrion-sin-chunk"));
            return true;
        }

        // Si el invitado ya tenía otro chunk, se borra si nadie más queda en él
        DatosChunk mio = chunks.get(player.getUniqueId());
        // The old column is cleared only when the player belongs to a different island and no other
        // member is left on it; else a member who stays takes the owner's place if the player held
        // it. Accepting an invite to the island the player already shares deletes nothing.
        if (mio != null && mio != islaAnfitrion) {
            UUID queda = null;
            for (Map.Entry<UUID, DatosChunk> e : chunks.entrySet())
                if (e.getValue() == mio && !e.getKey().equals(player.getUniqueId())) queda = e.getKey();
            if (queda == null) borrarChunk(mio);
            else if (player.getUniqueId().equals(mio.owner)) mio.owner = queda;
        }

        chunks.put(player.getUniqueId(), islaAnfitrion);
        invitaciones.remove(player.getUniqueId());
        teleportar(player, centroDe(islaAnfitrion));
        player.sendMessage(c("aceptar.ok", "jugador", nombreDe(anfitrionId)));
        guardarDatos();
        return true;
    }

    private boolean cmdMiembros(Player player) {
        DatosChunk mio = chunks.get(player.getUniqueId());
        if (mio == null) {
            player.sendMessage(c("general.sin-chunk"));
            return true;
        }
        player.sendMessage(c("miembros.titulo").color(NamedTextColor.GOLD));
        for (Map.Entry<UUID, DatosChunk> e : chunks.entrySet()) {
            if (e.getValue() == mio) {
                boolean esDueno = e.getKey().equals(mio.owner);
                player.sendMessage(Component.text(
                        msg("miembros.entrada", "jugador", nombreDe(e.getKey()))
                        + (esDueno ? msg("miembros.marca-dueno") : "")));
            }
        }
        return true;
    }

    private boolean cmdExpulsar(Player player, String[] args) {
        DatosChunk mio = chunks.get(player.getUniqueId());
        if (mio == null) {
            player.sendMessage(c("general.sin-chunk"));
            return true;
        }
        if (!player.getUniqueId().equals(mio.owner)) {
            player.sendMessage(c("expulsar.solo-dueno"));
            return true;
        }
        if (args.length < 1) {
            player.sendMessage(c("expulsar.uso"));
            return true;
        }

        // Buscar al miembro en esta isla por nombre (vale conectado o desconectado)
        UUID objId = null;
        for (Map.Entry<UUID, DatosChunk> e : chunks.entrySet()) {
            // Names are compared ignoring case, and the first match on this island wins. Offline
            // members resolve through nombreDe.
            if (e.getValue() == mio && nombreDe(e.getKey()).equalsIgnoreCase(args[0])) {
                objId = e.getKey();
                break;
            }
        }
        if (objId == null) {
            player.sendMessage(c("expulsar.no-en-isla"));
            return true;
        }
        if (objId.equals(player.getUniqueId())) {
            player.sendMessage(c("expulsar.a-ti-mismo"));
            return true;
        }

        // Only the membership entry is removed. The island's blocks and its owner are left as they
        // are.
        chunks.remove(objId);
        Player objetivo = Bukkit.getPlayer(objId);
        if (objetivo != null) {
            teleportar(objetivo, getSpawnPlataforma());
            objetivo.sendMessage(c("expulsar.expulsado"));
        }
        player.sendMessage(c("expulsar.ok", "jugador", nombreDe(objId)));
        guardarDatos();
        return true;
    }

    // --- Utilidades ---

    private World mundo() {
        return Bukkit.getWorld(WORLD_NAME);
    }

    private Location getSpawnPlataforma() {
        World w = mundo();
        // Adding 0.5 centres the player on the block.
        return w == null ? null : new Location(w, 0.5, TOP_Y + 1, 0.5);
    }

    private Location centroDe(DatosChunk d) {
        World w = mundo();
        return w == null ? null : new Location(w, d.baseX + 8.5, TOP_Y + 1, d.baseZ + 8.5);
    }

    private void teleportar(Player p, Location loc) {
        if (loc != null) p.teleport(loc);
    }

    private String nombreDe(UUID id) {
        Player p = Bukkit.getPlayer(id);
        if (p != null) return p.getName();
        String n = Bukkit.getOfflinePlayer(id).getName();
        // If no name is known, the first 8 characters of the UUID are used.
        return n != null ? n : id.toString().substring(0, 8);
    }

    /** ¿El bloque pertenece a la plataforma de spawn (7x7, surface-Y=250)? Evita que se rompa. */
    private boolean esZonaSpawn(Block b) {
        if (!b.getWorld().getName().equals(WORLD_NAME)) return false;
        // This covers the glass at Y 250, the barriers at 251-252 and one block above them, for
        // |x| and |z| up to 3.
        return Math.abs(b.getX()) <= RADIO_SPAWN && Math.abs(b.getZ()) <= RADIO_SPAWN
                && b.getY() >= TOP_Y && b.getY() <= TOP_Y + 3; // plataforma + paredes de barrera
    }

    /** Rellena de aire toda la columna de un chunk. */
    private void borrarChunk(DatosChunk d) {
        World w = mundo();
        if (w == null) return;
        // Only Y from 250 down to the world minimum becomes air. The portal frame at 251 and
        // anything built above stays.
        for (int y = TOP_Y; y >= w.getMinHeight(); y--) {
            rellenarCapa(w, d.baseX, y, d.baseZ, Material.AIR);
        }
    }

    private void mostrarBienvenida(Player player) {
        player.showTitle(Title.title(c("bienvenida.titulo"),
                c("bienvenida.subtitulo", "jugador", player.getName()),
                Title.Times.times(Duration.ofMillis(900), Duration.ofSeconds(3), Duration.ofMillis(500))));
    }

    private void generarMundo() {
        // The folder check has to come before createWorld, because createWorld creates the folder.
        // The platform is built only the first time the world is made.
        boolean esNuevo = !new File(Bukkit.getWorldContainer(), WORLD_NAME).exists();
        World w = new WorldCreator(WORLD_NAME).generator(new VoidGenerator())
                .generateStructures(false).createWorld();

        if (esNuevo && w != null) {
            // Plataforma de vidrio 7x7 a Y=250 con barreras a Y=251-252 (pared invisible)
            for (int x = -RADIO_SPAWN; x <= RADIO_SPAWN; x++) {
                for (int z = -RADIO_SPAWN; z <= RADIO_SPAWN; z++) {
                    w.getBlockAt(x, TOP_Y, z).setType(Material.GLASS);
                    if (x == -RADIO_SPAWN || x == RADIO_SPAWN || z == -RADIO_SPAWN || z == RADIO_SPAWN) {
                        w.getBlockAt(x, TOP_Y + 1, z).setType(Material.BARRIER);
                        w.getBlockAt(x, TOP_Y + 2, z).setType(Material.BARRIER);
                    }
                }
            }
            w.setSpawnLocation(0, TOP_Y + 1, 0);
            getLogger().info("El mundo ha sido generado.");
        }
    }

    // --- Persistencia (YAML) ---
    // Guardamos por isla (una entrada por dueño): miembros, día y tiempo de Minecraft.

    private void guardarDatos() {
        YamlConfiguration data = new YamlConfiguration();
        data.set("contador", contador);
        // DatosChunk does not override equals or hashCode, so this groups members by the identity
        // of their shared instance. That gives one YAML entry per island, keyed by its owner.
        Map<DatosChunk, List<UUID>> porIsla = new HashMap<>();
        for (Map.Entry<UUID, DatosChunk> e : chunks.entrySet()) {
            porIsla.computeIfAbsent(e.getValue(), k -> new ArrayList<>()).add(e.getKey());
        }
        for (Map.Entry<DatosChunk, List<UUID>> e : porIsla.entrySet()) {
            DatosChunk d = e.getKey();
            // Entries without an owner are not written.
            if (d.owner == null) continue;
            String base = "islas." + d.owner;
            data.set(base + ".baseX", d.baseX);
            data.set(base + ".baseZ", d.baseZ);
            data.set(base + ".dia", d.dia);
            data.set(base + ".ultimoDiaMc", d.ultimoDiaMc);
            List<String> miembros = new ArrayList<>();
            for (UUID u : e.getValue()) miembros.add(u.toString());
            data.set(base + ".miembros", miembros);
        }
        try {
            getDataFolder().mkdirs();
            data.save(new File(getDataFolder(), DATA_FILE));
        } catch (IOException ex) {
            getLogger().warning("No se pudo guardar " + DATA_FILE + ": " + ex.getMessage());
        }
    }

    private void cargarDatos() {
        File f = new File(getDataFolder(), DATA_FILE);
        if (!f.exists()) return;
        YamlConfiguration data = YamlConfiguration.loadConfiguration(f);
        contador = data.getInt("contador", 0);

        ConfigurationSection islas = data.getConfigurationSection("islas");
        if (islas == null) return;
        for (String ownerStr : islas.getKeys(false)) {
            String base = "islas." + ownerStr;
            // Missing keys read as 0, so a partial entry loads at base 0,0 on day 0.
            DatosChunk d = new DatosChunk(data.getInt(base + ".baseX"), data.getInt(base + ".baseZ"));
            d.dia = data.getInt(base + ".dia");
            d.ultimoDiaMc = data.getLong(base + ".ultimoDiaMc");
            try {
                d.owner = UUID.fromString(ownerStr);
            } catch (IllegalArgumentException ex) {
                continue;
            }
            for (String uStr : data.getStringList(base + ".miembros")) {
                try {
                    chunks.put(UUID.fromString(uStr), d);
                } catch (IllegalArgumentException ignored) { }
            }
            // This makes the owner resolve to the island even when the saved member list leaves
            // them out.
            chunks.putIfAbsent(d.owner, d); // por si la lista de miembros no lo incluía
        }
        getLogger().info("Datos cargados: " + chunks.size() + " jugadores con isla.");
    }

    // --- Idioma (en/es, fallback a en en cada clave) ---

    private void cargarIdioma() {
        saveResourceSiFalta("lang/en.yml");
        saveResourceSiFalta("lang/es.yml");
        String idioma = getConfig().getString("idioma", "en");
        // The idioma setting picks the file name. An unknown name falls back to en.
        File f = new File(getDataFolder(), "lang/" + idioma + ".yml");
        if (!f.exists()) {
            getLogger().warning("Idioma '" + idioma + "' no encontrado; usando 'en'.");
            f = new File(getDataFolder(), "lang/en.yml");
        }
        lang = YamlConfiguration.loadConfiguration(f);
        InputStream def = getResource("lang/en.yml");
        if (def != null) {
            lang.setDefaults(YamlConfiguration.loadConfiguration(
                    new InputStreamReader(def, StandardCharsets.UTF_8)));
        }
        getLogger().info("Idioma cargado: " + idioma);
    }

    private void saveResourceSiFalta(String ruta) {
        // Existing files are skipped so edited language files are kept.
        if (!new File(getDataFolder(), ruta).exists()) saveResource(ruta, false);
    }

    /** Resuelve la clave y sustituye placeholders {nombre}. */
    private String msg(String key, Object... pares) {
        // If the key is not found, the key itself comes back as the text.
        String s = lang.getString(key, key);
        // The arguments are name/value pairs. A trailing unpaired argument is ignored.
        for (int i = 0; i + 1 < pares.length; i += 2) {
            s = s.replace("{" + pares[i] + "}", String.valueOf(pares[i + 1]));
        }
        return s;
    }

    /** Como msg() pero para enviar al jugador (Component de Adventure). */
    private Component c(String key, Object... pares) {
        return Component.text(msg(key, pares));
    }

    // --- Datos de cada isla ---

    public static class DatosChunk {
        int baseX, baseZ;
        int dia = 0;          // progresión actual (0 = sin días todavía)
        /**
         * A copy of the value stored for comparison in tick.
         */
        long ultimoDiaMc = 0; // último día de Minecraft contabilizado (game time / 24000)
        UUID owner;

        DatosChunk(int baseX, int baseZ) {
            this.baseX = baseX;
            this.baseZ = baseZ;
        }
    }
}
