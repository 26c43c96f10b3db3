// Stand-in für Minecrafts World (class_1937): eine Welt des Servers.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>("minecraft:overworld");
    private final MinecraftServer server;

    public class_1937(MinecraftServer server) {
        this.server = server;
    }

    /**
     * This stub always returns false; Minecraft's World returns its own client flag.
     */
    public boolean method_8608() { return false; }
    public MinecraftServer method_8503() { return server; }
}
