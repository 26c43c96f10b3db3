// Stand-in für Minecrafts RegistryKey (class_5321): ein Schlüssel wie die ID einer Dimension.
package net.minecraft;

public record class_5321<T>(String id) {
}
