// Small working replacement for Lightman's Currency's money handler: a player's wallet.
package io.github.lightman314.lightmanscurrency.api.money;

import java.util.LinkedHashMap;
import java.util.Map;

import host.Host;
import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.money.value.builtin.CoinValue;
import io.github.lightman314.lightmanscurrency.api.money.value.builtin.CoinValuePair;

public class MoneyHandler {
    private final String owner;
    private final Map<String, Integer> coins = new LinkedHashMap<>();

    MoneyHandler(String owner) { this.owner = owner; }

    /** Puts the money into the wallet, unless only simulating. */
    public void insertMoney(MoneyValue money, boolean simulate) {
        if (simulate || !(money instanceof CoinValue value)) return;
        for (CoinValuePair pair : value.getEntries()) {
            coins.merge(pair.coin().toString(), pair.amount(), Integer::sum);
            Host.log("[money " + owner + "] +" + pair.amount() + " " + pair.coin());
        }
    }

    /** What the wallet holds, coin id to count. */
    public Map<String, Integer> getStoredCoins() { return coins; }
}
