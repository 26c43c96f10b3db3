/*
 * Mirrors each slot write in one player's inventory onto the same slot of every other online
 * player's inventory, only on the server side. The hook runs after setStack returns and writes
 * through method_5447 on the others, while the shared SharedSyncManager.isSyncing flag keeps those
 * writes from starting mirroring of their own.
 */
package de.pelvivo.mod.mixin;

import de.pelvivo.mod.SharedSyncManager;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1661.class)
public class PlayerInventoryMixin {
    /**
     * Shadowed owner of the inventory; only owners that are class_3222 trigger mirroring.
     */
    @Shadow public class_1657 field_7546;

    @Inject(method = "setStack", at = @At("RETURN"))
    private void onSetStack(int slot, class_1799 stack, CallbackInfo ci) {
        // Änderungen durch den Sync selbst überspringen, um Rekursion zu vermeiden
        if (SharedSyncManager.isSyncing) return;

        class_1657 self = this.field_7546;
        if (!(self instanceof class_3222 selfPlayer)) return;
        if (selfPlayer.method_37908().method_8608()) return;

        MinecraftServer server = selfPlayer.method_5682();
        if (server == null) return;

        List<class_3222> players = server.method_3760().method_14571();
        // With fewer than two players there is no one to mirror to, so the flag is left untouched.
        if (players.size() < 2) return;

        SharedSyncManager.isSyncing = true;
        try {
            // An empty stack is replaced by class_1799.field_8037 instead of going through
            // method_7972.
            class_1799 toSync = stack.method_7960() ? class_1799.field_8037 : stack.method_7972();
            for (class_3222 other : players) {
                if (other == selfPlayer) continue;
                class_1661 otherInv = other.method_31548();
                // Slot indices at or beyond the other inventory's method_5439 are skipped, so a
                // smaller inventory never receives an out-of-range slot.
                if (slot >= otherInv.method_5439()) continue;
                class_1799 otherStack = otherInv.method_5438(slot);
                // A slot already matching by method_31577 and count is left alone, avoiding a
                // needless write and method_7623 call.
                if (class_1799.method_31577(otherStack, toSync) && otherStack.method_7947() == toSync.method_7947()) continue;
                otherInv.method_5447(slot, toSync.method_7960() ? class_1799.field_8037 : toSync.method_7972());
                other.field_7498.method_7623();
            }
        } finally {
            // Cleared in finally so an exception mid-loop cannot leave the flag set, which would
            // stop all later mirroring.
            SharedSyncManager.isSyncing = false;
        }
    }
}
