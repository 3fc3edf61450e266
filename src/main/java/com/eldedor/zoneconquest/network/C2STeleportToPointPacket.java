/*
 * A client-to-server request to move the sending player to a capture point, identified by its id.
 * The id travels as a 4-byte int. handle runs the move on the server's work queue and ignores a
 * null sender or one that fails the m_20310_(2) check.
 */
package com.eldedor.zoneconquest.network;

import com.eldedor.zoneconquest.CapturePoint;
import com.eldedor.zoneconquest.CapturePointManager;
import com.eldedor.zoneconquest.ZoneConquestMod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2STeleportToPointPacket {
    private final int pointId;

    public C2STeleportToPointPacket(int pointId) { this.pointId = pointId; }

    public void encode(FriendlyByteBuf buf) { buf.writeInt(pointId); }

    public static C2STeleportToPointPacket decode(FriendlyByteBuf buf) {
        return new C2STeleportToPointPacket(buf.readInt());
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();

            if (player == null || !player.m_20310_(2)) return;

            CapturePointManager manager = ZoneConquestMod.getManager(player.m_284548_());
            // An unknown id gives null and the request is dropped. Otherwise the player lands one
            // block above the point's surface Y, at its X and Z.
            CapturePoint point = manager.getPointById(pointId);

            if (point != null) {
                player.m_6021_(
                        point.getX(),
                        point.getSurfaceY() + 1.0,
                        point.getZ()
                );
            }
        });

        context.setPacketHandled(true);
    }
}
