// Stand-in für Fabric Loaders ModInitializer: der "main"-Entrypoint eines Mods.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
