/*
 * Sets up the mod's single network channel and the send helpers used to move packets between
 * server and clients. init registers each message type with an index taken from a running counter,
 * so registration order is the wire id and must match on both sides. The protocol string is
 * checked on both sides when they connect. Callers send through sendToPlayer, sendToServer or
 * sendToAll after init has run.
 */
package com.eldedor.zoneconquest.network;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {

    /**
     * Both acceptance checks compare the remote version with this string by equality, so a peer
     * with any other value is refused.
     */
    private static final String PROTOCOL_VERSION = "4";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("zoneconquest", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * initialized makes init run once, so ids are never handed out twice. id is the next message
     * index: the twelve messages below get 0 to 11 in order, for example S2CSyncPointsPacket is 0
     * and S2CPlayDefeatSoundPacket is 11.
     */
    private static boolean initialized = false;
    private static int id = 0;

    public static void init() {
        if (initialized) return;
        initialized = true;

        // Sync points to client
        CHANNEL.registerMessage(
                id++,
                S2CSyncPointsPacket.class,
                S2CSyncPointsPacket::encode,
                S2CSyncPointsPacket::decode,
                S2CSyncPointsPacket::handle
        );

        // Play capture sound
        CHANNEL.registerMessage(
                id++,
                S2CPlayCaptureSoundPacket.class,
                S2CPlayCaptureSoundPacket::encode,
                S2CPlayCaptureSoundPacket::decode,
                S2CPlayCaptureSoundPacket::handle
        );

        // Open HUD
        CHANNEL.registerMessage(
                id++,
                S2COpenListPointsHUDPacket.class,
                S2COpenListPointsHUDPacket::encode,
                S2COpenListPointsHUDPacket::decode,
                S2COpenListPointsHUDPacket::handle
        );

        // Open info screen
        CHANNEL.registerMessage(
                id++,
                S2COpenInfoPacket.class,
                S2COpenInfoPacket::encode,
                S2COpenInfoPacket::decode,
                S2COpenInfoPacket::handle
        );

        // Client -> Server
        CHANNEL.registerMessage(
                id++,
                C2STeleportToPointPacket.class,
                C2STeleportToPointPacket::encode,
                C2STeleportToPointPacket::decode,
                C2STeleportToPointPacket::handle
        );

        CHANNEL.registerMessage(
                id++,
                C2SDeletePointPacket.class,
                C2SDeletePointPacket::encode,
                C2SDeletePointPacket::decode,
                C2SDeletePointPacket::handle
        );

        CHANNEL.registerMessage(
                id++,
                S2CRespawnTimerPacket.class,
                S2CRespawnTimerPacket::encode,
                S2CRespawnTimerPacket::decode,
                S2CRespawnTimerPacket::handle
        );

        // These two timer packets encode with toBytes and decode through a buffer constructor
        // instead of encode/decode methods.
        CHANNEL.registerMessage(
                id++,
                S2CClearGameTimerPacket.class,
                S2CClearGameTimerPacket::toBytes,
                S2CClearGameTimerPacket::new,
                S2CClearGameTimerPacket::handle
        );

        CHANNEL.registerMessage(
                id++,
                S2CSyncGameTimerPacket.class,
                S2CSyncGameTimerPacket::toBytes,
                S2CSyncGameTimerPacket::new,
                S2CSyncGameTimerPacket::handle
        );
        CHANNEL.registerMessage(
                id++,
                S2CGameResultPacket.class,
                S2CGameResultPacket::encode,
                S2CGameResultPacket::decode,
                S2CGameResultPacket::handle
        );
        CHANNEL.registerMessage(
                id++,
                S2CPlayVictorySoundPacket.class,
                S2CPlayVictorySoundPacket::encode,
                S2CPlayVictorySoundPacket::decode,
                S2CPlayVictorySoundPacket::handle
        );

        CHANNEL.registerMessage(
                id++,
                S2CPlayDefeatSoundPacket.class,
                S2CPlayDefeatSoundPacket::encode,
                S2CPlayDefeatSoundPacket::decode,
                S2CPlayDefeatSoundPacket::handle
        );
    }

    /**
     * PacketDistributor.PLAYER targets only the given player's connection.
     */
    public static void sendToPlayer(Object msg, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    /**
     * Sends the same message object to each listed player in turn; an empty list sends nothing.
     */
    public static void sendToAll(Object msg, List<ServerPlayer> players) {
        for (ServerPlayer p : players) {
            sendToPlayer(msg, p);
        }
    }
}
