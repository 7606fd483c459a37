/*
 * Forge mod entry point whose constructor does all of its setup in one pass: it registers the
 * client config, hooks commonSetup onto the mod event bus, declares a version-matching
 * DisplayTest, initialises PacketHandler and registers the instance on the Forge event bus. The
 * mod id constant ties together the @Mod annotation and the version lookups.
 */
package com.fenbenia;

import com.mojang.logging.LogUtils;
import com.fenbenia.config.Config;
import com.fenbenia.network.PacketHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.IExtensionPoint;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(FenbeNia.MODID)
public class FenbeNia {
    public static final String MODID = "fenbenia";
    public static final Logger LOGGER = LogUtils.getLogger();

    public FenbeNia() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_CONFIG);

        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::commonSetup);

        // The supplier reports the local version string. The predicate accepts a remote only on
        // exact string equality and ignores isServer, so versions "1.2.0" and "1.2.1" are treated
        // as incompatible.
        ModLoadingContext.get().registerExtensionPoint(IExtensionPoint.DisplayTest.class, () ->
                new IExtensionPoint.DisplayTest(
                        () -> ModList.get().getModContainerById(MODID).get().getModInfo().getVersion().toString(),
                        (remote, isServer) -> remote.equals(ModList.get().getModContainerById(MODID).get().getModInfo().getVersion().toString())));

        PacketHandler.init();
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Only logs; nothing else depends on this callback.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Sophisticated GUI Setup Complete");
    }
}
