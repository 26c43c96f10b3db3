// Stand-in für Minecrafts MinecraftServer: eine Oberwelt, die Spielerliste und der Tick.
package net.minecraft.server;

import java.io.PrintStream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    public final class_3218 overworld = new class_3218(this);
    // Konsole des Servers, in der auch die Todesmeldungen stehen
    public final PrintStream console;

    public MinecraftServer(PrintStream console) {
        this.console = console;
    }

    public class_3324 method_3760() { return playerManager; }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return class_1937.field_25179.equals(key) ? overworld : null;
    }

    /**
     * Only fires END_SERVER_TICK; Minecraft's real tick also ticks its worlds.
     */
    public void tick() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
