/*
 * Carries a respawn countdown from server to client: a seconds count and a start flag are written
 * by encode as an int then a boolean. Either the buffer constructor or decode reads them back in
 * that order, and handle passes both to the RESPAWN_TIMER hook inside the queued work.
 */
package com.eldedor.zoneconquest.network;

import com.eldedor.zoneconquest.ClientPacketHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CRespawnTimerPacket {
    private final int seconds;
    private final boolean start;

    public S2CRespawnTimerPacket(int seconds, boolean start) {
        this.seconds = seconds;
        this.start = start;
    }

    public S2CRespawnTimerPacket(FriendlyByteBuf buf) {
        this.seconds = buf.readInt();
        this.start = buf.readBoolean();
    }

    public static void encode(S2CRespawnTimerPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.seconds);
        buf.writeBoolean(pkt.start);
    }

    public static S2CRespawnTimerPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so readInt runs before readBoolean, matching the
        // order encode writes them.
        return new S2CRespawnTimerPacket(buf.readInt(), buf.readBoolean());
    }

    public static void handle(S2CRespawnTimerPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // A throwable from the hook is printed and dropped inside the queued task, and the
            // packet is still marked handled.
            try {
                ClientPacketHooks.RESPAWN_TIMER.accept(pkt.seconds, pkt.start);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
