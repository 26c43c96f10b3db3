/*
 * Shares player state across a list of server players. syncAll, guarded by the isSyncing flag,
 * drops spectators and then, if two or more players remain, runs six passes in a fixed order. The
 * passes are: averaged method_6032 values, averaged food and saturation, averaged total XP, a
 * merged effect list with the highest absorption, the lowest air value, and an inventory pass that
 * copies the earliest settled change to everyone. The inventory pass keeps per-UUID snapshots and
 * change times in static maps that persist between calls. onPlayerRespawn instead copies one
 * reference player's values straight onto a respawned player.
 */
package de.pelvivo.mod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_2748;
import net.minecraft.class_2749;
import net.minecraft.class_3222;

/**
 * SharedSyncManager verwaltet das Sync aller geteilten Werte zwischen allen Spielern.
 * Gesundheit, Hunger und XP werden auf den Durchschnitt gesetzt; Effekte, Absorption,
 * Luft und Inventar werden nach eigenen Regeln geteilt.
 */
public class SharedSyncManager {

    // Flag um Re-Entrancy zu verhindern
    public static boolean isSyncing = false;

    // ==========================================
    // HAUPT-SYNC
    // ==========================================

    public static void syncAll(List<class_3222> players) {
        if (players.isEmpty() || isSyncing) return;
        isSyncing = true;

        try {
            // Spectator-Spieler ignorieren
            List<class_3222> activePlayers = players.stream()
                .filter(p -> !p.method_7325())
                .toList();

            // With a single active player there is nothing to share, and this check also keeps the
            // averaging passes from dividing by zero.
            if (activePlayers.size() < 2) return;

            syncHealth(activePlayers);
            syncHunger(activePlayers);
            syncExperience(activePlayers);
            syncEffects(activePlayers);
            syncAir(activePlayers);
            syncInventoryFromDirty(activePlayers);

        } finally {
            isSyncing = false;
        }
    }

    // ==========================================
    // HEALTH SYNC
    // ==========================================

    public static void syncHealth(List<class_3222> players) {
        // Alle lebenden Spieler
        List<class_3222> alive = players.stream()
            .filter(p -> !p.method_29504() && p.method_6032() > 0)
            .toList();

        // Only players that are not method_29504 and have method_6032 above 0 count toward the
        // average, so a player at 0 does not pull it down. If no player qualifies, nothing
        // changes.
        if (alive.isEmpty()) return;

        // Durchschnitt berechnen
        float total = 0;
        for (var p : alive) total += p.method_6032();
        // For example, values 20 and 10 average to 15. The 0.5 floor below only applies when the
        // average itself is under 0.5.
        float avg = total / alive.size();

        // Niemals auf 0 setzen (würde alle töten), min. 0.5
        avg = Math.max(0.5f, avg);

        for (var p : players) {
            if (p.method_29504()) continue;

            // Auf den Durchschnitt setzen, aber nicht über die max. Gesundheit
            float maxHp = p.method_6063();
            // The target is capped per player by method_6063, so a player whose cap is 12 gets 12
            // when the average is 15.
            float target = Math.min(avg, maxHp);

            // The 0.1 tolerance ignores float noise, so a write and a packet are sent only for
            // real differences.
            if (Math.abs(p.method_6032() - target) > 0.1f) {
                p.method_6033(target);
                // Sicherstellen dass Client-Update ankommt
                p.field_13987.method_14364(
                    new class_2749(p.method_6032(), p.method_7344().method_7586(),
                        p.method_7344().method_7589())
                );
            }
        }
    }

    // ==========================================
    // HUNGER SYNC
    // ==========================================

    public static void syncHunger(List<class_3222> players) {
        int totalFood = 0;
        float totalSat = 0f;

        for (var p : players) {
            totalFood += p.method_7344().method_7586();
            totalSat += p.method_7344().method_7589();
        }

        // Integer division truncates: food values 20 and 7 give 27 / 2 = 13. Saturation is
        // averaged as a float.
        int avgFood = totalFood / players.size();
        float avgSat = totalSat / players.size();

        for (var p : players) {
            boolean changed = false;

            if (p.method_7344().method_7586() != avgFood) {
                p.method_7344().method_7580(avgFood);
                changed = true;
            }
            // Saturation uses a 0.05 tolerance while food must match exactly. Each changed player
            // gets one class_2749 packet carrying both averages.
            if (Math.abs(p.method_7344().method_7589() - avgSat) > 0.05f) {
                p.method_7344().method_7581(avgSat);
                changed = true;
            }

            if (changed) {
                p.field_13987.method_14364(
                    new class_2749(p.method_6032(), avgFood, avgSat)
                );
            }
        }
    }

    // ==========================================
    // EXPERIENCE SYNC
    // ==========================================

    public static void syncExperience(List<class_3222> players) {
        // Gesamt-Erfahrungspunkte aller Spieler
        int total = 0;
        for (var p : players) {
            total += getTotalXp(p);
        }
        // The average is taken over total points, not levels. A player at level 30 (1395 points)
        // and one at level 0 average to 697 points, which is level 22, not level 15.
        int avg = total / players.size();

        for (var p : players) {
            // The 3-point tolerance absorbs the rounding in getTotalXp, so a player already near
            // the average is not rewritten on every pass.
            if (Math.abs(getTotalXp(p) - avg) > 3) {
                setTotalXp(p, avg);
            }
        }
    }

    /**
     * Berechnet die Gesamt-XP eines Spielers
     */
    public static int getTotalXp(class_3222 p) {
        // Example: level 2 with progress 0.5 gives getXpForLevel(2) = 11 and round(5.5) = 6.
        // Adding getLevelStartXp(2) = 16 gives a total of 22.
        int xpInLevel = Math.round(p.field_7510 * getXpForLevel(p.field_7520));
        return getLevelStartXp(p.field_7520) + xpInLevel;
    }

    /**
     * Setzt die Gesamt-XP eines Spielers korrekt
     */
    public static void setTotalXp(class_3222 p, int totalXp) {
        if (totalXp < 0) totalXp = 0;

        p.field_7495 = totalXp;

        // Level berechnen
        int level = 0;
        int remaining = totalXp;

        // The loop walks up from level 0, subtracting each level's cost. For 22 points, level 0
        // costs 7 and level 1 costs 9, leaving 6, which is less than 11. The result is level 2
        // with progress 6/11, and getTotalXp turns that back into 22.
        while (true) {
            int needed = getXpForLevel(level);
            if (remaining < needed) break;
            remaining -= needed;
            level++;
        }

        p.field_7520 = level;
        int needed = getXpForLevel(level);
        p.field_7510 = needed > 0 ? (float) remaining / needed : 0f;

        // Client informieren
        p.field_13987.method_14364(
            new class_2748(p.field_7510, p.field_7495, p.field_7520)
        );
    }

    /**
     * Piecewise per-level cost: 7 at level 0, 37 at 15, 42 at 16, 112 at 30 and 121 at 31. The
     * cost is positive for every level from 0 upward, so the loop in setTotalXp always ends.
     */
    private static int getXpForLevel(int level) {
        if (level <= 15) return 2 * level + 7;
        if (level <= 30) return 5 * level - 38;
        return 9 * level - 158;
    }

    /**
     * Closed-form sum of getXpForLevel over all lower levels. Level 16 gives 256 + 96 = 352, which
     * equals the 16 costs from 7 through 37. Level 17 gives 394 = 352 + 42.
     */
    private static int getLevelStartXp(int level) {
        if (level <= 16) return level * level + 6 * level;
        if (level <= 31) return (int)(2.5 * level * level - 40.5 * level + 360);
        return (int)(4.5 * level * level - 162.5 * level + 2220);
    }

    // ==========================================
    // STATUS EFFECTS SYNC
    // ==========================================

    public static void syncEffects(List<class_3222> players) {
        // Alle einzigartigen Effekte aller Spieler sammeln
        List<class_1293> union = new ArrayList<>();

        // Builds one entry per method_5579 key across all players. It keeps the instance with the
        // higher method_5578, or on a tie the larger method_5584, and stores each entry through
        // copyEffect.
        for (var p : players) {
            for (var effect : p.method_6026()) {
                boolean found = false;
                for (int i = 0; i < union.size(); i++) {
                    if (union.get(i).method_5579().equals(effect.method_5579())) {
                        // Stärkeren oder längeren Effekt behalten
                        class_1293 existing = union.get(i);
                        if (effect.method_5578() > existing.method_5578() ||
                            (effect.method_5578() == existing.method_5578() &&
                             effect.method_5584() > existing.method_5584())) {
                            union.set(i, copyEffect(effect));
                        }
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    union.add(copyEffect(effect));
                }
            }
        }

        // Jedem Spieler die Union-Effekte geben (hinzufügen oder verstärken)
        for (var p : players) {
            for (var shared : union) {
                var existing = p.method_6112(shared.method_5579());
                // A player is updated when it lacks the key, or has a lower method_5578. It is
                // also updated when the method_5578 is equal but its method_5584 is more than 20
                // below the shared value, so effects that differ only slightly are not reapplied
                // on every pass.
                boolean needsUpdate = existing == null ||
                    existing.method_5578() < shared.method_5578() ||
                    (existing.method_5578() == shared.method_5578() &&
                     existing.method_5584() < shared.method_5584() - 20);

                if (needsUpdate) {
                    p.method_6092(copyEffect(shared));
                }
            }

            // Effekte entfernen die kein Spieler mehr hat
            List<class_1293> toRemove = new ArrayList<>();
            for (var existing : p.method_6026()) {
                boolean stillShared = union.stream()
                    .anyMatch(u -> u.method_5579().equals(existing.method_5579()));
                if (!stillShared) toRemove.add(existing);
            }
            for (var remove : toRemove) {
                p.method_6016(remove.method_5579());
            }
        }

        // Absorption-Herzen auf das Maximum setzen
        float maxAbs = 0;
        // Every player ends with the largest method_6067 in the group; for example, 4 and 0 both
        // become 4. Differences under 0.01 are left alone.
        for (var p : players) {
            maxAbs = Math.max(maxAbs, p.method_6067());
        }
        for (var p : players) {
            if (Math.abs(p.method_6067() - maxAbs) > 0.01f) {
                p.method_6073(maxAbs);
            }
        }
    }

    // ==========================================
    // AIR SYNC (Unterwasser-Luft)
    // ==========================================

    public static void syncAir(List<class_3222> players) {
        // Kreativ- und Spectator-Spieler werden ignoriert; alle bekommen den niedrigsten Luftwert
        int minAir = Integer.MAX_VALUE;
        // Only players for which neither method_7337 nor method_7325 is true take part. If none
        // do, minAir stays at Integer.MAX_VALUE and the method returns without changes.
        for (var p : players) {
            if (!p.method_7337() && !p.method_7325()) {
                minAir = Math.min(minAir, p.method_5669());
            }
        }
        if (minAir == Integer.MAX_VALUE) return;

        for (var p : players) {
            if (!p.method_7337() && !p.method_7325() && p.method_5669() != minAir) {
                // Every player taking part gets the lowest value; for example, 300 and 120 both
                // become 120.
                p.method_5855(minAir);
            }
        }
    }

    // ==========================================
    // INVENTAR SYNC (Dirty-Check-Ansatz)
    // ==========================================
    //
    // Wir merken uns pro Spieler eine Kopie seines letzten bekannten Inventar-Zustands.
    // Bei jedem Sync vergleichen wir alle Spieler mit ihrem letzten Snapshot:
    // - Weicht ein Inventar ab, wird der Zeitpunkt der ersten Änderung gemerkt.
    // - Von allen Änderungen, die mindestens INVENTORY_SETTLE_MS alt sind, gewinnt die älteste;
    //   deren Inventar wird an alle anderen gepusht.
    // - Danach werden alle Snapshots erneuert und alle Änderungszeitpunkte verworfen.

    private static final Map<UUID, List<class_1799>> lastKnownInventory = new HashMap<>();
    /**
     * Both maps are keyed by method_5667 and persist across calls. A timestamp stays until a push
     * happens, and putIfAbsent keeps the first time a change was detected.
     */
    private static final Map<UUID, Long> inventoryChangedAt = new HashMap<>();
    // Debounce-Zeit in Millisekunden: Wie lange nach der ersten erkannten Änderung warten,
    // bevor wir synchronisieren
    private static final long INVENTORY_SETTLE_MS = 120;

    public static void syncInventoryFromDirty(List<class_3222> players) {
        long now = System.currentTimeMillis();

        // Snapshots holen und Änderungen erkennen
        for (var p : players) {
            List<class_1799> snapshot = snapshotInventory(p);
            List<class_1799> last = lastKnownInventory.get(p.method_5667());

            // A player seen for the first time only records a baseline, so joining never counts as
            // a change.
            if (last == null) {
                // Neuer Spieler: sein Inventar ist die Ausgangsbasis, keine Änderung
                lastKnownInventory.put(p.method_5667(), snapshot);
            } else if (!inventoriesEqual(snapshot, last)) {
                // Erste Änderung für diesen Spieler: Timer starten (keine Überschreibung)
                inventoryChangedAt.putIfAbsent(p.method_5667(), now);
            }
            // Snapshot wird am Ende des Syncs aktualisiert
        }

        // Älteste Änderung finden, die mindestens INVENTORY_SETTLE_MS alt ist (Debounce)
        class_3222 source = null;
        long oldestTime = Long.MAX_VALUE;
        for (var p : players) {
            Long changedAt = inventoryChangedAt.get(p.method_5667());
            if (changedAt == null) continue;
            long age = now - changedAt;
            // Example: A changed at 1000 ms and B at 1050 ms. At 1100 neither change is 120 ms
            // old, so nothing happens. At 1130 only A's change is old enough, and A becomes the
            // source.
            if (age >= INVENTORY_SETTLE_MS && changedAt < oldestTime) {
                oldestTime = changedAt;
                source = p;
            }
        }

        // Without a settled change the snapshots stay as they were. Pending differences are then
        // detected again on the next pass, while their first timestamp is kept.
        if (source == null) return;

        // Inventar von source an alle anderen pushen
        pushInventory(source, players);

        // Alle Snapshots aktualisieren (nach dem Push)
        for (var p : players) {
            // Snapshots are retaken after pushInventory and every timestamp is cleared, so the
            // pushed contents become everyone's new baseline. Another player's change that was
            // still pending gets overwritten by the push rather than pushed later.
            lastKnownInventory.put(p.method_5667(), snapshotInventory(p));
            inventoryChangedAt.remove(p.method_5667()); // fertig verarbeitet
        }
    }

    private static List<class_1799> snapshotInventory(class_3222 p) {
        var inv = p.method_31548();
        // The snapshot holds method_7972 of each slot in slot order. inventoriesEqual compares two
        // such lists index by index using stacksEqual.
        List<class_1799> snapshot = new ArrayList<>(inv.method_5439());
        for (int i = 0; i < inv.method_5439(); i++) {
            snapshot.add(inv.method_5438(i).method_7972());
        }
        return snapshot;
    }

    private static boolean inventoriesEqual(List<class_1799> a, List<class_1799> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!stacksEqual(a.get(i), b.get(i))) return false;
        }
        return true;
    }

    public static void pushInventory(class_3222 source, List<class_3222> players) {
        var srcInv = source.method_31548();

        for (var other : players) {
            if (other == source) continue;
            var otherInv = other.method_31548();
            boolean changed = false;

            // Slots are walked up to the source's method_5439 and written at the same index on the
            // other player. Empty source slots become class_1799.field_8037; other slots get
            // method_7972 of the source stack.
            for (int i = 0; i < srcInv.method_5439(); i++) {
                class_1799 srcStack = srcInv.method_5438(i);
                class_1799 otherStack = otherInv.method_5438(i);
                if (!stacksEqual(srcStack, otherStack)) {
                    otherInv.method_5447(i, srcStack.method_7960() ? class_1799.field_8037 : srcStack.method_7972());
                    changed = true;
                }
            }

            if (changed) {
                other.field_7498.method_7623();
            }
        }
    }

    private static boolean stacksEqual(class_1799 a, class_1799 b) {
        // Two method_7960 stacks match whatever else they hold. Otherwise the method_7947 values
        // must match before method_31577 compares the rest.
        if (a.method_7960() && b.method_7960()) return true;
        if (a.method_7960() != b.method_7960()) return false;
        if (a.method_7947() != b.method_7947()) return false;
        return class_1799.method_31577(a, b);
    }

    private static int countItems(class_3222 p) {
        int c = 0;
        var inv = p.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (!inv.method_5438(i).method_7960()) c++;
        }
        return c;
    }

    // ==========================================
    // RESPAWN: Alles sofort synchronisieren
    // ==========================================

    public static void onPlayerRespawn(class_3222 respawned, List<class_3222> allPlayers) {
        // The reference is the first entry in allPlayers that is another player, not method_29504
        // and not method_7325. If there is none, the respawned player keeps its own values.
        List<class_3222> others = allPlayers.stream()
            .filter(p -> p != respawned && !p.method_29504() && !p.method_7325())
            .toList();

        if (others.isEmpty()) return;

        // Unlike syncAll, values are copied directly from this one player with no averaging or
        // tolerance. Effects are only added, and none of the respawned player's existing effects
        // are removed.
        class_3222 ref = others.get(0);

        // Health/Hunger direkt setzen
        respawned.method_6033(ref.method_6032());
        respawned.method_7344().method_7580(ref.method_7344().method_7586());
        respawned.method_7344().method_7581(ref.method_7344().method_7589());

        // XP setzen
        setTotalXp(respawned, getTotalXp(ref));

        // Effekte kopieren
        for (var effect : ref.method_6026()) {
            respawned.method_6092(copyEffect(effect));
        }
        respawned.method_6073(ref.method_6067());

        // Inventar kopieren
        var refInv = ref.method_31548();
        var respInv = respawned.method_31548();
        // Every slot up to ref's method_5439 is written at the same index, and
        // field_7498.method_7623 is then called once.
        for (int i = 0; i < refInv.method_5439(); i++) {
            class_1799 s = refInv.method_5438(i);
            respInv.method_5447(i, s.method_7960() ? class_1799.field_8037 : s.method_7972());
        }

        respawned.field_7498.method_7623();
    }

    // ==========================================
    // HELPER
    // ==========================================

    public static class_1293 copyEffect(class_1293 e) {
        // Builds a new class_1293 from the five getter values of e, so callers get a separate
        // instance rather than the one a player holds.
        return new class_1293(
            e.method_5579(),
            e.method_5584(),
            e.method_5578(),
            e.method_5591(),
            e.method_5581()
        );
    }
}
