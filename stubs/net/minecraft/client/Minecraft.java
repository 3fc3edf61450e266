// Stand-in for Minecraft's client: the local player and level, screen, mouse, font, window,
// resources, textures, key mappings, HUD overlays and particles.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.platform.Window;

import host.Host;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final MouseHandler f_91067_ = new MouseHandler();
    public final Font f_91062_ = new Font();
    public final Set<KeyMapping> keyMappings = new LinkedHashSet<>();
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final Window window = new Window(1920, 1080, 2);
    private final ResourceManager resourceManager = new ResourceManager();
    private final TextureManager textureManager = new TextureManager(resourceManager);

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }

    public Window m_91268_() { return window; }

    public ResourceManager m_91098_() { return resourceManager; }

    public TextureManager m_91097_() { return textureManager; }

    /** Everything runs on the one client thread, so the task runs now. */
    public void execute(Runnable task) { task.run(); }

    /** A screen frees the mouse; back in the game with no screen, the mouse is grabbed again. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null) Host.log("[screen] closed " + old.getTitle().getString());
        if (screen != null) {
            screen.f_96541_ = this;
            f_91067_.m_91602_();
            Host.log("[screen] opened " + screen.getTitle().getString());
        } else {
            f_91067_.m_91601_();
        }
    }
}
