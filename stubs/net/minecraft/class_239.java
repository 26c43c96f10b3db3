// Stand-in für Minecrafts HitResult (class_239): wo ein Geschoss auftrifft.
package net.minecraft;

public record class_239(double x, double y, double z) {
}
