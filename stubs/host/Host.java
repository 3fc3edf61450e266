// The host's own part, standing in for the game that runs the mod: boots a world with a server,
// the overworld and a local client, loads the mod as Forge does, and drives players, commands,
// ticks, keys, mouse, frames, the config screen, saving and stopping. The example and the tests
// both start the mod through this class.
package host;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class Host {
    /** What the game did that a player would notice, a line each, in order. */
    public static final List<String> LOG = new ArrayList<>();
    public static final int PRESS = 1, RELEASE = 0;
    private static final Map<String, Integer> KEY_NAMES = Map.of("tab", 258, "escape", 256, "esc", 256,
            "up", 265, "down", 264, "enter", 257, "minus", 45);

    public final MinecraftServer server;
    public final ServerLevel overworld;
    public final Minecraft client;

    public static void log(String line) { LOG.add(line); }

    /** Boots a world in this folder: server, overworld, client; loads the mod; loads the level. */
    public Host(Path worldFolder) throws Exception {
        Files.createDirectories(worldFolder);
        MinecraftForge.EVENT_BUS.clear();
        FMLJavaModLoadingContext.get().newModEventBus();
        server = new MinecraftServer(worldFolder);
        overworld = new ServerLevel(server, new ResourceKey<>(new ResourceLocation("minecraft", "overworld")));
        client = new Minecraft();
        client.f_91073_ = new ClientLevel(overworld.m_46472_());
        loadMods();
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
    }

    /**
     * As Forge does: the mod file is the classpath root that holds META-INF/mods.toml; its mod ids
     * come from there, its @Mod class is constructed and its @Mod.EventBusSubscriber classes are
     * registered on the bus they name, this being a client. Then the setup events are posted.
     */
    private void loadMods() throws Exception {
        ModList.get().add("lightmanscurrency");
        URL toml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher ids = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
        while (ids.find()) ModList.get().add(ids.group(1));

        Path root = Paths.get(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                classes.add(Class.forName(name, false, Host.class.getClassLoader()));
            }
        }
        EventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Mod.class)) c.getDeclaredConstructor().newInstance();
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            Class.forName(c.getName(), true, c.getClassLoader());
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(client.keyMappings));
        modBus.post(new RegisterGuiOverlaysEvent(client.overlays));
        modBus.post(new RegisterParticleProvidersEvent(client.particleEngine));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
    }

    public ServerPlayer player(String name) {
        for (ServerPlayer p : overworld.m_6907_()) if (p.m_6302_().equals(name)) return p;
        throw new IllegalArgumentException("No player " + name);
    }

    /** Joins at the world spawn; the first player to join is the one the local client plays. */
    public ServerPlayer join(String name, boolean op) {
        ServerPlayer p = new ServerPlayer(overworld, name);
        p.setPermissionLevel(op ? 2 : 0);
        p.moveTo(0.5, 64, 0.5);
        overworld.m_6907_().add(p);
        if (client.f_91074_ == null) playAs(name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    public void leave(String name) {
        ServerPlayer p = player(name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        overworld.m_6907_().remove(p);
        if (client.f_91074_ != null && client.f_91074_.serverPlayer() == p) client.f_91074_ = null;
    }

    public void playAs(String name) { client.f_91074_ = new LocalPlayer(client.f_91073_, player(name)); }

    /** Dies and, as in the game, comes back as a new player object in the old one's place, at the world spawn. */
    public void respawn(String name) {
        ServerPlayer old = player(name), p = new ServerPlayer(overworld, name);
        p.setPermissionLevel(old.m_20310_(2) ? 2 : 0);
        p.moveTo(0.5, 64, 0.5);
        overworld.m_6907_().set(overworld.m_6907_().indexOf(old), p);
        if (client.f_91074_ != null && client.f_91074_.serverPlayer() == old) playAs(name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p));
    }

    /** Puts the player in the named team, made if new; no team name takes them out of theirs. */
    public void team(String name, String team) {
        if (team == null) overworld.m_6188_().removePlayerFromTeam(name);
        else overworld.m_6188_().m_6519_(name, overworld.m_6188_().addTeam(team));
    }

    public void move(String name, double x, double y, double z) { player(name).moveTo(x, y, z); }

    public void give(String name, String item) { player(name).m_150109_().add(new Item(item)); }

    /** Runs a command as the player types it; a syntax error comes back to them as a failure. */
    public int command(String name, String command) {
        CommandSourceStack source = new CommandSourceStack(player(name));
        try {
            return server.dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    /** One server tick, then one client tick. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, overworld));
        overworld.advanceTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, overworld));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (client.f_91080_ != null) client.f_91080_.m_86600_();
        client.particleEngine.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** Real time passes at 20 ticks a second. */
    public void waitSeconds(double seconds) throws InterruptedException {
        long start = System.currentTimeMillis();
        for (int i = 0; i < Math.round(seconds * 20); i++) {
            tick();
            long due = start + (i + 1) * 50L - System.currentTimeMillis();
            if (due > 0) Thread.sleep(due);
        }
    }

    /** A GLFW key code from a name: tab, escape, up, down, enter, minus, or one character. */
    public static int keyCode(String name) {
        Integer code = KEY_NAMES.get(name.toLowerCase());
        if (code != null) return code;
        if (name.length() == 1) return Character.toUpperCase(name.charAt(0));
        throw new IllegalArgumentException("Unknown key " + name);
    }

    /** With a screen open the screen takes the key; else the key mappings on it are clicked. */
    public void press(int key) {
        if (client.f_91080_ != null) client.f_91080_.m_7933_(key, 0, 0);
        else for (KeyMapping m : client.keyMappings) if (m.getKey().m_84873_() == key) m.click();
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, PRESS));
    }

    public void release(int key) { MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, RELEASE)); }

    /** A left click at a point in GUI units; the screen gets it unless a listener cancelled it. */
    public void click(double x, double y) {
        double scale = (double) client.m_91268_().m_85443_() / client.m_91268_().m_85445_();
        client.f_91067_.setPosition(x * scale, y * scale);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton(0, PRESS));
        if (!cancelled && client.f_91080_ != null) client.f_91080_.m_6375_(x, y, 0);
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton(0, RELEASE));
    }

    public void scroll(double delta) { MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta)); }

    /** Each HUD layer (the game's, then those registered above all) and its overlay event, then the open screen. */
    public GuiGraphics frame() {
        GuiGraphics g = new GuiGraphics();
        int w = client.m_91268_().m_85445_(), h = client.m_91268_().m_85446_();
        List<NamedGuiOverlay> layers = new ArrayList<>();
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) layers.add(v.type());
        client.overlays.values().forEach(o -> layers.add(new NamedGuiOverlay(o)));
        for (NamedGuiOverlay layer : layers) {
            layer.overlay().render(null, g, 0f, w, h);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(g, layer));
        }
        if (client.f_91080_ != null) client.f_91080_.m_88315_(g, 0, 0, 0f);
        return g;
    }

    /** As the mods list does: the mod's config screen opens over the current one. */
    public void openConfig() {
        ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                .ifPresentOrElse(f -> client.m_91152_(f.screenFunction().apply(client, client.f_91080_)),
                        () -> log("[screen] the mod has no config screen"));
    }

    public void save() { MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(overworld)); }

    public void stop() {
        save();
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(overworld));
    }
}
