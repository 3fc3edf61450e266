/*
 * A server-to-client message carrying a capture point id. handle runs on the client work queue and
 * passes the id to ClientPacketHooks.PLAY_CAPTURE_SOUND, printing any throwable rather than
 * letting it escape.
 */
package com.eldedor.zoneconquest.network;

import com.eldedor.zoneconquest.ClientPacketHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CPlayCaptureSoundPacket {
    private final int pointId;

    public S2CPlayCaptureSoundPacket(int pointId) {
        this.pointId = pointId;
    }

    public static void encode(S2CPlayCaptureSoundPacket pkt, FriendlyByteBuf buf) {
        // Written with m_130130_ and read back with m_130242_ in decode; the two must stay paired.
        buf.m_130130_(pkt.pointId);
    }

    public static S2CPlayCaptureSoundPacket decode(FriendlyByteBuf buf) {
        int pointId = buf.m_130242_();
        return new S2CPlayCaptureSoundPacket(pointId);
    }

    public static void handle(S2CPlayCaptureSoundPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            try {
                ClientPacketHooks.PLAY_CAPTURE_SOUND.accept(pkt.pointId);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
