// Stand-in for the Fabric loader's ClientModInitializer, not the real thing: the host runs it as a "client" entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
