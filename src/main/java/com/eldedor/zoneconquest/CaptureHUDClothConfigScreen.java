/*
 * Builds a Cloth Config screen that returns to the given parent, with one HUD category holding a
 * single toggle for CaptureHUDConfig.showAllPoints.
 */
package com.eldedor.zoneconquest;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CaptureHUDClothConfigScreen {
    public static Screen create(Screen parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.m_237115_("zoneconquest.config.title"));

        ConfigCategory hudCategory = builder.getOrCreateCategory(Component.m_237115_("zoneconquest.config.hud_category"));
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // The save consumer writes straight into the static field the overlay reads on every
        // render, so the new mode shows as soon as the screen saves.
        hudCategory.addEntry(entryBuilder.startBooleanToggle(
                        Component.m_237115_("zoneconquest.config.show_all_points"),
                        CaptureHUDConfig.showAllPoints)
                .setDefaultValue(false)
                .setSaveConsumer(val -> CaptureHUDConfig.showAllPoints = val)
                .build());

        // The saving runnable does nothing, so this screen keeps the choice only in that field and
        // writes nothing to disk.
        builder.setSavingRunnable(() -> {
        });

        return builder.build();
    }
}
