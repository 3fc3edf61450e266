/*
 * Client-side wiring for the zone mod: it registers two key mappings, a HUD overlay drawn above
 * all others, a particle provider and a config screen. On client setup it puts the packet handlers
 * into ClientPacketHooks and adds a tick listener that polls the keys. It keeps client copies of
 * the point manager and the timer manager, which the HUD and the particle code read.
 * spawnZoneParticles walks the manager's points and outlines each rectangle with dust particles,
 * moving each one to the scanned surface when that lies within four blocks of the point's Y.
 */
package com.eldedor.zoneconquest;

import com.eldedor.zoneconquest.client.ClientPacketHandlers;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "zoneconquest", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class CaptureOfZonesClient {
    public static ModLoadingContext modLoadingContext;

    // Keybindings (created lazily)
    public static final Lazy<KeyMapping> TOGGLE_POINTS_LIST = Lazy.of(() -> new KeyMapping("key.zoneconquest.toggle_points_list", GLFW.GLFW_KEY_MINUS, "key.categories.zoneconquest"));
    /**
     * Lazy builds each mapping on its first get and returns that same instance afterwards, so the
     * object registered with the event is the one polled every tick.
     */
    public static final Lazy<KeyMapping> OPEN_INFO_KEY = Lazy.of(() -> new KeyMapping("key.zoneconquest.open_info", GLFW.GLFW_KEY_O, "key.categories.zoneconquest"));

    public static KeyMapping getTogglePointsListKey() {
        return TOGGLE_POINTS_LIST.get();
    }
    /**
     * Runs once, from the static initializer, when the class is first initialized; any Throwable,
     * including class-loading errors, is swallowed and the game simply has no config screen.
     */
    public static void registerConfigScreen() {
        try {
            ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class, () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> {
                return CaptureHUDClothConfigScreen.create(parent);
            }));
        } catch (Throwable ignored) {
        }
    }

    static {
        // Register config screen when initialized on client side
        registerConfigScreen();
    }

    // Менеджер точек для клиентского рендеринга
    private static final CapturePointManager clientManager = new CapturePointManager();
    private static final GameTimerManager clientTimerManager = new GameTimerManager();

    public static CapturePointManager getClientManager() {
        return clientManager;
    }

    public static GameTimerManager getClientTimerManager() {
        return clientTimerManager;
    }

    @SubscribeEvent
    public static void onRegisterGuiOverlays(RegisterGuiOverlaysEvent event) {
        // Используем метод registerAboveAll
        event.registerAboveAll("zoneconquest_hud", (gui, guiGraphics, partialTicks, screenWidth, screenHeight) -> {
            // The overlay draws nothing while f_91074_ is null; otherwise it reads clientManager,
            // which must be filled elsewhere for the HUD to show points.
            if (Minecraft.m_91087_().f_91074_ != null) {
                CaptureHUDOverlay.render(guiGraphics, Minecraft.m_91087_().f_91074_, getClientManager());
            }
        });
    }

    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ZoneConquestMod.CAPTURE_DUST.get(),
                CaptureDustParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_POINTS_LIST.get());
        event.register(OPEN_INFO_KEY.get());
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Register key input handling
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent tickEvent) -> {
            // Only the END phase is handled, so each key is polled once per tick rather than
            // twice.
            if (tickEvent.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            // Handle toggle points list
            KeyMapping togglePointsKey = TOGGLE_POINTS_LIST.get();
            // The loop calls m_90859_ until it returns false, handling every pending press in the
            // same tick; while f_91080_ is non-null a press toggles nothing.
            while (togglePointsKey.m_90859_()) {
                // Переключаем ListPointsHUD, только если никакой экран не открыт
                if (mc.f_91080_ == null) {
                    ListPointsHUD.toggle();
                }
            }
            // Handle info screen key
            KeyMapping infoKey = OPEN_INFO_KEY.get();
            while (infoKey.m_90859_()) {
                if (mc.f_91080_ == null) {
                    InfoScreen.open();
                }
            }
        });
        
        // Register key mappings
        MinecraftForge.EVENT_BUS.addListener((RegisterKeyMappingsEvent e) -> {
            e.register(TOGGLE_POINTS_LIST.get());
            e.register(OPEN_INFO_KEY.get());
        });
        
        // Install client-side packet hooks
        ClientPacketHooks.PLAY_CAPTURE_SOUND = ClientPacketHandlers::handlePlayCaptureSound;
        // Until these assignments run, each hook keeps the no-op default it has in
        // ClientPacketHooks.
        ClientPacketHooks.PLAY_VICTORY_SOUND = ClientPacketHandlers::handlePlayVictorySound;
        ClientPacketHooks.PLAY_DEFEAT_SOUND = ClientPacketHandlers::handlePlayDefeatSound;
        ClientPacketHooks.RESPAWN_TIMER = ClientPacketHandlers::handleRespawnTimer;
        ClientPacketHooks.SYNC_GAME_TIMER = ClientPacketHandlers::handleSyncGameTimer;
        ClientPacketHooks.CLEAR_GAME_TIMER = ClientPacketHandlers::handleClearGameTimer;
        ClientPacketHooks.GAME_RESULT = ClientPacketHandlers::handleGameResult;
    }

    public static void spawnZoneParticles() {
        Minecraft mc = Minecraft.m_91087_();
        // spawnParticleAtY dereferences f_91073_ directly, so this check is what keeps it from
        // running without one.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        for (CapturePoint point : clientManager.getPoints()) {
            spawnParticlesForPoint(mc, point);
        }
    }

    /**
     * Colour comes from the owner string: "blue" and "red" get their own tint, and anything else,
     * null included, is grey, because equals is called on the literal. For example, width 9 gives
     * halfWidth 4, so dx takes -4, -2, 0, 2, 4, which is five positions on each edge and two
     * particles at each.
     */
    private static void spawnParticlesForPoint(Minecraft mc, CapturePoint point) {
        double x = point.getX(), y = point.getY(), z = point.getZ();
        double width = point.getWidth(), length = point.getLength();
        int step = 2;
        String owner = point.getTeamOwner();
        float r, g, b;
        if ("blue".equals(owner)) {
            r = 0.2f; g = 0.4f; b = 1.0f;
        } else if ("red".equals(owner)) {
            r = 1.0f; g = 0.2f; b = 0.2f;
        } else {
            r = 0.5f; g = 0.5f; b = 0.5f;
        }
        // The casts truncate, so a width of 9 places edges at x±4 rather than ±4.5. The span from
        // -half to +half is always even, so with a step of 2 each loop always reaches +half and
        // both corners are drawn.
        int halfWidth = (int)(width / 2.0);
        int halfLength = (int)(length / 2.0);
        // Передняя и задняя стороны
        for (int dx = -halfWidth; dx <= halfWidth; dx += step) {
            spawnParticleAtY(mc, x + dx, y, z - halfLength, r, g, b);
            spawnParticleAtY(mc, x + dx, y, z + halfLength, r, g, b);
        }
        // Левая и правая стороны
        for (int dz = -halfLength; dz <= halfLength; dz += step) {
            spawnParticleAtY(mc, x - halfWidth, y, z + dz, r, g, b);
            spawnParticleAtY(mc, x + halfWidth, y, z + dz, r, g, b);
        }
    }

    // Находит поверхность (твёрдый блок или вода) по X/Z
    private static int findSurfaceY(Level level, double x, double z) {
        // Scans every Y from m_151558_ down to m_141937_ at the truncated X/Z and returns y when
        // m_76170_ holds for the fluid, or y+1 when m_280296_ holds for the block. Other non-empty
        // positions are passed over. The int cast truncates toward zero, so x = -0.5 samples
        // column 0, not -1.
        int maxY = level.m_151558_();
        int minY = level.m_141937_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos((int)x, maxY, (int)z);
        for (int y = maxY; y >= minY; y--) {
            pos.m_142448_(y);
            BlockState state = level.m_8055_(pos);
            FluidState fluid = level.m_6425_(pos);
            if (!state.m_60795_() || !fluid.m_76178_()) {
                if (fluid.m_76170_()) {
                    return y;
                } else if (state.m_280296_()) {
                    return y + 1;
                }
            }
        }
        // Integer.MIN_VALUE signals that no column matched, and the caller then keeps the point's
        // own Y.
        return Integer.MIN_VALUE;
    }

    private static void spawnParticleAtY(Minecraft mc, double x, double y, double z, float r, float g, float b) {
        int surfaceY = findSurfaceY(mc.f_91073_, x, z);
        double spawnY = y;
        if (surfaceY != Integer.MIN_VALUE) {
            // Snaps only nearby surfaces: with point y 64, a surface at 66 is 2 away, so particles
            // go to 66; a surface at 70 is 6 away, so they stay at 64.
            if (Math.abs(surfaceY - y) <= 4.0) {
                spawnY = surfaceY;
            }
        }
        // Each edge position gets two particles, each jittered by 0.1 plus 0.8 times m_188500_ on
        // X and Z and raised 0.25 above the chosen Y.
        for (int i = 0; i < 2; i++) {
            double px = x + (mc.f_91073_.f_46441_.m_188500_() * 0.8) + 0.1;
            double py = spawnY + 0.25;
            double pz = z + (mc.f_91073_.f_46441_.m_188500_() * 0.8) + 0.1;
            DustParticleOptions options = new DustParticleOptions(new Vector3f(r, g, b), 3.0F);
            mc.f_91073_.m_7106_(options, px, py, pz, 0, 0, 0);
        }
    }
}
