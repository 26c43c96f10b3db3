package de.pelvivo.mod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.loader.impl.launch.FabricLauncher;

import org.junit.jupiter.api.Test;

/**
 * Jeder Test startet den Stand-in-Server mit dem Mod, wie Fabric ihn lädt, gibt Konsolenzeilen ein
 * und liest, was "list" danach zeigt.
 */
class SharedEverythingTest {

    private static String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String console = String.join("\n", lines) + "\nlist\n";
        FabricLauncher.run(new BufferedReader(new StringReader(console)),
            new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    // Prüft die Werte in der letzten list-Zeile des Spielers
    private static void assertHas(String out, String name, String... values) {
        String line = null;
        for (String l : out.split("\n")) {
            if (l.startsWith(name + " ")) line = l + " ";
        }
        for (String value : values) {
            assertTrue(line != null && line.contains(" " + value + " "), name + " ohne " + value + ":\n" + out);
        }
    }

    @Test
    void modLoadsWithEntrypointMixinsAndRefmap() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            run("join A", "join B");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Shared Everything Mod geladen!"), log.toString());
    }

    @Test
    void tickAveragesHealthHungerAndXp() throws Exception {
        String out = run("join A", "join B", "gamemode B creative", "damage A 6", "food A 10 2",
            "gamemode B spectator", "xp A 100", "gamemode B survival", "tick 4");
        for (String p : new String[] {"A", "B"}) {
            assertHas(out, p, "health=17.0", "food=15", "saturation=3.5", "xp=4/0.67/50");
        }
    }

    @Test
    void tickUnitesEffectsAndTakesMaximumAbsorption() throws Exception {
        String out = run("join A", "join B", "gamemode B spectator", "effect A speed 600 1",
            "gamemode B survival", "effect B haste 100 0", "absorption A 4", "tick 4");
        assertHas(out, "B", "effects=[haste:100:0,speed:600:1]", "absorption=4.0");
    }

    @Test
    void tickSetsAirToMinimum() throws Exception {
        assertHas(run("join A", "join B", "air A 100", "tick 4"), "B", "air=100");
    }

    @Test
    void dirtyCheckSpreadsGiveAfterSettleTime() throws Exception {
        String out = run("join A", "join B", "tick 8", "give B stone 5", "tick 8");
        assertHas(out, "A", "slots=[0:stone*5]");
        // ein neuer Spieler ohne Snapshot überschreibt das gemeinsame Inventar nicht
        out = run("join A", "join B", "tick 8", "give A stone 5", "tick 8", "join C", "tick 8");
        assertHas(out, "B", "slots=[0:stone*5]");
    }

    @Test
    void respawnMovesEverybodyAndCopiesStatsEffectsInventory() throws Exception {
        String out = run("join A", "join B", "spawnpoint A 100 65 -20", "damage B 5", "food B 12 2",
            "effect B speed 200 1", "xp B 50", "slot B 0 bread 3", "respawn A");
        assertHas(out, "A", "health=15.0", "food=12", "saturation=2.0", "xp=4/0.67/50",
            "effects=[speed:200:1]", "slots=[0:bread*3]", "pos=100.5,65.0,-19.5");
        assertHas(out, "B", "pos=100.5,65.0,-19.5");
        // lebend aus dem End zurück: niemand wird bewegt; ein Zuschauer ist keine Vorlage
        out = run("join C", "join A", "join B", "tick 8", "gamemode C spectator", "give A stone 5", "tick 8",
            "respawn A", "spawnpoint A 100 65 -20", "respawn A alive");
        assertHas(out, "B", "pos=0.5,64.0,0.5", "slots=[0:stone*5]");
    }

    @Test
    void damageIsSharedAtOnce() throws Exception {
        assertHas(run("join A", "join B", "damage A 4"), "B", "health=16.0");
        // tödlicher Schaden tötet die anderen über damage()
        assertTrue(run("join A", "join B", "damage B 15", "damage A 5").contains("B ist gestorben"));
    }

    @Test
    void healingIsSharedAtOnce() throws Exception {
        assertHas(run("join A", "join B", "damage A 10", "heal A 3"), "B", "health=13.0");
    }

    @Test
    void xpGainedIsSharedAtOnce() throws Exception {
        assertHas(run("join A", "join B", "xp A 20"), "B", "xp=2/0.36/20");
    }

    @Test
    void effectGainedIsSharedAtOnce() throws Exception {
        assertHas(run("join A", "join B", "effect A speed 600 1"), "B", "effects=[speed:600:1]");
    }

    @Test
    void milkClearsEveryonesEffects() throws Exception {
        assertHas(run("join A", "join B", "effect A speed 600 1", "milk A"), "B", "effects=[]");
    }

    @Test
    void slotSetIsSharedAtOnce() throws Exception {
        String out = run("join A", "join B", "slot A 3 dirt 7", "slot A 4 sand 1", "slot A 4 air 0");
        assertHas(out, "B", "slots=[3:dirt*7]");
    }

    @Test
    void lyingDownInBedIsShared() throws Exception {
        assertHas(run("join A", "join B", "sleep A 5 64 5"), "B", "sleeping=5,64,5");
    }

    @Test
    void enderPearlLandingMovesEveryone() throws Exception {
        assertHas(run("join A", "join B", "pearl A 10 70 10"), "B", "pos=10.0,70.0,10.0");
    }

    @Test
    void xpTotalAndLevelConvertInEachBand() throws Exception {
        // unter 16, 16 bis 30, über 30: A rechnet über den Gesamtwert um, B zählt wie das Spiel
        String[][] bands = {{"100", "xp=7/0.90/110"}, {"500", "xp=19/0.30/510"}, {"2000", "xp=34/0.76/2010"}};
        for (String[] band : bands) {
            String out = run("join A", "join B", "xp A " + band[0], "xp B 10");
            assertHas(out, "A", band[1]);
            assertHas(out, "B", band[1]);
        }
    }

    @Test
    void loneActivePlayerIsNotSynced() throws Exception {
        String out = run("join A", "join B", "gamemode B spectator", "food A 10 2", "tick 4");
        assertHas(out, "B", "food=20");
    }

    @Test
    void spectatorsAndCreativePlayersAreSkipped() throws Exception {
        String out = run("join A", "join B", "join C", "gamemode B creative", "gamemode C spectator",
            "damage A 4", "pearl A 10 70 10", "effect A speed 600 1", "air A 100", "tick 4");
        assertHas(out, "B", "health=18.0", "air=300", "pos=10.0,70.0,10.0", "effects=[speed:600:1]");
        assertHas(out, "C", "health=20.0", "air=300", "pos=0.5,64.0,0.5", "effects=[]");
    }
}
