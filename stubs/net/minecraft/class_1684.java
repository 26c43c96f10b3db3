// Stand-in für Minecrafts EnderPearlEntity (class_1684): eine geworfene Enderperle mit ihrem Werfer.
package net.minecraft;

import java.util.UUID;

public class class_1684 extends class_1297 {
    private final class_1297 owner;

    public class_1684(class_1937 world, class_1297 owner) {
        super(world, UUID.randomUUID());
        this.owner = owner;
    }

    public class_1297 method_24921() { return owner; }

    // onCollision: die Perle ist gelandet, ihr Werfer wird zu ihr gebracht
    public void method_7488(class_239 hitResult) {
        if (owner instanceof class_3222 player && world instanceof class_3218 serverWorld) {
            player.method_14251(serverWorld, method_23317(), method_23318(), method_23321(),
                player.method_36454(), player.method_36455());
        }
    }
}
