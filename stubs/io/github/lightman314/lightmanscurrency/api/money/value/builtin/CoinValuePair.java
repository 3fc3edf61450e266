// Small working replacement for Lightman's Currency's CoinValuePair: a count of one coin item.
package io.github.lightman314.lightmanscurrency.api.money.value.builtin;

import net.minecraft.world.item.Item;

public record CoinValuePair(Item coin, int amount) {}
