// Stand-in for Minecraft's Player: name, UUID, position, rotation, permission level, team and inventory.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import host.Host;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Player {
    private final String name;
    private final UUID uuid;
    private final Inventory inventory = new Inventory();
    public AbstractContainerMenu f_36096_ = new AbstractContainerMenu();
    protected double x, y, z;
    protected float yRot, xRot;
    private int permissionLevel;

    /** An offline player's UUID comes from the name, so it is the same after a restart. */
    protected Player(String name) {
        this.name = name;
        // Always the offline UUID; Minecraft in online mode uses account UUIDs.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public UUID m_20148_() { return uuid; }

    public String m_6302_() { return name; }

    /**
     * The level is a plain field, 0 until set; Minecraft takes it from the operator list.
     */
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    public Inventory m_150109_() { return inventory; }

    public abstract PlayerTeam m_5647_();

    public abstract Level m_9236_();

    public void moveTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) {
        moveTo(x, y, z);
        Host.log(String.format("[teleport %s] to %.1f %.1f %.1f", name, x, y, z));
    }
}
