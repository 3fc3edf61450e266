// Small working replacement for Lightman's Currency's ModItems: the iron coin.
package io.github.lightman314.lightmanscurrency.common.core;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class ModItems {
    private static final Item IRON = new Item("lightmanscurrency:coin_iron");
    public static final Supplier<Item> COIN_IRON = () -> IRON;
}
