// Stand-in for Forge 47's mod loading (not the real FML): reads mods.toml, lists the mods, scans the mod file
// with ASM, constructs the @Mod class, registers @Mod.EventBusSubscriber classes for the running Dist, loads
// the configs and posts FMLCommonSetupEvent on the mod bus.
package net.minecraftforge.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class FMLLoader {
    private static boolean loaded;

    private static class Scan extends ClassVisitor {
        String className;
        String modId;
        boolean subscriber;
        boolean modBus;
        final List<String> dists = new ArrayList<>();

        Scan() { super(Opcodes.ASM9); }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            className = name.replace('/', '.');
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            if (descriptor.equals("Lnet/minecraftforge/fml/common/Mod;")) {
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visit(String name, Object value) { modId = (String) value; }
                };
            }
            if (!descriptor.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) return null;
            subscriber = true;
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override public void visitEnum(String name, String descriptor, String value) { if (name.equals("bus")) modBus = value.equals("MOD"); }
                @Override public AnnotationVisitor visitArray(String name) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override public void visitEnum(String n, String d, String value) { dists.add(value); }
                    };
                }
            };
        }
    }

    /** Loads the mods once per game process; a later call only reads the config files again. */
    public static synchronized void load(Path gameDir) throws Exception {
        if (loaded) {
            ModConfig.loadAll(gameDir);
            return;
        }
        loaded = true;
        Class.forName("net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems");
        for (String[] mod : new String[][] {{"minecraft", "1.20.1"}, {"forge", "47.2.0"}, {"sophisticatedcore", "0.6.4"},
                {"sophisticatedbackpacks", "3.20.2"}, {"sophisticatedstorage", "0.10.4"}, {"curios", "5.9.1"}, {"accessories", "1.0.0"}}) {
            ModList.get().add(new ModContainer(mod[0], mod[1]));
        }
        List<ModContainer> mods = new ArrayList<>();
        List<Scan> classes = new ArrayList<>();
        for (URL url : java.util.Collections.list(ClassLoader.getSystemResources("META-INF/mods.toml"))) {
            Config info;
            try (InputStream in = url.openStream()) {
                // Only the first [[mods]] entry is read, though a Forge mods.toml may list
                // several.
                info = new TomlParser().parse(new InputStreamReader(in)).<List<Config>>get("mods").get(0);
            }
            ModContainer container = new ModContainer(info.get("modId"), info.get("version"));
            ModList.get().add(container);
            mods.add(container);
            String root = url.toString().substring(0, url.toString().length() - "META-INF/mods.toml".length());
            scanClasses(root, classes);
        }
        for (Scan scan : classes) {
            if (scan.modId == null) continue;
            ModContainer container = ModList.get().getModContainerById(scan.modId).orElseThrow();
            ModLoadingContext.get().setActiveContainer(container);
            Class.forName(scan.className).getConstructor().newInstance();
            // Subscribers from every scanned class register with each @Mod class's bus in turn,
            // and their modid is never read; Forge registers each one once, for the mod its modid
            // names.
            for (Scan sub : classes) {
                if (!sub.subscriber || !(sub.dists.isEmpty() || sub.dists.contains(Dist.CLIENT.name()))) continue;
                (sub.modBus ? container.getEventBus() : MinecraftForge.EVENT_BUS).register(Class.forName(sub.className));
            }
        }
        ModLoadingContext.get().setActiveContainer(null);
        ModConfig.loadAll(gameDir);
        for (ModContainer mod : mods) mod.getEventBus().post(new FMLCommonSetupEvent());
    }

    private static void scanClasses(String root, List<Scan> out) throws IOException {
        FileSystem jar = null;
        Path base;
        if (root.startsWith("jar:")) {
            jar = FileSystems.newFileSystem(Path.of(java.net.URI.create(root.substring(4, root.indexOf("!/")))));
            base = jar.getPath("/");
        } else {
            base = Path.of(java.net.URI.create(root));
        }
        try (Stream<Path> files = Files.walk(base)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                Scan scan = new Scan();
                new ClassReader(Files.readAllBytes(file)).accept(scan, ClassReader.SKIP_CODE);
                out.add(scan);
            }
        } finally {
            if (jar != null) jar.close();
        }
    }
}
