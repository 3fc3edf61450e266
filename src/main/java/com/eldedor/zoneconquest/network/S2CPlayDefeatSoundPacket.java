/*
 * A server-to-client signal with no payload: encode writes nothing and decode returns a new
 * instance, so the packet's arrival is the whole message. handle runs
 * ClientPacketHooks.PLAY_DEFEAT_SOUND on the client work queue and prints any throwable.
 */
package com.eldedor.zoneconquest.network;

import com.eldedor.zoneconquest.ClientPacketHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CPlayDefeatSoundPacket {
    public static void encode(S2CPlayDefeatSoundPacket pkt, FriendlyByteBuf buf) {}

    public static S2CPlayDefeatSoundPacket decode(FriendlyByteBuf buf) {
        return new S2CPlayDefeatSoundPacket();
    }

    public static void handle(S2CPlayDefeatSoundPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            try {
                ClientPacketHooks.PLAY_DEFEAT_SOUND.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
