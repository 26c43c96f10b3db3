/*
 * Keeps all connected players in step by hooking into Fabric server events. An end-of-tick handler
 * counts ticks. Every SYNC_INTERVAL_TICKS ticks, if at least two players are online, it passes the
 * player list to SharedSyncManager.syncAll. An after-respawn handler runs when the alive flag is
 * false: it moves every other non-spectator player to the respawned player's stored spawn
 * position. It then lets SharedSyncManager.onPlayerRespawn copy another player's values onto the
 * respawned one.
 */
package de.pelvivo.mod;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PelviVoMod implements ModInitializer {

    public static final String MOD_ID = "pelvivo";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Sync alle 4 Ticks (5x pro Sekunde)
    public static final int SYNC_INTERVAL_TICKS = 4;

    /**
     * Per-instance counter kept between onServerTick calls. With SYNC_INTERVAL_TICKS = 4 it
     * reaches 1, 2 and 3 and returns each time; on the fourth tick it is reset to 0 and a sync
     * runs, so syncs happen every fourth tick.
     */
    private int tickCounter = 0;

    @Override
    public void onInitialize() {
        LOGGER.info("Shared Everything Mod geladen!");

        // Server-Tick registrieren
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);

        // Spieler-Events
        ServerPlayerEvents.AFTER_RESPAWN.register(this::onPlayerRespawn);
    }

    private void onServerTick(MinecraftServer server) {
        tickCounter++;
        if (tickCounter < SYNC_INTERVAL_TICKS) return;
        tickCounter = 0;

        List<class_3222> players = server.method_3760().method_14571();
        if (players.size() < 2) return; // Kein Sync nötig bei einem Spieler

        SharedSyncManager.syncAll(players);
    }

    private void onPlayerRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive) {
        MinecraftServer server = newPlayer.method_5682();
        // When method_5682 returns null the handler does nothing, so neither the teleport nor the
        // respawn sync runs.
        if (server == null) return;

        List<class_3222> players = server.method_3760().method_14571();

        // Spawn-Punkt teilen (nur nach einem Tod, nicht bei der Rückkehr aus dem End)
        if (!alive) teleportAllToSpawnPoint(newPlayer, server);

        // Stats nach Respawn sofort synchronisieren
        SharedSyncManager.onPlayerRespawn(newPlayer, players);
    }

    private void teleportAllToSpawnPoint(class_3222 respawned, MinecraftServer server) {
        class_2338 spawnPos = respawned.method_26280();
        class_5321<class_1937> spawnDim = respawned.method_26281();

        if (spawnPos == null) return;

        class_3218 spawnWorld = server.method_3847(spawnDim);
        if (spawnWorld == null) return;

        List<class_3222> players = server.method_3760().method_14571();
        for (class_3222 other : players) {
            if (other == respawned || other.method_7325()) continue;

            // Adding 0.5 to x and z places players at the block's center. The y value is used
            // unchanged, and each player keeps its own method_36454 and method_36455 values.
            other.method_14251(
                spawnWorld,
                spawnPos.method_10263() + 0.5,
                spawnPos.method_10264(),
                spawnPos.method_10260() + 0.5,
                other.method_36454(),
                other.method_36455()
            );
        }

        LOGGER.info("Alle Spieler zu Spawn-Punkt teleportiert: {}", spawnPos);
    }
}
