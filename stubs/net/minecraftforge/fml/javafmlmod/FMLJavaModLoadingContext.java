// Stand-in for FML's Java mod loading context: gives the loading mod its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private EventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    public EventBus getModEventBus() { return modEventBus; }

    /** Host only: each load of the mod gets a fresh mod bus. */
    public void newModEventBus() { modEventBus = new EventBus(); }
}
