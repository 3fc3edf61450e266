// Small working replacement for Cloth Config's screen: shows the title and one row an entry; a
// click on a row toggles it; closing saves every entry, runs the saving runnable and returns to
// the parent screen.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private static final int TOP = 40, ROW = 20;
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Screen parent, Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    /** Category names and entries, one row each from TOP down. */
    private List<Object> rows() {
        List<Object> rows = new ArrayList<>();
        for (ConfigCategory c : categories) {
            rows.add(c);
            rows.addAll(c.entries);
        }
        return rows;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int center = f_96541_.m_91268_().m_85445_() / 2;
        g.m_280137_(f_96541_.f_91062_, getTitle().getString(), center, 15, 0xFFFFFF);
        List<Object> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            String text = rows.get(i) instanceof AbstractConfigListEntry<?> e
                    ? e.getFieldName().getString() + ": " + e.getValue()
                    : ((ConfigCategory) rows.get(i)).getName().getString();
            g.m_280137_(f_96541_.f_91062_, text, center, TOP + i * ROW + 6, 0xFFFFFF);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Any mouse button toggles the entry under the cursor, because the button argument is
        // ignored.
        int row = (int) Math.floor((mouseY - TOP) / ROW);
        List<Object> rows = rows();
        if (mouseY < TOP || row >= rows.size() || !(rows.get(row) instanceof AbstractConfigListEntry<?> entry)) return false;
        entry.onClick();
        return true;
    }

    /**
     * Closing saves every entry and runs the saving runnable here, where Cloth Config saves only
     * from its save button and asks before discarding edits.
     */
    @Override
    public void m_7379_() {
        for (ConfigCategory c : categories) c.entries.forEach(AbstractConfigListEntry::save);
        savingRunnable.run();
        f_96541_.m_91152_(parent);
    }
}
