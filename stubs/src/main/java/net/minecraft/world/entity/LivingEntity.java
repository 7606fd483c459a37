// Stand-in for Minecraft 1.20.1's LivingEntity (not the real class): the held items come from the player's inventory.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public LivingEntity(Level level, UUID uuid) { super(level, uuid); }

    public abstract ItemStack m_21205_();

    public abstract ItemStack m_21206_();
}
