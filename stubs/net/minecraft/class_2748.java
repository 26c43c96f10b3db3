// Stand-in für Minecrafts ExperienceBarUpdateS2CPacket (class_2748).
package net.minecraft;

public record class_2748(float barProgress, int experience, int experienceLevel) {
}
