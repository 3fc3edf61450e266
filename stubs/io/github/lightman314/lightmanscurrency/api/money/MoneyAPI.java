// Small working replacement for Lightman's Currency's MoneyAPI: each player's wallet.
package io.github.lightman314.lightmanscurrency.api.money;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class MoneyAPI {
    public static final MoneyAPI API = new MoneyAPI();

    private final Map<UUID, MoneyHandler> wallets = new HashMap<>();

    public MoneyHandler GetPlayersMoneyHandler(Player player) {
        // In this stub, wallets live only in this in-memory map, keyed by UUID and created empty
        // when first asked for. Nothing is stored in the player's items or saved with the world.
        return wallets.computeIfAbsent(player.m_20148_(), id -> new MoneyHandler(player.m_6302_()));
    }
}
