/*
 * Clears the client's game timer on a signal from the server. The message has no body, so the
 * buffer constructor and toBytes read and write nothing, and handle queues
 * ClientPacketHooks.CLEAR_GAME_TIMER on the client main thread.
 */
package com.eldedor.zoneconquest.network;

import com.eldedor.zoneconquest.ClientPacketHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * No payload; the message type alone clears the game timer on the client main thread.
 */
public class S2CClearGameTimerPacket {
    public S2CClearGameTimerPacket() {}

    public S2CClearGameTimerPacket(FriendlyByteBuf buf) {}

    public void toBytes(FriendlyByteBuf buf) {}

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            try {
                ClientPacketHooks.CLEAR_GAME_TIMER.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
        context.setPacketHandled(true);
    }
}
