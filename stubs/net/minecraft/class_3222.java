// Stand-in für Minecrafts ServerPlayerEntity (class_3222): Name, Spielmodus, Spawn-Punkt, Schaden, XP und Teleport.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244();
    public final String name;
    public String gameMode = "survival";
    public class_2338 spawnPointPosition;

    public class_3222(class_3218 world, String name) {
        super(world, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    public boolean method_7325() { return gameMode.equals("spectator"); }
    public boolean method_7337() { return gameMode.equals("creative"); }

    public class_2338 method_26280() { return spawnPointPosition; }
    public class_5321<class_1937> method_26281() { return class_1937.field_25179; }

    // damage: senkt die Gesundheit; ein toter Spieler nimmt keinen Schaden; ein Tod steht in der Konsole
    public boolean method_5643(class_1282 source, float amount) {
        if (method_29504()) return false;
        method_6033(method_6032() - amount);
        if (method_29504()) method_5682().console.println(name + " ist gestorben (" + source.type() + ")");
        return true;
    }

    // addExperience: Punkte hinzufügen und volle Level mit den Levelkosten des Spiels übertragen
    public void method_7255(int points) {
        field_7495 = Math.max(0, field_7495 + points);
        field_7510 += (float) points / levelCost();
        while (field_7510 >= 1f) {
            field_7510 = (field_7510 - 1f) * levelCost();
            field_7520++;
            field_7510 /= levelCost();
        }
    }

    private int levelCost() {
        if (field_7520 >= 30) return 112 + (field_7520 - 30) * 9;
        if (field_7520 >= 15) return 37 + (field_7520 - 15) * 5;
        return 7 + field_7520 * 2;
    }

    // teleport: in die angegebene Welt an die angegebene Stelle
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
