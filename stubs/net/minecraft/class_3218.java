// Stand-in für Minecrafts ServerWorld (class_3218): die eine Oberwelt mit allen Spielern.
package net.minecraft;

import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server) {
        super(server);
    }

    public List<class_3222> method_18456() { return method_8503().method_3760().method_14571(); }

    // updateSleepingPlayers: im Spiel zählt sie die Schlafenden für die Nacht; der Stand-in hat keine Nacht
    public void method_8448() {
    }
}
