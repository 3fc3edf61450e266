/*
 * A server-to-client message with no payload: encode writes nothing, decode returns a fresh
 * instance, and handle queues InfoScreen.open() on the client work queue before marking the packet
 * handled.
 */
package com.eldedor.zoneconquest.network;

import com.eldedor.zoneconquest.InfoScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2COpenInfoPacket {

    public static void encode(S2COpenInfoPacket pkt, FriendlyByteBuf buf) {}

    public static S2COpenInfoPacket decode(FriendlyByteBuf buf) {
        return new S2COpenInfoPacket();
    }

    public static void handle(S2COpenInfoPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> InfoScreen.open());
        ctx.get().setPacketHandled(true);
    }
}
