/*
 * Copies each positive experience gain of a server-side player onto every other non-spectator
 * player by raising their total through SharedSyncManager. The shared isSyncing flag stays set
 * across the loop, so gains caused by the copying are not spread again.
 */
package de.pelvivo.mod.mixin;

import de.pelvivo.mod.SharedSyncManager;

import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin auf {@link class_3222} um XP-Synchronisation zu ermöglichen.
 * Jeder erhaltene Erfahrungspunkt wird an alle anderen Spieler weitergereicht.
 */
@Mixin(class_3222.class)
public class PlayerExperienceMixin {

    @Inject(method = "addExperience", at = @At("RETURN"))
    private void onAddExperience(int experience, CallbackInfo ci) {
        // The flag is true while a sync loop runs, so a gain that the loop itself triggers returns
        // here.
        if (SharedSyncManager.isSyncing) return;

        class_3222 self = (class_3222) (Object) this;
        if (self.method_37908().method_8608()) return; // Nur Server
        if (experience <= 0) return; // Nur bei positivem XP

        MinecraftServer server = self.method_5682();
        if (server == null) return;

        List<class_3222> players = server.method_3760().method_14571();
        if (players.size() < 2) return;

        SharedSyncManager.isSyncing = true;
        try {
            for (class_3222 other : players) {
                if (other == self) continue;
                if (other.method_7325()) continue; // Spectator überspringen

                // Gleiche XP-Menge hinzufügen
                int newTotal = SharedSyncManager.getTotalXp(other) + experience;
                // The gained amount is added, not the sender's total. For example, if the other
                // player has 100 and gains 7, they get 107.
                SharedSyncManager.setTotalXp(other, newTotal);
            }
        } finally {
            // Cleared in finally, so an exception in the loop cannot leave every later sync
            // blocked.
            SharedSyncManager.isSyncing = false;
        }
    }
}
