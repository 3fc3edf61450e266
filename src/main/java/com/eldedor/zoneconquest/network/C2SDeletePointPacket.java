/*
 * Carries a request from a client to delete one capture point by id. On the server thread, the
 * handler ignores senders below permission level 2, looks the point up in the manager of the
 * sender's level, clears its border and removes it. It then saves the points to the world folder
 * under the dimension's name and sends the full point list and the stopped flag to every player in
 * that level.
 */
package com.eldedor.zoneconquest.network;

import com.eldedor.zoneconquest.CapturePoint;
import com.eldedor.zoneconquest.CapturePointManager;
import com.eldedor.zoneconquest.ZoneConquestMod;

import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request to delete a capture point by id, serialised as a fixed four-byte int.
 */
public class C2SDeletePointPacket {
    private final int pointId;

    public C2SDeletePointPacket(int pointId) { this.pointId = pointId; }

    /**
     * decode must read exactly what encode writes: one four-byte int.
     */
    public void encode(FriendlyByteBuf buf) { buf.writeInt(pointId); }

    public static C2SDeletePointPacket decode(FriendlyByteBuf buf) {
        return new C2SDeletePointPacket(buf.readInt());
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs on the server main thread, with the same steps as /delpointzc.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();

            // A packet with no sending player, or from a player below level 2, is dropped without
            // any reply.
            if (player == null || !player.m_20310_(2)) return;

            ServerLevel world = player.m_284548_();
            CapturePointManager manager = ZoneConquestMod.getManager(world);
            CapturePoint point = manager.getPointById(pointId);

            // An unknown id does nothing.
            if (point == null) return;

            point.removeBorder(world);
            // The points are saved only after the removal, so the saved list no longer has this
            // id.
            manager.removePoint(pointId);
            Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
            // The name is the dimension key's location as text, for example "minecraft:overworld".
            String dimensionName = world.m_46472_().m_135782_().toString();
            manager.savePoints(worldPath.toFile(), dimensionName);

            // Only players in this level get the sync, and each gets the whole list, not just the
            // deleted id.
            for (ServerPlayer p : world.m_6907_()) {
                NetworkHandler.sendToPlayer(
                        new S2CSyncPointsPacket(manager.getPoints(), manager.isCapturesStopped()), p);
            }
        });

        // The packet is marked handled at once, because the delete itself runs later from the work
        // queue.
        context.setPacketHandled(true);
    }
}
