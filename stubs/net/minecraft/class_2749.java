// Stand-in für Minecrafts HealthUpdateS2CPacket (class_2749).
package net.minecraft;

public record class_2749(float health, int food, float saturation) {
}
