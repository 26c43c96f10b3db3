/*
 * Before the world updates its sleeping players, finds the first sleeping player (method_6113). It
 * then hands that player's optional position to method_18402 on each other player who is neither a
 * spectator nor already sleeping.
 */
package de.pelvivo.mod.mixin;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin um Schlaf zu synchronisieren: Wenn ein Spieler schläft, werden alle
 * anderen Spieler automatisch in die Schlafposition des ersten Spielers gebracht.
 */
@Mixin(class_3218.class)
public class PlayerSleepMixin {

    /**
     * Runs at HEAD, so the changes made here come before the original method's body.
     */
    @Inject(method = "updateSleepingPlayers", at = @At("HEAD"))
    private void onUpdateSleeping(CallbackInfo ci) {
        class_3218 world = (class_3218) (Object) this;

        class_3222 sleeper = null;
        for (class_3222 p : world.method_18456()) {
            if (p.method_6113()) {
                sleeper = p;
                break;
            }
        }
        if (sleeper == null) return;

        for (class_3222 p : world.method_18456()) {
            if (p == sleeper) continue;
            if (p.method_7325()) continue;
            if (p.method_6113()) continue;
            // If the sleeper has no position, ifPresent does nothing and this player stays as is.
            sleeper.method_18398().ifPresent(bedPos -> p.method_18402(bedPos));
        }
    }
}
