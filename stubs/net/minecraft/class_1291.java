// Stand-in für Minecrafts StatusEffect (class_1291): ein Effekttyp, nach seiner ID gleich.
package net.minecraft;

public record class_1291(String id) {
}
