// Stand-in für Minecrafts ServerPlayNetworkHandler (class_3244): behält die Pakete an den Client.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3244 {
    public final List<Object> sentPackets = new ArrayList<>();

    public void method_14364(Object packet) { sentPackets.add(packet); }
}
