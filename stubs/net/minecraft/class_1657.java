// Stand-in für Minecrafts PlayerEntity (class_1657): Hunger, Erfahrung, Inventar und Inventar-Screen.
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1309 {
    public float field_7510;
    public int field_7520;
    public int field_7495;
    public final class_1703 field_7498 = new class_1703();
    private final class_1702 hungerManager = new class_1702();
    private final class_1661 inventory = new class_1661(this);

    public class_1657(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    public class_1702 method_7344() { return hungerManager; }
    public class_1661 method_31548() { return inventory; }
}
