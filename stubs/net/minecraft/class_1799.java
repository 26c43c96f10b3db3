// Stand-in für Minecrafts ItemStack (class_1799): ein Item (als ID) mit Anzahl.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799("air", 0);
    private final String item;
    private final int count;

    public class_1799(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() { return count <= 0 || item.equals("air"); }
    public int method_7947() { return method_7960() ? 0 : count; }
    public class_1799 method_7972() { return method_7960() ? field_8037 : new class_1799(item, count); }

    // areItemsAndComponentsEqual: gleiches Item (der Stand-in kennt keine Komponenten)
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7960() ? b.method_7960() : a.item.equals(b.item);
    }

    @Override
    public String toString() { return item + "*" + count; }
}
