// Stand-in for Forge 47's FMLEnvironment (not the real class): the stand-in game is a client.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * This is fixed to CLIENT in this stub, unlike Forge, which sets it from the launch target.
     */
    public static final Dist dist = Dist.CLIENT;
}
