package com.eldedor.zoneconquest;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * Holder for client-side packet handler hooks.
 * Defaults do nothing; client code installs concrete implementations
 * at runtime (in client setup).
 */
public class ClientPacketHooks {
    /**
     * The defaults do nothing, so a packet handled before client setup assigns these fields is
     * silently ignored and needs no null checks.
     */
    public static IntConsumer PLAY_CAPTURE_SOUND = (zoneId) -> {};
    public static Runnable PLAY_VICTORY_SOUND = () -> {};
    public static Runnable PLAY_DEFEAT_SOUND = () -> {};

    public static BiConsumer<Integer, Boolean> RESPAWN_TIMER = (seconds, active) -> {};
    /**
     * The arguments are the state name, the time left and the active flag.
     */
    public static TriConsumer<String, Integer, Boolean> SYNC_GAME_TIMER = (state, timeLeft, active) -> {};
    public static Runnable CLEAR_GAME_TIMER = () -> {};
    public static Consumer<Boolean> GAME_RESULT = (isVictory) -> {};

    /**
     * Declared here because java.util.function has no three-argument consumer.
     */
    @FunctionalInterface
    public interface TriConsumer<A,B,C> { void accept(A a, B b, C c); }
}
