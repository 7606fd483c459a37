// Stand-in for Minecraft 1.20.1's Entity (not the real class): a UUID in a level, alive until it is removed.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/**
 * Always null in this stub, unlike Minecraft, which returns the level's server.
 */
public class Entity {
    private final UUID uuid;
    private final Level level;
    private boolean removed;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }

    public Level m_9236_() { return level; }

    public boolean m_6084_() { return !removed; }

    public void remove() { removed = true; }

    public MinecraftServer m_20194_() { return null; }
}
