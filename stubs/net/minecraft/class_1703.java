// Stand-in für Minecrafts ScreenHandler (class_1703): zählt, wie oft Slots an den Client gingen.
package net.minecraft;

public class class_1703 {
    public int contentUpdates;

    public void method_7623() { contentUpdates++; }
}
