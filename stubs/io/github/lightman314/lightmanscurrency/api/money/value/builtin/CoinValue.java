// Small working replacement for Lightman's Currency's CoinValue: coins of one chain.
package io.github.lightman314.lightmanscurrency.api.money.value.builtin;

import java.util.List;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;

public class CoinValue extends MoneyValue {
    private final List<CoinValuePair> coins;

    private CoinValue(List<CoinValuePair> coins) { this.coins = List.copyOf(coins); }

    /** The chain names a currency; the wallet here keeps coins of any chain alike. */
    public static CoinValue create(String chain, List<CoinValuePair> coins) { return new CoinValue(coins); }

    public List<CoinValuePair> getEntries() { return coins; }
}
