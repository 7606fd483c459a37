// Stand-in for Minecraft 1.20.1's Level (not the real class): one side's world, client or server.
package net.minecraft.world.level;

public class Level {
    public final boolean f_46443_;

    public Level(boolean clientSide) { this.f_46443_ = clientSide; }

    public boolean m_5776_() { return f_46443_; }
}
