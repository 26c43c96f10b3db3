/*
 * When a player's status effects are cleared on the server and the call reports a removal,
 * method_6012 is called on every other online player. The shared isSyncing flag is held meanwhile,
 * so those calls do not propagate again.
 */
package de.pelvivo.mod.mixin;

import de.pelvivo.mod.SharedSyncManager;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin auf {@link class_1309} um Milch-Verwendung zu synchronisieren.
 * Wenn ein Spieler Milch trinkt und alle Effekte entfernt, gilt dies
 * für alle Spieler.
 */
@Mixin(class_1309.class)
public class PlayerMilkMixin {

    @Inject(method = "clearStatusEffects", at = @At("RETURN"))
    private void onClearStatusEffects(CallbackInfoReturnable<Boolean> cir) {
        if (SharedSyncManager.isSyncing) return;

        class_1309 self = (class_1309) (Object) this;
        if (!(self instanceof class_3222 selfPlayer)) return;

        if (selfPlayer.method_37908().method_8608()) return; // Nur Server
        // A false result means nothing was removed, so the other players are left untouched.
        if (!cir.getReturnValue()) return; // Keine Effekte entfernt

        MinecraftServer server = selfPlayer.method_5682();
        if (server == null) return;

        List<class_3222> players = server.method_3760().method_14571();
        if (players.size() < 2) return;

        SharedSyncManager.isSyncing = true;
        try {
            for (class_3222 other : players) {
                // Unlike the other sync loops, spectators are not skipped here; only the player
                // who started the clear is excluded.
                if (other == selfPlayer) continue;
                other.method_6012();
            }
        } finally {
            // Reset in finally, so an exception cannot leave the flag stuck at true.
            SharedSyncManager.isSyncing = false;
        }
    }
}
