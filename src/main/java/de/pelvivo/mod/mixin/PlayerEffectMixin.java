package de.pelvivo.mod.mixin;

import de.pelvivo.mod.SharedSyncManager;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin auf {@link class_1309} um Status-Effekte zu synchronisieren.
 * Wenn ein Spieler einen Trank trinkt, erhalten alle Spieler denselben Effekt.
 */
@Mixin(class_1309.class)
public class PlayerEffectMixin {

    /**
     * The full descriptor selects the two-argument overload.
     */
    @Inject(method = "addStatusEffect(Lnet/minecraft/entity/effect/StatusEffectInstance;Lnet/minecraft/entity/Entity;)Z",
            at = @At("RETURN"))
    private void onAddEffect(class_1293 effect, class_1297 source, CallbackInfoReturnable<Boolean> cir) {
        // Effects added to other players in the loop come back through this handler and stop at
        // the shared flag instead of fanning out again.
        if (SharedSyncManager.isSyncing) return;

        class_1309 self = (class_1309) (Object) this;
        // Only players propagate effects. Other entities return here.
        if (!(self instanceof class_3222 selfPlayer)) return;

        if (selfPlayer.method_37908().method_8608()) return; // Nur Server
        if (!cir.getReturnValue()) return; // Effekt wurde nicht hinzugefügt

        MinecraftServer server = selfPlayer.method_5682();
        if (server == null) return;

        List<class_3222> players = server.method_3760().method_14571();
        if (players.size() < 2) return;

        SharedSyncManager.isSyncing = true;
        try {
            for (class_3222 other : players) {
                if (other == selfPlayer) continue;
                if (other.method_7325()) continue;

                // Prüfen ob der andere Spieler den Effekt schon hat
                class_1293 existing = other.method_6112(effect.method_5579());
                // Skipped only when the existing instance is at least equal in both method_5578
                // and method_5584. An existing (1, 200) against a new (0, 400) is still replaced
                // because the second value is lower.
                if (existing != null && existing.method_5578() >= effect.method_5578()
                        && existing.method_5584() >= effect.method_5584()) {
                    continue; // Bereits bessere Version vorhanden
                }

                // Effekt kopieren (neue Instanz erstellen, wegen StatusEffectInstance Mutability)
                other.method_6092(SharedSyncManager.copyEffect(effect));
            }
        } finally {
            SharedSyncManager.isSyncing = false;
        }
    }
}
