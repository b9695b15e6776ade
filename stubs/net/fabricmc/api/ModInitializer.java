// Stand-in for the Fabric loader's ModInitializer, not the real thing: the host runs it as a "main" entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
