// Small working replacement for Lightman's Currency's CoinValue: coins of one chain.
package io.github.lightman314.lightmanscurrency.api.money.value.builtin;

import java.util.List;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;

public class CoinValue extends MoneyValue {
    private final String chain;
    private final List<CoinValuePair> coins;

    private CoinValue(String chain, List<CoinValuePair> coins) {
        this.chain = chain;
        this.coins = List.copyOf(coins);
    }

    public static CoinValue create(String chain, List<CoinValuePair> coins) { return new CoinValue(chain, coins); }

    public String getChain() { return chain; }

    public List<CoinValuePair> getEntries() { return coins; }
}
