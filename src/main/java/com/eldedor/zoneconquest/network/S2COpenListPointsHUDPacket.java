/*
 * A server-to-client snapshot of capture points that also opens the points list HUD. encode writes
 * a count, then each point's geometry, capture time, owner, shape, progress, last capturer,
 * capture timestamp and blue lock flag. decode reads the same fields in the same order to rebuild
 * CapturePoint objects. handle replaces the client manager's points with that list and then shows
 * the HUD.
 */
package com.eldedor.zoneconquest.network;

import com.eldedor.zoneconquest.CaptureOfZonesClient;
import com.eldedor.zoneconquest.CapturePoint;
import com.eldedor.zoneconquest.ListPointsHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2COpenListPointsHUDPacket {
    private final List<CapturePoint> points;

    public S2COpenListPointsHUDPacket(List<CapturePoint> points) {
        this.points = points;
    }

    /**
     * The field order here is the wire format. Any change must be mirrored in decode, or every
     * later field is read from the wrong bytes.
     */
    public static void encode(S2COpenListPointsHUDPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.points.size());
        for (CapturePoint p : pkt.points) {
            buf.m_130130_(p.getId());
            buf.writeDouble(p.getX());
            buf.writeDouble(p.getY());
            buf.writeDouble(p.getZ());
            buf.writeDouble(p.getWidth());
            buf.writeDouble(p.getLength());
            buf.writeDouble(p.getHeight());
            buf.m_130130_(p.getCaptureTimeSeconds());
            buf.m_130070_(p.getTeamOwner());
            buf.m_130070_(p.getShape());
            // progress and capture metadata so HUD can render accurately on client
            buf.writeDouble(p.getProgress());
            buf.m_130070_(p.getLastCapturer());
            buf.writeLong(p.getCaptureTime());
            // include the lockedForBlue state
            buf.writeBoolean(p.isLockedForBlue());
        }
    }

    public static S2COpenListPointsHUDPacket decode(FriendlyByteBuf buf) {
        // A size of 0 yields an empty list, and the HUD is still opened. The list is presized to
        // the count sent.
        int size = buf.m_130242_();
        List<CapturePoint> list = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            int id = buf.m_130242_();
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            double width = buf.readDouble();
            double length = buf.readDouble();
            double height = buf.readDouble();
            int capTime = buf.m_130242_();
            String owner = buf.m_130277_();
            String shape = buf.m_130277_();

            double progress = buf.readDouble();
            String lastCapturer = buf.m_130277_();
            long captureTime = buf.readLong();
            // read lockedForBlue flag
            boolean lockedForBlue = buf.readBoolean();

            // The constructor takes geometry, capture time, owner and shape; the remaining fields
            // are applied through the setters below.
            CapturePoint p = new CapturePoint(
                    id, x, y, z, width, length, height, capTime, owner, shape
            );

            // apply the transferred metadata so HUD uses accurate values
            p.setProgress(progress);
            p.setLastCapturer(lastCapturer);
            p.setCaptureTime(captureTime);

            // apply lock state
            try { p.setLockedForBlue(lockedForBlue); } catch (Throwable ignored) {}

            // If setLockedForBlue throws, the point is still added with the lock state it had
            // after construction.
            list.add(p);
        }

        return new S2COpenListPointsHUDPacket(list);
    }

    public static void handle(S2COpenListPointsHUDPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // On the client, update the client's CapturePointManager with received snapshot
            CaptureOfZonesClient.getClientManager().setPoints(pkt.points);
            // Points are stored before the HUD is made visible, inside the same queued task.
            ListPointsHUD.setVisible(true);
        });

        ctx.get().setPacketHandled(true);
    }
}
