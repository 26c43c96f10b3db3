// Stand-in für Minecrafts LivingEntity (class_1309): Gesundheit, Absorption, Status-Effekte und Schlaf.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class class_1309 extends class_1297 {
    private float health = 20f;
    private float absorption;
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private class_2338 sleepingPosition;

    public class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    public float method_6032() { return health; }
    /**
     * The maximum is fixed at 20 in this stub; Minecraft reads it from the entity's max health
     * attribute.
     */
    public float method_6063() { return 20f; }
    public boolean method_29504() { return health <= 0f; }

    // setHealth: begrenzt auf 0..max
    public void method_6033(float health) {
        this.health = Math.max(0f, Math.min(health, method_6063()));
    }

    // heal: nur solange lebendig
    public void method_6025(float amount) {
        if (health > 0f) method_6033(health + amount);
    }

    public float method_6067() { return absorption; }
    public void method_6073(float amount) { absorption = Math.max(0f, amount); }

    // addStatusEffect(effect, source): ersetzt den Effekt desselben Typs
    public boolean method_37222(class_1293 effect, class_1297 source) {
        // The new effect always replaces any effect of the same type; Minecraft first checks
        // whether the effect may be applied and merges it with an existing one.
        effects.put(effect.method_5579(), effect);
        return true;
    }

    public boolean method_6092(class_1293 effect) { return method_37222(effect, null); }
    public Collection<class_1293> method_6026() { return effects.values(); }
    public class_1293 method_6112(class_1291 type) { return effects.get(type); }
    public boolean method_6016(class_1291 type) { return effects.remove(type) != null; }

    // clearStatusEffects: true, wenn ein Effekt entfernt wurde
    public boolean method_6012() {
        boolean any = !effects.isEmpty();
        // The map is cleared without the per-effect removal handling that Minecraft runs for each
        // effect.
        effects.clear();
        return any;
    }

    public boolean method_6113() { return sleepingPosition != null; }
    public Optional<class_2338> method_18398() { return Optional.ofNullable(sleepingPosition); }
    public void method_18402(class_2338 pos) { sleepingPosition = pos; }
}
