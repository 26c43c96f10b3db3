package de.pelvivo.mod.mixin;

import net.minecraft.class_1702;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Mixin auf {@link class_1702}; enthält derzeit keine Injektionen.
 */
@Mixin(class_1702.class)
public class PlayerFoodMixin {
}
