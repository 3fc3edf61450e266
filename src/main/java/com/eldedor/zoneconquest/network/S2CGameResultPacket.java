/*
 * A server-to-client message carrying one boolean, whether the receiving player won. It is decoded
 * through the buffer constructor and handled on the client work queue by passing the flag to
 * ClientPacketHooks.GAME_RESULT.
 */
package com.eldedor.zoneconquest.network;

import com.eldedor.zoneconquest.ClientPacketHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CGameResultPacket {
    private final boolean playerVictory;

    public S2CGameResultPacket(boolean playerVictory) {
        this.playerVictory = playerVictory;
    }

    public S2CGameResultPacket(FriendlyByteBuf buf) {
        this.playerVictory = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(playerVictory);
    }

    public static S2CGameResultPacket decode(FriendlyByteBuf buf) {
        return new S2CGameResultPacket(buf);
    }

    public static void handle(S2CGameResultPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Any throwable from the hook is printed instead of escaping the queued task.
            try {
                ClientPacketHooks.GAME_RESULT.accept(packet.playerVictory);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
        context.setPacketHandled(true);
    }
}
