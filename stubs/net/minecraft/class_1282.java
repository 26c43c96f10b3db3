// Stand-in für Minecrafts DamageSource (class_1282): die Art des Schadens.
package net.minecraft;

public record class_1282(String type) {
}
