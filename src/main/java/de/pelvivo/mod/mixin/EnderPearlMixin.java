/*
 * Injected at the start of the pearl's onCollision handling, it moves every other player on the
 * server's player list, except those for whom method_7325 is true, to the pearl's position at that
 * moment, keeping each player's own method_36454 and method_36455 values. It runs only when the
 * world is a class_3218 and the pearl's owner is a class_3222.
 */
package de.pelvivo.mod.mixin;

import java.util.List;

import net.minecraft.class_1684;
import net.minecraft.class_239;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1684.class)
public class EnderPearlMixin {
    @Inject(method = "onCollision", at = @At("HEAD"))
    private void onEnderPearlLand(class_239 hitResult, CallbackInfo ci) {
        class_1684 pearl = (class_1684) (Object) this;
        // The hook never cancels, so returning early just leaves the normal collision handling
        // unchanged.
        if (!(pearl.method_37908() instanceof class_3218 serverWorld)) return;

        // Spieler, der die Perle geworfen hat
        if (!(pearl.method_24921() instanceof class_3222 thrower)) return;

        // Position is read once, before the loop and before the original collision code runs, so
        // every moved player gets the same point.
        double x = pearl.method_23317();
        double y = pearl.method_23318();
        double z = pearl.method_23321();

        // Alle anderen Spieler (außer Zuschauern) an den Landepunkt der Perle teleportieren
        List<class_3222> players = serverWorld.method_8503().method_3760().method_14571();
        for (class_3222 player : players) {
            if (player == thrower || player.method_7325()) continue;
            player.method_14251(serverWorld, x, y, z, player.method_36454(), player.method_36455());
        }
    }
}
