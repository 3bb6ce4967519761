/*
 * Runs the coremod through one simulated Forge launch and checks what it changed. It builds mod
 * jars with various ModSide values, plus a broken jar and an ignored one, fakes a dev class path
 * and registers blocks. It then constructs the plugin, registers two transformers and calls
 * injectData. The asserts cover the tweak class list, the reparseable coremods, the surviving
 * transformer and the class loader's URLs.
 */
package lorlerel.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import lorlerel.FermiumLoadingPlugin;
import lorlerel.FermiumTransformerAPI;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.common.launcher.FMLTweaker;
import net.minecraftforge.fml.relauncher.CoreModManager;

import org.junit.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

// Runs once, in the game folder target/game, in a fresh JVM.
public class LaunchTest {

    /**
     * Returns transformedName's bytes, never basicClass, so a pass-through can be told apart by
     * identity.
     */
    public static class Blocked implements IClassTransformer {
        @Override
        public byte[] transform(String name, String transformedName, byte[] basicClass) {
            return transformedName.getBytes();
        }
    }

    /**
     * Same transform as Blocked but with its own class name, so the two names can carry different
     * blocks.
     */
    public static class Partial extends Blocked {
    }

    // A mod jar; modClass, an internal name, is written as a class annotated @Mod.
    private static File jar(String name, String modSide, String modClass) throws Exception {
        File file = new File("mods", name);
        // The ModSide line is written only when a side is given, so none.jar, ignored.jar and
        // provided.jar have none.
        Manifest manifest = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\n" + (modSide == null ? "" : "ModSide: " + modSide + "\n")).getBytes()));
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest)) {
            if (modClass != null) {
                ClassWriter writer = new ClassWriter(0);
                writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, modClass, null, "java/lang/Object", null);
                writer.visitAnnotation("Lnet/minecraftforge/fml/common/Mod;", true);
                out.putNextEntry(new JarEntry(modClass + ".class"));
                out.write(writer.toByteArray());
            }
        }
        return file;
    }

    @Test
    public void startsAsForgeDrivesIt() throws Exception {
        // Starts with no URLs, so the count checked at the end holds only URLs added during this
        // test.
        Launch.classLoader = new LaunchClassLoader(new URL[0]);
        new File("mods").mkdir();
        // Clears jars from an earlier run so the mods listing matches the asserts.
        for (File file : new File("mods").listFiles()) {
            file.delete();
        }
        List<String> tweakClasses = new ArrayList<>(Arrays.asList("net.jan.moddirector.launchwrapper.ModDirectorTweaker", "other.Tweaker"));
        Launch.blackboard.put("Tweaks", Collections.singletonList(new FMLTweaker()));
        Launch.blackboard.put("TweakClasses", tweakClasses);
        jar("both.jar", "BOTH", null);
        jar("client.jar", "CLIENT", null);
        jar("none.jar", null, null);
        jar("server.jar", "SERVER", null);
        jar("ignored.jar", null, null);
        jar("provided.jar", null, "lorlerel/FermiumTransformerAPI");
        // A single byte is no valid jar, so its scan fails and it is left out of the class map,
        // yet it still ends up among the reparseable coremods.
        Files.write(new File("mods/broken.jar").toPath(), new byte[1]);
        CoreModManager.getIgnoredMods().add("ignored.jar");
        // In a dev environment, a jar on the class path but not in the mods folder loads as a mod.
        String classPath = System.getProperty("java.class.path");
        new File("dep.jar").createNewFile();
        // none.jar is both on the class path and in the mods folder; dep.jar is only on the class
        // path.
        System.setProperty("java.class.path", "dep.jar" + File.pathSeparator + "mods/none.jar");
        CoreModManager.getReparseableCoremods().add("dep.jar");
        ClasspathModHandler.fixIndevForceLoadAsModDependencies();
        assertEquals(1, CoreModManager.getReparseableCoremods().size());
        Launch.blackboard.put("fml.deobfuscatedEnvironment", true);
        FermiumTransformerAPI.blockTransformer(Blocked.class.getName());
        FermiumTransformerAPI.blockTransformerFromClasses(Partial.class.getName(), "a.B");

        FermiumLoadingPlugin plugin = new FermiumLoadingPlugin();
        for (Class<?> transformer : Arrays.asList(Blocked.class, Partial.class)) {
            Launch.classLoader.registerTransformer(transformer.getName());
        }
        plugin.injectData(new HashMap<>());
        // Put back so later code in this JVM sees the real class path.
        System.setProperty("java.class.path", classPath);

        assertEquals(Arrays.asList("other.Tweaker"), tweakClasses);
        assertEquals(Arrays.asList("both.jar", "broken.jar", "client.jar", "none.jar"), CoreModManager.getReparseableCoremods());
        List<IClassTransformer> transformers = Launch.classLoader.getTransformers();
        // Blocked was removed outright, leaving only Partial's wrapper.
        assertEquals(1, transformers.size());
        byte[] basicClass = new byte[0];
        // The blocked target a.B gets back the very same array.
        assertSame(basicClass, transformers.get(0).transform("a.B", "a.B", basicClass));
        // Other classes still reach Partial, which returns their transformedName.
        assertEquals("c.D", new String(transformers.get(0).transform("c.D", "c.D", basicClass)));

        // Other files than jars and zips are not added.
        File text = Files.write(new File("mods/notes.txt").toPath(), new byte[1]).toFile();
        ClasspathModHandler.addJarsToClasspath(Arrays.asList(text), new HashMap<>());
        assertEquals(4, Launch.classLoader.getURLs().length);
    }
}
