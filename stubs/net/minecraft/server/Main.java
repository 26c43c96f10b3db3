// Stand-in für Minecrafts dedizierten Server (net.minecraft.server.Main) mit seiner Konsole: ein Befehl je Zeile.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1684;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * Minecraft's Main boots the dedicated server from its main method, but this stub only reads
 * console commands from a reader, one per line, and drives ticks, damage, pearls and respawns by
 * hand.
 */
public class Main {
    // Welt-Spawn, an dem Spieler ohne Spawn-Punkt erscheinen
    private static final class_2338 WORLD_SPAWN = new class_2338(0, 64, 0);
    private static final long TICK_MS = 50;

    private final MinecraftServer server;

    private Main(PrintStream out) {
        this.server = new MinecraftServer(out);
    }

    public static void run(BufferedReader in, PrintStream out) throws IOException, InterruptedException {
        Main console = new Main(out);
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            try {
                console.execute(line.trim().split("\\s+"));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                out.println("Fehler in \"" + line.trim() + "\": " + e.getMessage());
            }
        }
    }

    private void execute(String[] a) throws InterruptedException {
        switch (a[0]) {
            case "join" -> {
                if (find(a[1]) != null) throw new IllegalArgumentException("Spieler schon da");
                class_3222 p = new class_3222(server.overworld, a[1]);
                moveTo(p, WORLD_SPAWN);
                // Joining only appends the player to the list, without Minecraft's connection
                // handling.
                server.method_3760().method_14571().add(p);
            }
            case "tick" -> {
                for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                    server.tick();
                    Thread.sleep(TICK_MS);
                }
            }
            case "damage" -> player(a[1]).method_5643(new class_1282("generic"), Float.parseFloat(a[2]));
            case "heal" -> player(a[1]).method_6025(Float.parseFloat(a[2]));
            case "xp" -> player(a[1]).method_7255(Integer.parseInt(a[2]));
            case "effect" -> player(a[1]).method_6092(new class_1293(new class_1291(a[2]),
                Integer.parseInt(a[3]), Integer.parseInt(a[4]), false, true));
            case "milk" -> player(a[1]).method_6012();
            case "give" -> player(a[1]).method_31548().method_7394(new class_1799(a[2], Integer.parseInt(a[3])));
            case "slot" -> {
                int count = Integer.parseInt(a[4]);
                player(a[1]).method_31548().method_5447(Integer.parseInt(a[2]),
                    count == 0 ? class_1799.field_8037 : new class_1799(a[3], count));
            }
            case "food" -> {
                class_3222 p = player(a[1]);
                p.method_7344().method_7580(Integer.parseInt(a[2]));
                p.method_7344().method_7581(Float.parseFloat(a[3]));
            }
            case "air" -> player(a[1]).method_5855(Integer.parseInt(a[2]));
            case "absorption" -> player(a[1]).method_6073(Float.parseFloat(a[2]));
            case "gamemode" -> {
                if (!List.of("survival", "creative", "spectator").contains(a[2])) {
                    throw new IllegalArgumentException("unbekannter Spielmodus");
                }
                player(a[1]).gameMode = a[2];
            }
            case "spawnpoint" -> player(a[1]).spawnPointPosition = pos(a, 2);
            case "sleep" -> {
                player(a[1]).method_18402(pos(a, 2));
                server.overworld.method_8448();
            }
            case "pearl" -> {
                class_1684 pearl = new class_1684(server.overworld, player(a[1]));
                pearl.method_5814(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                pearl.method_7488(new class_239(pearl.method_23317(), pearl.method_23318(), pearl.method_23321()));
            }
            case "respawn" -> {
                if (a.length > 2 && !a[2].equals("alive")) throw new IllegalArgumentException("nur \"alive\" erlaubt");
                respawn(player(a[1]), a.length > 2);
            }
            case "list" -> server.method_3760().method_14571().forEach(p -> server.console.println(describe(p)));
            default -> throw new IllegalArgumentException("unbekannter Befehl");
        }
    }

    // Ein frischer Spieler ersetzt den alten an dessen Spawn-Punkt, dann feuert AFTER_RESPAWN;
    // lebend (Rückkehr aus dem End) übernimmt er Werte, Effekte und Inventar des alten
    private void respawn(class_3222 old, boolean alive) {
        // Minecraft builds the new player through its player manager, which copies state from the
        // old one.
        class_3222 fresh = new class_3222(server.overworld, old.name);
        fresh.spawnPointPosition = old.spawnPointPosition;
        if (alive) {
            fresh.method_6033(old.method_6032());
            fresh.method_7344().method_7580(old.method_7344().method_7586());
            fresh.method_7344().method_7581(old.method_7344().method_7589());
            fresh.field_7520 = old.field_7520;
            fresh.field_7510 = old.field_7510;
            fresh.field_7495 = old.field_7495;
            fresh.method_6073(old.method_6067());
            old.method_6026().forEach(fresh::method_6092);
            for (int i = 0; i < old.method_31548().method_5439(); i++) {
                fresh.method_31548().method_5447(i, old.method_31548().method_5438(i).method_7972());
            }
        }
        // The stored spawn point is used as is, whereas Minecraft first checks that the bed or
        // anchor there is still valid and otherwise falls back to the world spawn.
        moveTo(fresh, old.spawnPointPosition != null ? old.spawnPointPosition : WORLD_SPAWN);
        List<class_3222> players = server.method_3760().method_14571();
        players.set(players.indexOf(old), fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, alive);
    }

    private static void moveTo(class_3222 p, class_2338 pos) {
        p.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
    }

    private static class_2338 pos(String[] a, int from) {
        return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private class_3222 find(String name) {
        return server.method_3760().method_14571().stream().filter(p -> p.name.equals(name)).findFirst().orElse(null);
    }

    private class_3222 player(String name) {
        class_3222 p = find(name);
        if (p == null) throw new IllegalArgumentException("unbekannter Spieler " + name);
        return p;
    }

    private static String describe(class_3222 p) {
        List<String> effects = new ArrayList<>();
        for (class_1293 e : p.method_6026()) {
            effects.add(e.method_5579().id() + ":" + e.method_5584() + ":" + e.method_5578());
        }
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < p.method_31548().method_5439(); i++) {
            class_1799 s = p.method_31548().method_5438(i);
            if (!s.method_7960()) slots.add(i + ":" + s);
        }
        return String.format(Locale.ROOT,
            "%s health=%s food=%d saturation=%s xp=%d/%.2f/%d absorption=%s air=%d pos=%.1f,%.1f,%.1f"
                + " sleeping=%s mode=%s effects=[%s] slots=[%s]",
            p.name, p.method_6032(), p.method_7344().method_7586(), p.method_7344().method_7589(),
            p.field_7520, p.field_7510, p.field_7495, p.method_6067(), p.method_5669(),
            p.method_23317(), p.method_23318(), p.method_23321(),
            p.method_18398().map(Object::toString).orElse("-"), p.gameMode,
            String.join(",", effects), String.join(",", slots));
    }
}
