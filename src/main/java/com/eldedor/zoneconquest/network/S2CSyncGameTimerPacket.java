/*
 * Syncs the game timer to the client. toBytes writes a state string, the remaining seconds and a
 * lobby-wait flag, and the buffer constructor reads them back in that order. handle then passes
 * all three to the SYNC_GAME_TIMER hook through the context's work queue.
 */
package com.eldedor.zoneconquest.network;

import com.eldedor.zoneconquest.ClientPacketHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncGameTimerPacket {
    private String gameState;
    private int remainingSeconds;
    private boolean lobbywaitActive; // 游戏等待状态标识
    
    /**
     * For callers with no lobby-wait state, this form always sends the flag as false.
     */
    public S2CSyncGameTimerPacket(String gameState, int remainingSeconds) {
        this.gameState = gameState;
        this.remainingSeconds = remainingSeconds;
        this.lobbywaitActive = false;
    }
    
    public S2CSyncGameTimerPacket(String gameState, int remainingSeconds, boolean lobbywaitActive) {
        this.gameState = gameState;
        this.remainingSeconds = remainingSeconds;
        this.lobbywaitActive = lobbywaitActive;
    }
    
    /**
     * Reads must follow toBytes exactly (string, int, boolean), because the fields are written
     * back to back with no markers between them.
     */
    public S2CSyncGameTimerPacket(FriendlyByteBuf buf) {
        this.gameState = buf.m_130277_();
        this.remainingSeconds = buf.readInt();
        this.lobbywaitActive = buf.readBoolean();
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(gameState);
        buf.writeInt(remainingSeconds);
        buf.writeBoolean(lobbywaitActive);
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The hook runs inside enqueueWork instead of on the calling thread, and any throwable it
        // raises is printed and dropped rather than propagated.
        context.enqueueWork(() -> {
            try {
                // 调用客户端钩子处理游戏计时同步
                ClientPacketHooks.SYNC_GAME_TIMER.accept(
                    gameState, remainingSeconds, lobbywaitActive);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
        return true;
    }
}
