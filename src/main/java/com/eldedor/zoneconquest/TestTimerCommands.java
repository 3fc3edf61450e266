/*
 * Registers the server command testtimeminus, allowed only when m_6761_(2) on the source returns
 * true, which subtracts 1 to 60 seconds from the level's game timer. It then pushes the new state
 * and remaining time to every player in that level who passes shouldReceiveTimers, and reports the
 * change to the sender.
 */
package com.eldedor.zoneconquest;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.eldedor.zoneconquest.network.NetworkHandler;
import com.eldedor.zoneconquest.network.S2CSyncGameTimerPacket;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class TestTimerCommands {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("testtimeminus")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 60))
                    .executes(ctx -> {
                        int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
                        ServerLevel world = ctx.getSource().m_81372_();
                        GameTimerManager timerManager = ZoneConquestMod.getTimerManager(world);

                        timerManager.decreaseRemainingSeconds(seconds);

                        // The flag sent to clients is true only in the LOBBYWAIT state while
                        // isLobbywaitActive also holds.
                        boolean isLobbywaitActive = timerManager.getCurrentState() == GameTimerManager.GameState.LOBBYWAIT 
                            && timerManager.isLobbywaitActive();

                        // Each eligible player gets the new values at once, and a failed send is
                        // swallowed so the rest still receive theirs.
                        for (ServerPlayer p : world.m_6907_()) {
                            if (ZoneConquestMod.shouldReceiveTimers(p)) {
                                try {
                                    NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(timerManager.getCurrentState().name(), 
                                        timerManager.getRemainingSeconds(), isLobbywaitActive), p);
                                } catch (Throwable ignored) {}
                            }
                        }

                        ctx.getSource().m_288197_(() -> Component.m_237113_("Removed " + seconds + "s from current timer."), false);
                        // Returning 1 reports success to the dispatcher.
                        return 1;
                    })
                )
        );
    }
}
