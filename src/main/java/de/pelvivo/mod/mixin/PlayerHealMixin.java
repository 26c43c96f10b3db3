package de.pelvivo.mod.mixin;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin auf {@link class_1309} um Heilung zu synchronisieren.
 * Wenn ein Spieler Heilung erhält, erhalten alle anderen ebenso Heilung.
 */
@Mixin(class_1309.class)
public class PlayerHealMixin {

    @Inject(method = "heal(F)V", at = @At("RETURN"))
    private void onHeal(float amount, CallbackInfo ci) {
        // There is no isSyncing check, so this also runs inside other sync loops. Recursion is
        // avoided only because the loop never calls heal.
        class_1309 self = (class_1309) (Object) this;
        if (!(self instanceof class_3222 selfPlayer)) return;

        if (selfPlayer.method_37908().method_8608()) return; // Nur Server

        MinecraftServer server = selfPlayer.method_5682();
        if (server == null) return;

        List<class_3222> players = server.method_3760().method_14571();
        if (players.size() < 2) return;

        // Gesundheit direkt setzen, damit heal() nicht erneut ausgelöst wird
        for (class_3222 other : players) {
            if (other == selfPlayer) continue;
            if (other.method_29504()) continue;  // Tote überspringen
            if (other.method_7337()) continue;    // Creative überspringen
            if (other.method_7325()) continue;    // Spectator überspringen

            float newHealth = other.method_6032() + amount;
            // Capped at method_6063: with a limit of 20, 18 + 5 = 23 is set as 20. The amount
            // itself is not checked.
            other.method_6033(Math.min(newHealth, other.method_6063()));
        }
    }
}
