/*
 * Sends the whole list of capture zones to the client with a captures-stopped flag. encode writes
 * the flag, then a count, then each point's fields. decode reads them back in the same order and
 * rebuilds each CapturePoint through its constructor plus setters. handle replaces the client
 * manager's points and flag in the queued work.
 */
package com.eldedor.zoneconquest.network;

import com.eldedor.zoneconquest.CaptureOfZonesClient;
import com.eldedor.zoneconquest.CapturePoint;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncPointsPacket {
    private final List<CapturePoint> points;
	private final boolean capturesStopped;

    public S2CSyncPointsPacket(List<CapturePoint> points) {
		this(points, false);
	}

    /**
     * The list reference is kept as given, so encode serializes whatever it holds at that moment.
     */
    public S2CSyncPointsPacket(List<CapturePoint> points, boolean capturesStopped) {
		this.points = points;
		this.capturesStopped = capturesStopped;
    }

	public static void encode(S2CSyncPointsPacket pkt, FriendlyByteBuf buf) {
		buf.writeBoolean(pkt.capturesStopped);
		// The count comes before the entries so decode knows how many points to read; an empty
		// list writes only the flag and this count.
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
			buf.writeDouble(p.getProgress());
			buf.m_130070_(p.getLastCapturer());
			buf.writeLong(p.getCaptureTime());
			buf.writeBoolean(p.isLockedForBlue());
		}
	}

	public static S2CSyncPointsPacket decode(FriendlyByteBuf buf) {
		boolean capturesStopped = buf.readBoolean();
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
			boolean lockedForBlue = buf.readBoolean();
			
			// Progress, last capturer, capture time and the blue lock are not constructor
			// arguments, so setters apply them after construction.
			CapturePoint p = new CapturePoint(id, x, y, z, width, length, height, capTime, owner, shape);
			p.setProgress(progress);
			p.setLastCapturer(lastCapturer);
			p.setCaptureTime(captureTime);
			// A failure here is ignored, and the point keeps its other decoded fields.
			try { p.setLockedForBlue(lockedForBlue); } catch (Throwable ignored) {}
			list.add(p);
		}
		return new S2CSyncPointsPacket(list, capturesStopped);
	}

    public static void handle(S2CSyncPointsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
			// The points are set first and the flag's throwable is swallowed, so the point list
			// updates even if setCapturesStopped fails.
			CaptureOfZonesClient.getClientManager().setPoints(pkt.points);
			try { CaptureOfZonesClient.getClientManager().setCapturesStopped(pkt.capturesStopped); } catch (Throwable ignored) {}
        });
        ctx.get().setPacketHandled(true);
    }
}
