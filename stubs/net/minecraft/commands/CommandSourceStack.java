// Stand-in for Minecraft's CommandSourceStack: the player typing a command, and the lines sent back.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    public boolean m_6761_(int level) { return player.m_20310_(level); }

    public ServerPlayer m_81375_() throws CommandSyntaxException { return player; }

    public ServerLevel m_81372_() { return player.m_284548_(); }

    public void m_81352_(Component message) {
        player.m_5661_(Component.m_237113_(message.getString()).m_130940_(ChatFormatting.RED), false);
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored; Minecraft also sends the line to other operators when it
        // is true.
        player.m_5661_(message.get(), false);
    }
}
