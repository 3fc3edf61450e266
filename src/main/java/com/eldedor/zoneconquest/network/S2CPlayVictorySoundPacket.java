/*
 * A server-to-client signal with no payload: encode writes nothing and decode returns a new
 * instance, so the packet's arrival is the whole message. handle runs
 * ClientPacketHooks.PLAY_VICTORY_SOUND on the client work queue and prints any throwable.
 */
package com.eldedor.zoneconquest.network;

import com.eldedor.zoneconquest.ClientPacketHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CPlayVictorySoundPacket {
    public static void encode(S2CPlayVictorySoundPacket pkt, FriendlyByteBuf buf) {}

    public static S2CPlayVictorySoundPacket decode(FriendlyByteBuf buf) {
        return new S2CPlayVictorySoundPacket();
    }

    public static void handle(S2CPlayVictorySoundPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            try {
                ClientPacketHooks.PLAY_VICTORY_SOUND.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
