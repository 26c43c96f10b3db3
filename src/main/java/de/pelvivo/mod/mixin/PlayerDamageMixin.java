package de.pelvivo.mod.mixin;

import de.pelvivo.mod.SharedSyncManager;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin auf {@link class_3222} um Schadens-Synchronisation zu ermöglichen.
 * Wenn ein Spieler Schaden nimmt, wird derselbe Schaden auf alle
 * anderen Spieler angewendet.
 *
 * Die eigentliche Schaden-Anwendung erfolgt über {@code damage()} der Entity,
 * aber wir greifen hier ein, um den Schaden an Dritte weiterzugeben.
 */
@Mixin(class_3222.class)
public class PlayerDamageMixin {

    @Inject(method = "damage", at = @At("RETURN"))
    private void onDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // The flag is static and shared with the other sync mixins. While the loop runs, nested
        // calls, including the method_5643 call below, return here at once, so one hit spreads
        // only once.
        if (SharedSyncManager.isSyncing) return;

        class_3222 self = (class_3222) (Object) this;
        if (self.method_37908().method_8608()) return; // Nur Server
        if (!cir.getReturnValue()) return; // Schaden wurde nicht durchgeführt

        MinecraftServer server = self.method_5682();
        if (server == null) return;

        List<class_3222> players = server.method_3760().method_14571();
        if (players.size() < 2) return;

        SharedSyncManager.isSyncing = true;
        try {
            for (class_3222 other : players) {
                if (other == self) continue;
                if (other.method_29504()) continue;  // Tote überspringen
                if (other.method_7337()) continue;     // Creative überspringen
                if (other.method_7325()) continue;    // Spectator überspringen

                // Schaden auf andere Spieler anwenden
                float newHp = other.method_6032() - amount;
                // Only a result above zero is set directly: 10 - 4 sets 6. With 3 - 4 = -1, the
                // source is reused with 999 so the normal damage path runs.
                if (newHp > 0) {
                    other.method_6033(newHp);
                } else {
                    // Tödlicher Schaden über damage(), damit der Tod abgewickelt wird
                    other.method_5643(source, 999.0f);
                }
            }
        } finally {
            // Cleared in finally so an exception cannot leave every later event treated as already
            // syncing.
            SharedSyncManager.isSyncing = false;
        }
    }
}
