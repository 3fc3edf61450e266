// Stand-in for Minecraft's server: the world folder and the command dispatcher.
package net.minecraft.server;

import java.nio.file.Path;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Path worldFolder;

    public MinecraftServer(Path worldFolder) { this.worldFolder = worldFolder; }

    public Path m_129843_(LevelResource resource) { return worldFolder.resolve(resource.id()); }
}
