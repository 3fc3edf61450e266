/*
 * Runs a team zone-capture game mode on a Forge server. It registers sounds, a particle type,
 * commands and network setup. It keeps per-level managers in static maps keyed either by
 * ServerLevel or by the world save path. The level tick handler drives the GameTimerManager
 * states: LOBBYWAIT until red and blue each have a player, then WAITING, then PLAYING, and finally
 * endGame, which starts the next round at once. Along the way it syncs capture points and timers
 * to clients, pays coin profits, releases 30-second respawn holds and reacts to players changing
 * team. A player's team is read only from whether their scoreboard team name contains "blue",
 * "red" or "admin". Load and save events persist points and game locations under the world path,
 * and the login, respawn and logout handlers bring single players up to date.
 */
package com.eldedor.zoneconquest;

import com.eldedor.zoneconquest.network.NetworkHandler;
import com.eldedor.zoneconquest.network.S2CClearGameTimerPacket;
import com.eldedor.zoneconquest.network.S2CGameResultPacket;
import com.eldedor.zoneconquest.network.S2CPlayDefeatSoundPacket;
import com.eldedor.zoneconquest.network.S2CPlayVictorySoundPacket;
import com.eldedor.zoneconquest.network.S2CRespawnTimerPacket;
import com.eldedor.zoneconquest.network.S2CSyncGameTimerPacket;
import com.eldedor.zoneconquest.network.S2CSyncPointsPacket;

import io.github.lightman314.lightmanscurrency.api.money.MoneyAPI;
import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.money.value.builtin.CoinValue;
import io.github.lightman314.lightmanscurrency.api.money.value.builtin.CoinValuePair;
import io.github.lightman314.lightmanscurrency.common.core.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("zoneconquest")
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ZoneConquestMod {

    public static final Logger LOGGER = LogManager.getLogger();

    /**
     * Sound entries only become registered once SOUND_EVENTS.register(modEventBus) runs in the
     * constructor.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "zoneconquest");
    /**
     * Each sound is built by SoundEvent.m_262824_ from the same namespace and path as its registry
     * name, so "capture" maps to zoneconquest:capture.
     */
    public static final RegistryObject<SoundEvent> CAPTURE_SOUND = SOUND_EVENTS.register("capture",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("zoneconquest", "capture")));
    public static final RegistryObject<SoundEvent> VICTORY_SOUND = SOUND_EVENTS.register("victory",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("zoneconquest", "victory")));
    public static final RegistryObject<SoundEvent> DEFEAT_SOUND = SOUND_EVENTS.register("defeat",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("zoneconquest", "defeat")));

    /**
     * Like SOUND_EVENTS, this register is attached to the mod bus in the constructor.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "zoneconquest");
    /**
     * The type is created by CaptureDustParticleType::new and carries DustParticleOptions data.
     */
    public static final RegistryObject<ParticleType<DustParticleOptions>> CAPTURE_DUST = PARTICLE_TYPES.register("capture_dust",
            CaptureDustParticleType::new);

    /**
     * Holds capture points per ServerLevel, so each dimension has its own set; entries are dropped
     * in onLevelUnload.
     */
    private static final Map<ServerLevel, CapturePointManager> managers = new HashMap<>();
    /**
     * Keyed by world save path, so every dimension of one save shares the same GameManager;
     * onLevelUnload does not remove these entries.
     */
    private static final Map<Path, GameManager> gameManagers = new HashMap<>();
    private static final Map<Path, AutoStartManager> autoStartManagers = new HashMap<>();
    /**
     * Holds one timer per ServerLevel; after onLevelUnload removes it, the next getTimerManager
     * call for that level creates a fresh one.
     */
    private static final Map<ServerLevel, GameTimerManager> timerManagers = new HashMap<>();
    /**
     * Last team string seen per player UUID; a missing entry reads as "grey", so a player first
     * seen already in red or blue counts as a team change.
     */
    private static final Map<UUID, String> lastKnownTeams = new HashMap<>();
    /**
     * Respawn hold end times in wall-clock milliseconds, shared across all levels and cleared
     * entirely by endGame.
     */
    private static final Map<UUID, Long> respawnEndTimes = new HashMap<>();
    /**
     * Auto-start outcome per world path, written in onLevelLoad and removed by the first login to
     * that world, whether or not that player is an admin.
     */
    private static final Map<Path, Boolean> autoStartResults = new HashMap<>();
    /**
     * A single counter for all levels, bumped once per level tick event, so with several levels
     * ticking the every-7th capture tick does not land on a fixed game-tick rhythm for any one
     * level.
     */
    private static int tickCounter = 0;

    public static CapturePointManager getManager(ServerLevel world) {
        // Creates the manager lazily on first request for a level, so callers never get null.
        return managers.computeIfAbsent(world, w -> new CapturePointManager());
    }

    /**
     * Returns an arbitrary stored manager, chosen by HashMap iteration order; when none exists it
     * returns a new manager that is not stored, so changes made to it are lost.
     */
    public static CapturePointManager getManager() {
        if (managers.isEmpty()) {
            return new CapturePointManager();
        }
        return managers.values().iterator().next();
    }

    public static GameManager getGameManager(ServerLevel world) {
        try {
            // The key is the path the server resolves for LevelResource.f_78182_, which ties the
            // manager to the save rather than to the dimension.
            Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
            return gameManagers.computeIfAbsent(worldPath, p -> new GameManager());
        } catch (Throwable t) {
            // On any failure to resolve the path, the caller gets a throwaway manager that is not
            // kept in the map.
            return new GameManager();
        }
    }

    public static GameManager getGameManager() {
        // Same lookup as the no-argument getManager: the first stored entry, or an unstored new
        // instance when the map is empty.
        if (gameManagers.isEmpty()) return new GameManager();
        return gameManagers.values().iterator().next();
    }

    public static AutoStartManager getAutoStartManager(ServerLevel world) {
        try {
            Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
            // Keyed by world path like getGameManager, with the same fallback to an unstored
            // instance on failure.
            return autoStartManagers.computeIfAbsent(worldPath, p -> new AutoStartManager());
        } catch (Throwable t) {
            return new AutoStartManager();
        }
    }

    public static GameTimerManager getTimerManager(ServerLevel world) {
        return timerManagers.computeIfAbsent(world, w -> new GameTimerManager());
    }

    public static GameTimerManager getTimerManager() {
        if (timerManagers.isEmpty()) {
            // When empty, the new timer is not stored, so state set on it is not seen by the tick
            // loop.
            return new GameTimerManager();
        }
        return timerManagers.values().iterator().next();
    }

    public ZoneConquestMod() {
        LOGGER.info("Zone Conquest: Created by Zonewright");

        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Network channels are set up during common setup rather than in the constructor.
        modEventBus.addListener((FMLCommonSetupEvent event) -> NetworkHandler.init());

        // Attaching both deferred registers to the mod bus is what makes the static RegistryObject
        // fields resolve later.
        SOUND_EVENTS.register(modEventBus);
        PARTICLE_TYPES.register(modEventBus);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Both command trees are added on every RegisterCommandsEvent, so they come back after a
        // command reload.
        SetPointCommand.register(event.getDispatcher());
        TestTimerCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase is handled, so each level runs this logic once per tick and not
        // twice.
        if (event.phase != TickEvent.Phase.END) return;

        // The m_5776_ check returns early, and the instanceof test below limits the rest to
        // ServerLevel.
        if (event.level.m_5776_()) return;

        if (event.level instanceof ServerLevel serverLevel) {
            tickCounter++;

            // Capture logic runs on every 7th counter value rather than every tick.
            if (tickCounter % 7 == 0) {
                CapturePointManager worldManager = getManager(serverLevel);
                worldManager.tick(serverLevel);
            }

            // Point state goes to every player in the level, grey ones included, whenever m_46467_
            // is a multiple of 10.
            if (serverLevel.m_46467_() % 10 == 0) {
                CapturePointManager worldManager = getManager(serverLevel);
                for (ServerPlayer p : serverLevel.m_6907_()) {
                    NetworkHandler.sendToPlayer(new S2CSyncPointsPacket(worldManager.getPoints(), worldManager.isCapturesStopped()), p);
                }
            }

            // Таймеры - периодическая проверка LOBBYWAIT каждые ~20 тиков (1 секунда)
            GameTimerManager timerManager = getTimerManager(serverLevel);
            GameManager gameManager = getGameManager(serverLevel);

            // This poll is one of three paths that can arm the lobby countdown; the team-change
            // loop below and onPlayerLoggedOut are the other two.
            if (timerManager.getCurrentState() == GameTimerManager.GameState.LOBBYWAIT && !timerManager.isLobbywaitActive()) {
                if (serverLevel.m_46467_() % 20 == 0) {
                    checkAndActivateLobbywait(serverLevel);
                }
            }

            // Таймеры - проверка окончания LOBBYWAIT
            if (timerManager.getCurrentState() == GameTimerManager.GameState.LOBBYWAIT && timerManager.isLobbywaitActive()) {
                if (timerManager.hasLobbywaitExpired()) {
                    // startWaiting is called before the teleports and packets, so the packets
                    // below carry the new state name and its remaining seconds.
                    timerManager.startWaiting();

                    // Телепортируем игроков в зависимости от команды
                    Vec3 waitRoom = gameManager.getWaitRoomRed();
                    Vec3 baseBlue = gameManager.getBaseBlue();

                    if (waitRoom != null && baseBlue != null) {
                        for (ServerPlayer player : serverLevel.m_6907_()) {
                            String team = getPlayerTeam(player);
                            if ("red".equals(team)) {
                                player.m_8999_(serverLevel, waitRoom.f_82479_, waitRoom.f_82480_, waitRoom.f_82481_, player.m_146908_(), player.m_146909_());
                            } else if ("blue".equals(team)) {
                                player.m_8999_(serverLevel, baseBlue.f_82479_, baseBlue.f_82480_, baseBlue.f_82481_, player.m_146908_(), player.m_146909_());
                            }
                        }
                    }

                    // The chat notice goes to everyone in the level, while the timer packet below
                    // only goes to team members and admins.
                    for (ServerPlayer p : serverLevel.m_6907_()) {
                        p.m_5661_(Component.m_237113_("LOBBYWAIT ended! WAITING timer started (60 seconds)").m_130940_(ChatFormatting.GOLD), false);
                    }

                    for (ServerPlayer p : serverLevel.m_6907_()) {
                        if (shouldReceiveTimers(p)) {
                            NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(timerManager.getCurrentState().name(), timerManager.getRemainingSeconds(), false), p);
                        }
                    }
                }
            }

            // Таймеры - проверка окончания WAITING и телепортация красных игроков
            if (timerManager.getCurrentState() == GameTimerManager.GameState.WAITING) {
                // Blues are already on their base from the lobby step, so only reds are moved
                // here, out of the wait room.
                if (timerManager.hasWaitingExpired()) {
                    // Телепортируем красных игроков на базу красных
                    for (ServerPlayer player : serverLevel.m_6907_()) {
                        String team = getPlayerTeam(player);
                        if ("red".equals(team)) {
                            Vec3 base = gameManager.getBaseRed();
                            player.m_8999_(serverLevel, base.f_82479_, base.f_82480_, base.f_82481_, player.m_146908_(), player.m_146909_());
                        }
                    }

                    // PLAYING starts only after the reds have been moved, so the timer packets
                    // report the new state.
                    timerManager.startPlaying();

                    for (ServerPlayer p : serverLevel.m_6907_()) {
                        if (shouldReceiveTimers(p)) {
                            NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(timerManager.getCurrentState().name(), timerManager.getRemainingSeconds(), false), p);
                        }
                    }
                }
            }

            // Таймеры - проверка условий окончания игры (PLAYING)
            if (timerManager.getCurrentState() == GameTimerManager.GameState.PLAYING) {
                boolean gameEnded = false;
                String winner = null;

                // Проверка 1: синяя команда победила (время истекло)
                if (timerManager.hasGameExpired()) {
                    gameEnded = true;
                    winner = "blue";
                }
                // Проверка 2: красная команда победила (все точки красные)
                else {
                    CapturePointManager pointManager = getManager(serverLevel);
                    boolean allPointsRed = true;
                    for (CapturePoint point : pointManager.getPoints()) {
                        if (!"red".equals(point.getTeamOwner())) {
                            allPointsRed = false;
                            break;
                        }
                    }
                    // Without the isEmpty guard, an empty point list would leave allPointsRed true
                    // and hand red an instant win.
                    if (allPointsRed && !pointManager.getPoints().isEmpty()) {
                        gameEnded = true;
                        winner = "red";
                    }
                }

                if (gameEnded) {
                    // endGame also restarts the round, so on the next tick the state is no longer
                    // PLAYING.
                    endGame(serverLevel, winner);
                }
            }

            // Таймеры - отправка обновлений таймера каждые 10 тиков (0.5 секунды)
            if (serverLevel.m_46467_() % 10 == 0) {
                // The lobby flag is true only inside LOBBYWAIT, so clients in other states always
                // receive false.
                boolean isLobbywaitActive = timerManager.getCurrentState() == GameTimerManager.GameState.LOBBYWAIT && timerManager.isLobbywaitActive();
                for (ServerPlayer p : serverLevel.m_6907_()) {
                    if (shouldReceiveTimers(p)) {
                        NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(timerManager.getCurrentState().name(), timerManager.getRemainingSeconds(), isLobbywaitActive), p);
                    }
                }
            }

            // Профит - выдача профита
            CapturePointManager mgr = getManager(serverLevel);
            if (mgr.isProfitEnabled()) {
                int intervalSec = mgr.getProfitIntervalSeconds();
                // Multiplying as long avoids int overflow, and Math.max keeps the divisor at least
                // 1 for zero or negative settings; for example, 30 seconds gives 600 ticks.
                long intervalTicks = Math.max(1L, intervalSec * 20L);
                // Payout fires when m_46467_ is an exact multiple of the interval, so changing the
                // interval can shift or skip the next payout.
                if (serverLevel.m_46467_() % intervalTicks == 0L) {
                    awardProfits(serverLevel, mgr);
                }
            }

            // Обработка окончания текущих респавнов
            try {
                // Holds are timed in wall-clock milliseconds, so they keep counting while the
                // server lags.
                long now = System.currentTimeMillis();
                List<UUID> toRemove = new ArrayList<>();
                for (Map.Entry<UUID, Long> e : respawnEndTimes.entrySet()) {
                    UUID uuid = e.getKey();
                    long end = e.getValue();
                    // Expired entries whose player is not found in this level (m_46003_ gives no
                    // ServerPlayer) stay in the map until another level or logout removes them.
                    if (end <= now) {
                        Player basePlayer = serverLevel.m_46003_(uuid);
                        if (basePlayer instanceof ServerPlayer player) {
                            try {
                                GameManager gm = getGameManager(serverLevel);
                                String team = getPlayerTeam(player);
                                Vec3 base = null;
                                // A player whose team is now grey gets no teleport, only the timer
                                // reset.
                                if ("red".equals(team)) base = gm.getBaseRed();
                                else if ("blue".equals(team)) base = gm.getBaseBlue();
                                if (base != null) {
                                    player.m_8999_(serverLevel, base.f_82479_, base.f_82480_, base.f_82481_, player.m_146908_(), player.m_146909_());
                                }
                                // Сбрасываем таймер на клиенте
                                NetworkHandler.sendToPlayer(new S2CRespawnTimerPacket(0, false), player);
                            } catch (Throwable ignored) {}
                            // Added after the inner try, so the entry is dropped even if the
                            // teleport or packet failed.
                            toRemove.add(uuid);
                        }
                    }
                }
                // Removing after the loop avoids changing respawnEndTimes while iterating its
                // entry set.
                for (UUID u : toRemove) respawnEndTimes.remove(u);
            } catch (Throwable ignored) {}

            // Отправляем обновления таймера, когда меняется команда игрока
            for (ServerPlayer player : serverLevel.m_6907_()) {
                String currentTeam = getPlayerTeam(player);
                String lastTeam = lastKnownTeams.getOrDefault(player.m_20148_(), "grey");

                if (!lastTeam.equals(currentTeam)) {
                    // A team name can contain both a colour and "admin"; such a player takes the
                    // observer branch and is not teleported.
                    boolean isAdminObserver = isTeamAdmin(player);
                    if ("grey".equals(currentTeam)) {
                        // очищаем таймер на клиенте если он в сером
                        try { NetworkHandler.sendToPlayer(new S2CClearGameTimerPacket(), player); } catch (Throwable ignored) {}
                    }
                    // Joining red or blue may complete the one-player-per-side condition, so the
                    // lobby check is re-run right away instead of waiting for the 20-tick poll.
                    if ("red".equals(currentTeam) || "blue".equals(currentTeam) || isAdminObserver) {
                        // Если LobbyWait не активен, проверяем, можно ли активировать
                        if (timerManager.getCurrentState() == GameTimerManager.GameState.LOBBYWAIT && !timerManager.isLobbywaitActive()) {
                            checkAndActivateLobbywait(serverLevel);
                        }

                        // Админ-обозреватели видят таймер, но их не телепортируют
                        if (isAdminObserver) {
                            try {
                                NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(timerManager.getCurrentState().name(), timerManager.getRemainingSeconds(), timerManager.isLobbywaitActive()), player);
                            } catch (Throwable ignored) {}
                        } else if ("grey".equals(currentTeam)) {
                            // Гарантируем очистку таймера в сером цвете
                            try { NetworkHandler.sendToPlayer(new S2CClearGameTimerPacket(), player); } catch (Throwable ignored) {}
                        } else {
                            // Rejoining during WAITING puts reds in the wait room and blues on
                            // their base, matching the lobby-end teleport; during PLAYING each
                            // goes to their own base.
                            GameManager gm = getGameManager(serverLevel);
                            try {
                                if (timerManager.getCurrentState() == GameTimerManager.GameState.WAITING) {
                                    // Телепортируем в соответствии с командой
                                    if ("red".equals(currentTeam)) {
                                        Vec3 waitRoom = gm.getWaitRoomRed();
                                        if (waitRoom != null) {
                                            player.m_8999_(serverLevel, waitRoom.f_82479_, waitRoom.f_82480_, waitRoom.f_82481_, player.m_146908_(), player.m_146909_());
                                        }
                                    } else if ("blue".equals(currentTeam)) {
                                        Vec3 baseBlue = gm.getBaseBlue();
                                        if (baseBlue != null) {
                                            player.m_8999_(serverLevel, baseBlue.f_82479_, baseBlue.f_82480_, baseBlue.f_82481_, player.m_146908_(), player.m_146909_());
                                        }
                                    }
                                    NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(timerManager.getCurrentState().name(), timerManager.getRemainingSeconds()), player);
                                } else if (timerManager.getCurrentState() == GameTimerManager.GameState.PLAYING) {
                                    // This branch only runs for red or blue players, so the else
                                    // side of the ternary always means blue here.
                                    Vec3 base = "red".equals(currentTeam) ? gm.getBaseRed() : gm.getBaseBlue();
                                    if (base != null) {
                                        player.m_8999_(serverLevel, base.f_82479_, base.f_82480_, base.f_82481_, player.m_146908_(), player.m_146909_());
                                    }
                                    NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(timerManager.getCurrentState().name(), timerManager.getRemainingSeconds()), player);
                                } else {
                                    NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(timerManager.getCurrentState().name(), timerManager.getRemainingSeconds(), timerManager.isLobbywaitActive()), player);
                                }
                            } catch (Throwable ignored) {}
                        }
                    }
                }
                // The new team is recorded whether or not anything was sent, so the same change is
                // not handled twice.
                lastKnownTeams.put(player.m_20148_(), currentTeam);
            }
        }
    }

    /**
     * Counts points owned by "blue" and by "red"; any other owner string counts for neither side.
     */
    private static void awardProfits(ServerLevel serverLevel, CapturePointManager manager) {
        int bluePoints = 0;
        int redPoints = 0;
        for (CapturePoint point : manager.getPoints()) {
            if ("blue".equals(point.getTeamOwner())) bluePoints++;
            else if ("red".equals(point.getTeamOwner())) redPoints++;
        }

        int coinsPerPayout = manager.getProfitCoinsPerPayout();
        for (ServerPlayer player : serverLevel.m_6907_()) {
            String team = getPlayerTeam(player);
            // A side that holds no points gets nothing, and grey players are never paid.
            if ("blue".equals(team) && bluePoints > 0) {
                // Each player gets the base amount plus one coin per extra point held; with 5
                // coins per payout and 3 blue points, every blue player gets 5 + 3 - 1 = 7.
                int coins = coinsPerPayout + bluePoints - 1;
                giveCoins(player, coins);
            } else if ("red".equals(team) && redPoints > 0) {
                int coins = coinsPerPayout + redPoints - 1;
                giveCoins(player, coins);
            }
        }
    }

    private static void giveCoins(ServerPlayer player, int amount) {
        // With lightmanscurrency absent the call does nothing, so profits quietly vanish instead
        // of failing.
        if (ModList.get().isLoaded("lightmanscurrency")) {
            // The amount is paid as that many iron coins in the "main" value chain, credited
            // through the player's money handler.
            MoneyValue money = CoinValue.create("main", new ArrayList<>(List.of(new CoinValuePair(ModItems.COIN_IRON.get(), amount))));
            MoneyAPI.API.GetPlayersMoneyHandler(player).insertMoney(money, false);
        }
    }

    /**
     * Matching is on the lowercased team name: "blue" is checked first, so a name containing both
     * words counts as blue; no team, or no match, gives "grey".
     */
    private static String getPlayerTeam(ServerPlayer player) {
        if (player.m_5647_() == null) return "grey";
        String name = player.m_5647_().m_5758_().toLowerCase();
        if (name.contains("blue")) return "blue";
        else if (name.contains("red")) return "red";
        return "grey";
    }

    /**
     * Admin status needs only "admin" somewhere in the team name, and any failure reading the name
     * yields false.
     */
    private static boolean isTeamAdmin(ServerPlayer player) {
        if (player.m_5647_() == null) return false;
        try {
            String name = player.m_5647_().m_5758_().toLowerCase();
            return name.contains("admin");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Red and blue players and admin observers get timer packets; a failure while checking counts
     * as "no".
     */
    public static boolean shouldReceiveTimers(ServerPlayer player) {
        try {
            String team = getPlayerTeam(player);
            return !"grey".equals(team) || isTeamAdmin(player);
        } catch (Throwable t) {
            return false;
        }
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            Path worldPath = serverLevel.m_7654_().m_129843_(LevelResource.f_78182_);
            CapturePointManager worldManager = getManager(serverLevel);
            String dimensionName = serverLevel.m_46472_().m_135782_().toString();
            // Points are stored per dimension name under the world folder, matching savePoints in
            // onLevelSave.
            worldManager.loadPoints(worldPath.toFile(), dimensionName);

            // Load GameManager data for this world
            GameManager gm = getGameManager(serverLevel);
            // A failed load is ignored, so the GameManager keeps whatever locations it already
            // held.
            try { gm.loadFrom(worldPath.toFile()); } catch (Throwable ignored) {}

            // Попытка авто-старта игры, если флаг включён
            boolean autoStarted = false;
            try {
                AutoStartManager asm = getAutoStartManager(serverLevel);
                asm.load(worldPath.toFile());
                GameTimerManager timerManager = getTimerManager(serverLevel);
                // Авто-старт только если флаг включён и таймер бездействует
                if (asm.shouldAutoStart() && timerManager.getCurrentState() == GameTimerManager.GameState.IDLE) {
                    int minutes = asm.getLastGameMinutes();
                    if (minutes > 0) {
                            GameManager gameManager = getGameManager(serverLevel);
                            // Needs the red wait room and both bases; the blue wait room and the
                            // game lobby are not checked here, although respawn and endGame use
                            // them.
                            if (gameManager.getWaitRoomRed() != null && gameManager.getBaseRed() != null && gameManager.getBaseBlue() != null) {
                            // Подготавливаем точки захвата, как в ручном старте: сбрасываем состояния, выключаем профит
                            CapturePointManager manager = getManager(serverLevel);
                            // Every point starts owned by blue at full progress, so red must
                            // capture all of them to win before time runs out.
                            for (CapturePoint p : manager.getPoints()) {
                                p.setTeamOwner("blue");
                                p.setProgress(100.0);
                                p.setLockedForBlue(false);
                                p.setLastCapturer("blue");
                                p.setCaptureTime(System.currentTimeMillis());
                            }
                            manager.setProfitEnabled(false);
                                // Saving right away keeps the reset on disk even if the server
                                // stops before the next save event; the points are then pushed to
                                // every player.
                                try { String dimension = serverLevel.m_46472_().m_135782_().toString(); manager.savePoints(worldPath.toFile(), dimension); for (ServerPlayer p : serverLevel.m_6907_()) NetworkHandler.sendToPlayer(new S2CSyncPointsPacket(manager.getPoints(), manager.isCapturesStopped()), p); } catch (Throwable ignored) {}

                            // Uses the minutes from the last saved game, so a restart resumes with
                            // the same round length.
                            timerManager.startGame(minutes);
                            autoStarted = true;
                            // Отправляем каждому совместимому игроку актуальный таймер с флагом LOBBYWAIT
                            for (ServerPlayer p : serverLevel.m_6907_()) {
                                if (shouldReceiveTimers(p)) {
                                    NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(timerManager.getCurrentState().name(), timerManager.getRemainingSeconds(), timerManager.isLobbywaitActive()), p);
                                }
                            }
                            for (ServerPlayer p : serverLevel.m_6907_()) p.m_5661_(Component.m_237113_("Game started (auto)! Waiting for teams to join...").m_130940_(ChatFormatting.GOLD), false);
                        } else {
                            System.out.println("[ZoneConquest] Auto-start skipped: required locations missing");
                        }
                    }
                }
                // Сообщаем администраторам о результате авто-старта
                for (ServerPlayer p : serverLevel.m_6907_()) {
                    try {
                        if (p.m_20310_(2)) {
                            // admin
                            String msg = autoStarted ? "Server started/restarted, game started" : "Server started/restarted, game not started";
                            p.m_5661_(Component.m_237113_(msg).m_130940_(ChatFormatting.AQUA), false);
                        }
                    } catch (Throwable ignored) {}
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // store result for players who may be absent now
            try {
                // Written even when auto-start was skipped or threw, so a later login still
                // reports "game not started".
                autoStartResults.put(worldPath, autoStarted);
            } catch (Throwable ignored) {}
        }
    }

    @SubscribeEvent
    public static void onLevelSave(LevelEvent.Save event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            Path worldPath = serverLevel.m_7654_().m_129843_(LevelResource.f_78182_);
            CapturePointManager worldManager = getManager(serverLevel);
            String dimensionName = serverLevel.m_46472_().m_135782_().toString();
            // Written per dimension like loadPoints; the GameManager is then saved once per
            // dimension save to the same world path.
            worldManager.savePoints(worldPath.toFile(), dimensionName);

            // Save GameManager data for this world too
            try {
                GameManager gm = getGameManager(serverLevel);
                gm.saveTo(worldPath.toFile());
            } catch (Throwable t) {}
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            ServerLevel world = sp.m_284548_();
            CapturePointManager worldManager = getManager(world);
            // Points are sent first, whatever the player's team, so even grey players see the
            // zones.
            NetworkHandler.sendToPlayer(
                    new S2CSyncPointsPacket(worldManager.getPoints(), worldManager.isCapturesStopped()),
                    sp
            );

            // Отправляем актуальный пакет таймера, чтобы клиент корректно отображал состояние таймера
            try {
                GameTimerManager timerManager = getTimerManager(world);
                String team = getPlayerTeam(sp);
                boolean adminObserver = isTeamAdmin(sp);

                // При подключении в сером цвете — очищаем таймер на клиенте
                if ("grey".equals(team) && !adminObserver) {
                    try { NetworkHandler.sendToPlayer(new S2CClearGameTimerPacket(), sp); } catch (Throwable ignored) {}
                } else {
                    NetworkHandler.sendToPlayer(
                            new S2CSyncGameTimerPacket(timerManager.getCurrentState().name(), timerManager.getRemainingSeconds(), timerManager.isLobbywaitActive()),
                            sp
                    );

                    // Если игрок красный/синий, то можно телепортировать в зависимости от состояния игры
                    if (!adminObserver) {
                        GameManager gm = getGameManager(world);
                        if (timerManager.getCurrentState() == GameTimerManager.GameState.WAITING) {
                            if ("red".equals(team)) {
                                Vec3 waitRoom = gm.getWaitRoomRed();
                                if (waitRoom != null) {
                                    try { sp.m_8999_(world, waitRoom.f_82479_, waitRoom.f_82480_, waitRoom.f_82481_, sp.m_146908_(), sp.m_146909_()); } catch (Throwable ignored) {}
                                }
                            } else if ("blue".equals(team)) {
                                Vec3 baseBlue = gm.getBaseBlue();
                                if (baseBlue != null) {
                                    try { sp.m_8999_(world, baseBlue.f_82479_, baseBlue.f_82480_, baseBlue.f_82481_, sp.m_146908_(), sp.m_146909_()); } catch (Throwable ignored) {}
                                }
                            }
                        } else if (timerManager.getCurrentState() == GameTimerManager.GameState.PLAYING) {
                            // во время игры всегда телепортируем на свою базу
                            Vec3 base = "red".equals(team) ? gm.getBaseRed() : gm.getBaseBlue();
                            if (base != null) {
                                try { sp.m_8999_(world, base.f_82479_, base.f_82480_, base.f_82481_, sp.m_146908_(), sp.m_146909_()); } catch (Throwable ignored) {}
                            }
                        }
                    }
                }

                // If there is a pending respawn timer for this player, notify the client
                Long end = respawnEndTimes.get(sp.m_20148_());
                if (end != null) {
                    long now = System.currentTimeMillis();
                    // Remaining time is rounded up to whole seconds: 12,300 ms left shows 13, and
                    // a deadline already passed shows 0 with the active flag false, leaving the
                    // tick loop to release the player.
                    int rem = (int) Math.max(0, Math.ceil((end - now) / 1000.0));
                    NetworkHandler.sendToPlayer(new S2CRespawnTimerPacket(rem, rem > 0), sp);
                }
            } catch (Throwable ignored) {}

            // Если ранее был авто-старт для этого мира — сообщаем администратору по факту входа
            try {
                Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                Boolean auto = autoStartResults.get(worldPath);
                if (auto != null) {
                    if (sp.m_20310_(2)) {
                        String msg = auto ? "Server started/restarted, game started" : "Server started/restarted, game not started";
                        sp.m_5661_(Component.m_237113_(msg).m_130940_(ChatFormatting.AQUA), false);
                    }
                    // Removed after the first login whether or not that player could see the
                    // message, so it is reported at most once per load.
                    autoStartResults.remove(worldPath);
                }
            } catch (Throwable ignored) {}
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            ServerLevel world = sp.m_284548_();
            try {
                GameTimerManager timerManager = getTimerManager(world);
                // Only teleport respawned players to wait rooms when the game is in PLAYING state
                if (timerManager.getCurrentState() != GameTimerManager.GameState.PLAYING) return;

                String team = getPlayerTeam(sp);
                GameManager gm = getGameManager(world);
                Vec3 waitRoom = null;
                // Blues are held in the blue wait room here, while the release in onLevelTick
                // sends players to their team base.
                if ("red".equals(team)) waitRoom = gm.getWaitRoomRed();
                else if ("blue".equals(team)) waitRoom = gm.getWaitRoomBlue();

                // With no wait room for the team there is no teleport and no hold timer.
                if (waitRoom == null) return; // no configured wait room, skip teleport

                // Teleport player into wait room
                try { sp.m_8999_(world, waitRoom.f_82479_, waitRoom.f_82480_, waitRoom.f_82481_, sp.m_146908_(), sp.m_146909_()); } catch (Throwable ignored) {}

                // Start 30s respawn timer
                long end = System.currentTimeMillis() + 30000L;
                // The hold ends 30 seconds from now; onLevelTick releases the player once the wall
                // clock passes this value.
                respawnEndTimes.put(sp.m_20148_(), end);
                NetworkHandler.sendToPlayer(new S2CRespawnTimerPacket(30, true), sp);
            } catch (Throwable ignored) {}
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Dropping the last team means that, on rejoin, a red or blue player is treated as
            // newly changed again.
            lastKnownTeams.remove(sp.m_20148_());
            respawnEndTimes.remove(sp.m_20148_());
        }
        // Re-checked on logout as well; the counts come from the level's current player list.
        checkAndActivateLobbywait(event.getEntity().m_9236_());
    }

    private static void checkAndActivateLobbywait(Level level) {
        if (level.m_5776_() || !(level instanceof ServerLevel serverLevel)) return;

        GameTimerManager timerManager = getTimerManager(serverLevel);
        // Only acts while LOBBYWAIT is not yet armed, so repeat calls do not restart the
        // countdown.
        if (timerManager.getCurrentState() == GameTimerManager.GameState.LOBBYWAIT && !timerManager.isLobbywaitActive()) {
            // Admins and grey players are not counted, so an admin alone on one side does not arm
            // the lobby.
            int redCount = 0;
            int blueCount = 0;
            for (ServerPlayer player : serverLevel.m_6907_()) {
                String team = getPlayerTeam(player);
                if ("red".equals(team)) redCount++;
                else if ("blue".equals(team)) blueCount++;
            }

            // Если есть минимум по одному игроку в каждой команде, запускаем таймер
            if (redCount >= 1 && blueCount >= 1) {
                timerManager.activateLobbywait();
                for (ServerPlayer p : serverLevel.m_6907_()) {
                    if (shouldReceiveTimers(p)) {
                        NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(timerManager.getCurrentState().name(), timerManager.getRemainingSeconds(), timerManager.isLobbywaitActive()), p);
                    }
                }
                for (ServerPlayer p : serverLevel.m_6907_()) {
                    p.m_5661_(Component.m_237113_("Teams ready! LOBBYWAIT timer started (1 minute)").m_130940_(ChatFormatting.GOLD), false);
                }
            }
        }
    }

    /**
     * Order matters: stop the timer, clear holds, announce, send results, strip and move players
     * to the lobby, then restart the timer and reset points before syncing, so clients see the new
     * round.
     */
    private static void endGame(ServerLevel serverLevel, String winner) {
        GameTimerManager timerManager = getTimerManager(serverLevel);
        GameManager gameManager = getGameManager(serverLevel);
        CapturePointManager pointManager = getManager(serverLevel);

        // Остановить таймер
        timerManager.stopGame();
        // Clear any pending respawn timers
        respawnEndTimes.clear();

        // Определить результат для каждого игрока
        String winnerMessage = "red".equals(winner) ? "Red win" : "Blue win";

        for (ServerPlayer p : serverLevel.m_6907_()) {
            // Всем игрокам отправляем красный жирный текст с результатом
            p.m_5661_(Component.m_237113_(winnerMessage).m_130944_(ChatFormatting.BOLD, ChatFormatting.RED), false);

            // Если игрок из проигравшей команды, выводим дополнительный текст
            String playerTeam = getPlayerTeam(p);
            // Only red or blue players on the losing side see the extra line; grey and colourless
            // admin teams do not.
            if (!playerTeam.equals(winner) && !"grey".equals(playerTeam)) {
                p.m_5661_(Component.m_237113_("We lose").m_130940_(ChatFormatting.RED), false);
            }
        }

        // Отправить звуки победы/поражения в зависимости от команды игрока
        for (ServerPlayer player : serverLevel.m_6907_()) {
            String playerTeam = getPlayerTeam(player);
            if ("red".equals(playerTeam) || "blue".equals(playerTeam)) {
                // Send GameResultPacket to all players in teams
                boolean playerVictory = winner != null && winner.equals(playerTeam);
                NetworkHandler.sendToPlayer(new S2CGameResultPacket(playerVictory), player);
                if (!playerVictory) {
                    try { NetworkHandler.sendToPlayer(new S2CPlayDefeatSoundPacket(), player); } catch (Throwable ignored) {}
                } else {
                    try { NetworkHandler.sendToPlayer(new S2CPlayVictorySoundPacket(), player); } catch (Throwable ignored) {}
                }
            }
        }

        // Телепортировать игроков команд в лобби
        Vec3 lobby = gameManager.getGameLobby();
        // With no lobby set, players keep their inventories and stay where they are; only a
        // console line is printed.
        if (lobby != null) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                String team = getPlayerTeam(player);
                if ("red".equals(team) || "blue".equals(team)) {
                    // Очистить инвентарь
                    try {
                        // Empties the m_150109_ inventory; an open container (f_36096_) is then
                        // re-synced so the client does not show stale slots.
                        player.m_150109_().m_6211_(); // очистить инвентарь

                        // Если у игрока открыт контейнер, синхронизируем его
                        try {
                            if (player.f_36096_ != null) {
                                player.f_36096_.m_38946_();
                            }
                        } catch (Throwable ignored) {}
                    } catch (Throwable ignored) {}
                    
                    // Re-add the player to their current team
                    String teamName = player.m_5647_() != null ? player.m_5647_().m_5758_() : null;
                    // Looks the team up by name on m_6188_ and adds the player's m_6302_ entry to
                    // it again, keeping team-based routing for the next round.
                    if (teamName != null) {
                        PlayerTeam playerTeam = serverLevel.m_6188_().m_83489_(teamName);
                        if (playerTeam != null) {
                            serverLevel.m_6188_().m_6519_(player.m_6302_(), playerTeam);
                        }
                    }
                    player.m_8999_(serverLevel, lobby.f_82479_, lobby.f_82480_, lobby.f_82481_, player.m_146908_(), player.m_146909_());
                }
            }
        } else {
            System.out.println("[ZoneConquest] Game ended but gameLobby is not configured");
        }

        // Запустить новую игру с настроечным таймером (используем исходную продолжительность)
        timerManager.startGame(timerManager.getOriginalGameDurationMinutes());

        // Сбросить все точки для новой игры
        for (CapturePoint p : pointManager.getPoints()) {
            p.setTeamOwner("blue");
            p.setProgress(100.0);
            p.setLockedForBlue(false);
            p.setLastCapturer("blue");
            p.setCaptureTime(System.currentTimeMillis());
        }

        // Отправить обновленное состояние точек всем игрокам
        for (ServerPlayer p : serverLevel.m_6907_()) {
            NetworkHandler.sendToPlayer(new S2CSyncPointsPacket(pointManager.getPoints(), pointManager.isCapturesStopped()), p);
        }

        // Отправить обновление таймера всем игрокам
        // При автоматическом перезапуске поддерживаем флаг LOBBYWAIT, чтобы клиенты корректно отображали состояние
        boolean isLobbywaitActive = timerManager.isLobbywaitActive();
        for (ServerPlayer p : serverLevel.m_6907_()) {
            if (shouldReceiveTimers(p)) {
                NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(timerManager.getCurrentState().name(), timerManager.getRemainingSeconds(), isLobbywaitActive), p);
            } else {
                try { NetworkHandler.sendToPlayer(new S2CClearGameTimerPacket(), p); } catch (Throwable ignored) {}
            }
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // Only per-level entries are dropped; path-keyed GameManager and AutoStartManager data
            // stays for the life of the server.
            managers.remove(serverLevel);
            timerManagers.remove(serverLevel);
        }
    }
}
