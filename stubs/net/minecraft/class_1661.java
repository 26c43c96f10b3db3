// Stand-in für Minecrafts PlayerInventory (class_1661): 41 Slots (Hauptinventar, Rüstung, Nebenhand).
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public final class_1657 field_7546;
    private final class_1799[] stacks = new class_1799[41];

    public class_1661(class_1657 player) {
        this.field_7546 = player;
        Arrays.fill(stacks, class_1799.field_8037);
    }

    public int method_5439() { return stacks.length; }
    public class_1799 method_5438(int slot) { return stacks[slot]; }
    public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack; }

    // insertStack: direkt in den ersten leeren Slot, nicht über setStack
    public boolean method_7394(class_1799 stack) {
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].method_7960()) {
                stacks[i] = stack;
                return true;
            }
        }
        return false;
    }
}
