/*
 * Runs the plug-in end to end: each test points a new Server at a JUnit temporary folder, loads
 * the plug-in from the test class path, types console lines through run, and compares what reaches
 * System.out or inspects blocks of the world mundo_vacio. start must come before run, at or
 * expect, because it sets server and the server that Bukkit's static methods reach. A second start
 * in the same test builds a new server over the same folder, which is how restarts are tested.
 * Output collects in out and is reset before each start or run, so each returned string holds only
 * that call's lines.
 */
package com.syvaro.onechunk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test loads the plug-in through the stand-in server, drives it with console lines and reads what they print. */
class MainTest {
    /**
     * JUnit gives each test its own empty folder, so config, language files and saved worlds
     * outlive a stop and start within one test but never reach another test.
     */
    @TempDir File dir;
    /**
     * Receives everything the server and the plug-in print while a test runs.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Read when JUnit makes the test instance, before capture swaps System.out, so release can put
     * the real stream back.
     */
    private final PrintStream stdout = System.out;
    private Server server;

    /**
     * Autoflush puts each println in out at once, and UTF-8 lets out.toString(UTF_8) decode text
     * such as ¡Bienvenido! correctly.
     */
    @BeforeEach void capture() { System.setOut(new PrintStream(out, true, UTF_8)); }
    /**
     * Runs even when the test failed, so later tests and JUnit's report print to the real console.
     */
    @AfterEach void release() { System.setOut(stdout); }

    /** Starts the server in the temporary folder, with these lines as the data folder's config.yml if any. */
    private String start(String... config) throws Exception {
        // The file is written before the server starts so the plug-in finds these settings when it
        // is enabled; with no lines the folder keeps whatever an earlier start left there.
        if (config.length > 0) {
            File f = new File(dir, "plugins/onechunk/config.yml");
            f.getParentFile().mkdirs();
            // One setting per line, so start("capas-por-dia: 2") gives a one-key YAML file.
            Files.write(f.toPath(), List.of(config));
        }
        // Drops output from any earlier server, so the returned text is only what this load
        // printed, such as the language warning checked at the end.
        out.reset();
        // The constructor also makes this the server that Bukkit's static methods reach, so after
        // a restart at and the plug-in both use the newest one.
        server = new Server(dir);
        // The test class loader holds the main resources, so plugin.yml and the plug-in's classes
        // are found on the class path rather than in a jar.
        server.load(getClass().getClassLoader());
        return out.toString(UTF_8);
    }

    private String run(String... lines) {
        out.reset();
        // Lines run in order on one server, and any exception, such as a name that is not online,
        // fails the test instead of being printed.
        for (String line : lines) server.run(line);
        return out.toString(UTF_8);
    }

    /**
     * The comparison is exact, so message order and every trailing newline count; an empty string
     * means the line printed nothing.
     */
    private void expect(String line, String printed) { assertEquals(printed, run(line)); }

    /**
     * A position that was never set, or was set to AIR, reads as AIR.
     */
    private Material at(int x, int y, int z) { return Bukkit.getWorld("mundo_vacio").getBlockAt(x, y, z).getType(); }

    /**
     * The platform is glass at y 250 reaching at least three blocks from the origin, with barrier
     * two blocks higher at its edge (x 3) and air at y 251 where players stand; x 4 is already
     * past it.
     */
    @Test void startMakesThePlatformAndWritesTheFiles() throws Exception {
        start();
        assertEquals(Material.GLASS, at(-3, 250, 3));
        assertEquals(Material.BARRIER, at(3, 252, 0));
        assertEquals(Material.AIR, at(0, 251, 0));
        assertEquals(Material.AIR, at(4, 250, 0));
        for (String f : List.of("config.yml", "lang/en.yml", "lang/es.yml")) assertTrue(new File(dir, "plugins/onechunk/" + f).exists(), f);
    }

    @Test void joinWelcomesAndSendsOnlyNewPlayersToThePlatform() throws Exception {
        start();
        // A first join shows the title, then moves alice to the middle of the origin block one
        // above the glass: 0 + 0.5 = 0.5 and 250 + 1 = 251.
        expect("join alice", "[alice] title: Welcome! | Good luck, alice\nalice -> 0.5 251.0 0.5\n");
        run("alice /chunk", "quit alice");
        // After a quit the second join counts as played before, so only the title appears and no
        // teleport is printed.
        expect("join alice", "[alice] title: Welcome! | Good luck, alice\n");
    }

    @Test void respawnIsAtThePlatform() throws Exception {
        start();
        run("join alice", "alice /chunk");
        expect("respawn alice", "alice -> 0.5 251.0 0.5\n");
    }

    @Test void theSpawnPlatformCannotBeBroken() throws Exception {
        start();
        run("join alice", "alice /chunk");
        // The break on the platform is cancelled and the glass stays, while (0, 250, 64) lies on
        // alice's island and breaks normally.
        expect("break alice 0 250 0", "[alice] The spawn platform cannot be broken.\n");
        assertEquals(Material.GLASS, at(0, 250, 0));
        run("break alice 0 250 64");
        assertEquals(Material.AIR, at(0, 250, 64));
    }

    @Test void spawnGoesToThePlatform() throws Exception {
        start();
        run("join alice", "alice /chunk");
        expect("alice /spawn", "alice -> 0.5 251.0 0.5\n");
    }

    @Test void chunkMakesAnIslandAtTheNextSlotOnce() throws Exception {
        start();
        run("join alice", "join bob");
        // alice gets the first slot, x 0 to 15 and z 64 to 79; the teleport is its centre plus a
        // half, 8.5 and 72.5, one block above the grass at 250.
        expect("alice /chunk", "alice -> 8.5 251.0 72.5\n[alice] Your island was created.\n");
        assertEquals(Material.GRASS_BLOCK, at(15, 250, 79));
        assertTrue(at(15, 248, 79).isSolid());
        // The island's bottom is y 248, so y 247 stays air until a day adds layers, and x 16 is
        // past its edge.
        assertEquals(Material.AIR, at(0, 247, 64));
        assertEquals(Material.AIR, at(16, 250, 64));
        run("bob /chunk");
        // bob's island is the next slot, 2000 blocks further along x.
        assertEquals(Material.GRASS_BLOCK, at(2000, 250, 64));
        // A second /chunk only teleports back and creates nothing.
        expect("alice /chunk", "alice -> 8.5 251.0 72.5\n[alice] You already have an island.\n");
    }

    @Test void aDayOfTicksAddsLayersButTimeBeforeAJoinGrantsNone() throws Exception {
        start("capas-por-dia: 2");
        run("join alice", "alice /chunk");
        // 24000 ticks make one day; with two layers a day, y 247 and 246 become solid and y 245
        // stays air.
        expect("tick 24000", "[alice] Day 1 has begun; new layers lie under your island.\n[alice] title: Day 1 | Your island grows downward\n");
        assertTrue(at(0, 246, 64).isSolid());
        assertEquals(Material.AIR, at(0, 245, 64));
        // The 48000 ticks while alice is offline must not count, so after she rejoins it takes
        // 23900 + 100 = 24000 more ticks to reach day 2.
        run("quit alice", "tick 48000", "join alice");
        expect("tick 23900", "");
        assertTrue(run("tick 100").startsWith("[alice] Day 2 "));
    }

    @Test void nextdayAddsADayToAnIsland() throws Exception {
        start();
        run("join alice");
        expect("alice /nextday", "[alice] You need an island first; use /chunk.\n");
        run("alice /chunk");
        // Once alice has an island, /nextday reaches day 1 at once and fills at least the layer at
        // y 247 under the island's bottom.
        assertTrue(run("alice /nextday").startsWith("[alice] Day 1 "));
        assertTrue(at(0, 247, 64).isSolid());
    }

    @Test void treasureLayersAreStoneWithChestsOfItems() throws Exception {
        start("capas-por-dia: 40");
        run("join alice", "alice /chunk", "alice /nextday");
        World w = Bukkit.getWorld("mundo_vacio");
        int chests = 0;
        // Forty layers a day fill y 247 down to 208; any layer that holds a chest must contain
        // only stone and chests.
        for (int y = 247; y > 207; y--) {
            Set<Material> layer = EnumSet.noneOf(Material.class);
            for (int x = 0; x < 16; x++)
                for (int z = 64; z < 80; z++) {
                    Block b = w.getBlockAt(x, y, z);
                    layer.add(b.getType());
                    if (!(b.getState() instanceof Chest c)) continue;
                    chests++;
                    // The inventory's text is read as comma-separated entries with a material name
                    // before '='; each must be a real, non-air, non-legacy item other than
                    // barrier.
                    for (String item : c.getInventory().toString().replaceAll("[{}]", "").split(", ")) {
                        Material m = Material.valueOf(item.split("=")[0]);
                        assertTrue(m.isItem() && !m.isAir() && !m.isLegacy() && m != Material.BARRIER, item);
                    }
                }
            if (layer.contains(Material.CHEST)) assertEquals(Set.of(Material.STONE, Material.CHEST), layer);
        }
        // At least one chest must appear, or the loop above checked nothing.
        assertTrue(chests > 0);
    }

    @Test void theLastDayBuildsThePortalAndSpawnsTheDragonOnce() throws Exception {
        start("dias-maximos: 2");
        run("join alice", "alice /chunk", "alice /nextday");
        // With two days as the maximum, the second /nextday is the last, and the dragon appears
        // above the island centre, x 8 and z 72, at y 265.
        String last = run("alice /nextday");
        assertTrue(last.contains("[alice] You reached the last day (2)!\nEnderDragon spawned at 8.0 265.0 72.0\n"
                + "[alice] title: The End awaits | Defeat the dragon\n"), last);
        // Twelve frames at y 251 make the portal ring; (10, 251, 72) lies two blocks along x from
        // the centre.
        assertEquals(12, Bukkit.getWorld("mundo_vacio").blocks.values().stream()
                .filter(b -> b.getY() == 251 && b.getType() == Material.END_PORTAL_FRAME).count());
        assertEquals(Material.END_PORTAL_FRAME, at(10, 251, 72));
        // After the last day, a further /nextday prints nothing, and y 241 stays air.
        expect("alice /nextday", "");
        assertEquals(Material.AIR, at(0, 241, 64));
    }

    @Test void theSidebarShowsEachOnlinePlayersDay() throws Exception {
        start();
        // tick 100 lets scheduled tasks run before look; bob has no island and shows day 0.
        run("join alice", "join bob", "alice /chunk", "alice /nextday", "tick 100");
        expect("look bob", "bob at 0.5 251.0 0.5 in mundo_vacio, sidebar Day {alice=1, bob=0}\n");
    }

    @Test void inviteReachesTheInviteeAndRefusesWrongTargets() throws Exception {
        start();
        run("join alice", "join bob");
        expect("alice /invite bob", "[alice] You need an island to invite; use /chunk.\n");
        run("alice /chunk");
        expect("alice /invite", "[alice] Usage: /invite <player>\n");
        expect("alice /invite carol", "[alice] That player is not online.\n");
        expect("alice /invite alice", "[alice] You cannot invite yourself.\n");
        // Both sides are told, the inviter first and then the invitee.
        expect("alice /invite bob", "[alice] Invite sent to bob.\n[bob] alice invited you to their island; use /accept.\n");
    }

    @Test void acceptMovesTheInviteeAndClearsTheirOldIsland() throws Exception {
        start();
        run("join alice", "join bob", "join carol");
        expect("bob /accept", "[bob] You have no invites.\n");
        run("bob /chunk", "alice /chunk", "alice /invite bob");
        // bob leaves his own slot at x 0 for alice's at x 2000, so he is sent to 2008.5, his old
        // island is cleared and hers stays.
        expect("bob /accept", "bob -> 2008.5 251.0 72.5\n[bob] You joined the island of alice.\n");
        assertEquals(Material.AIR, at(0, 250, 64));
        assertEquals(Material.GRASS_BLOCK, at(2000, 250, 64));
        run("bob /invite carol", "alice /kick bob");
        // bob's invite to carol fails once he is kicked, because he no longer has an island.
        expect("carol /accept", "[carol] Your host no longer has an island.\n");
        // When alice, the owner, accepts bob's invite, her island at x 2000 remains, with carol as
        // its only member and its owner.
        run("alice /invite carol", "carol /accept", "bob /chunk", "bob /invite alice", "alice /accept");
        assertEquals(Material.GRASS_BLOCK, at(2000, 250, 64));
        expect("carol /members", "[carol] Island members:\n[carol] - carol (owner)\n");
    }

    @Test void membersListsTheIslandAndMarksTheOwner() throws Exception {
        start();
        run("join alice", "join bob");
        expect("alice /members", "[alice] You have no island.\n");
        run("alice /chunk", "alice /invite bob", "bob /accept");
        expect("bob /members", "[bob] Island members:\n[bob] - alice (owner)\n[bob] - bob\n");
    }

    @Test void kickSendsTheMemberToThePlatformAndRefusesWrongTargets() throws Exception {
        start();
        run("join alice", "join bob", "join carol", "alice /chunk", "alice /invite bob", "bob /accept");
        expect("bob /kick alice", "[bob] Only the owner can kick.\n");
        expect("alice /kick", "[alice] Usage: /kick <player>\n");
        expect("alice /kick carol", "[alice] That player is not on your island.\n");
        expect("alice /kick alice", "[alice] You cannot kick yourself.\n");
        // The name matches regardless of case; bob is sent to the platform, and both sides are
        // told.
        expect("alice /kick BOB", "bob -> 0.5 251.0 0.5\n[bob] You were kicked from the island.\n[alice] bob was kicked.\n");
        expect("bob /members", "[bob] You have no island.\n");
    }

    @Test void resetIsForOperatorsAndClearsEveryIsland() throws Exception {
        start();
        run("join alice", "join bob", "alice /chunk", "bob /chunk");
        expect("bob /reset", "[bob] Only operators can reset.\n");
        run("op bob");
        // Every island player is sent to the platform before the operator is told.
        expect("bob /reset", "alice -> 0.5 251.0 0.5\nbob -> 0.5 251.0 0.5\n[bob] Every island was reset.\n");
        assertEquals(Material.AIR, at(0, 250, 64));
        // y 249 lies under the grass of bob's island at x 2000, so its lower blocks are cleared
        // too.
        assertEquals(Material.AIR, at(2000, 249, 64));
        expect("alice /members", "[alice] You have no island.\n");
    }

    @Test void playerCommandsFromTheConsoleSayTheyAreForPlayers() throws Exception {
        start();
        // A line that starts with a slash is typed as the console, which is not a player.
        expect("/chunk", "Only players can use this command.\n");
    }

    @Test void islandsMembersAndDaysComeBackAfterARestart() throws Exception {
        start();
        // stop disables the plug-in and saves the worlds, and the next start reads them back from
        // the same folder.
        run("join alice", "join bob", "alice /chunk", "alice /invite bob", "bob /accept", "alice /nextday", "stop");
        start();
        run("join alice", "join carol");
        expect("alice /members", "[alice] Island members:\n[alice] - alice (owner)\n[alice] - bob\n");
        // alice's day 1 was kept, so the next /nextday gives day 2.
        assertTrue(run("alice /nextday").startsWith("[alice] Day 2 "));
        assertEquals(Material.GRASS_BLOCK, at(0, 250, 64));
        // The slot count was kept too: slot 0 belongs to alice, so carol gets slot 1 at x 2000.
        expect("carol /chunk", "carol -> 2008.5 251.0 72.5\n[carol] Your island was created.\n");
    }

    @Test void spanishIsSpokenAndAnUnknownLanguageFallsBackToEnglish() throws Exception {
        start("idioma: es");
        expect("join alice", "[alice] title: ¡Bienvenido! | Suerte, alice\nalice -> 0.5 251.0 0.5\n");
        run("stop");
        // The warning is printed while the plug-in loads, so it appears in the text that start
        // returns.
        assertTrue(start("idioma: xx").contains("[onechunk] WARNING: Idioma 'xx' no encontrado; usando 'en'.\n"));
        // With the unknown language, the messages fall back to English.
        expect("join alice", "[alice] title: Welcome! | Good luck, alice\n");
    }
}
