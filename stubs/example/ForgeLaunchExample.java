// Example: does Forge's part of a launch in the game folder it runs in and prints what the coremod did.
package example;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import lorlerel.FermiumLoadingPlugin;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.common.launcher.FMLTweaker;
import net.minecraftforge.fml.relauncher.CoreModManager;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

public class ForgeLaunchExample {
    public static void main(String[] args) throws Exception {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        System.setProperty("org.apache.logging.log4j.simplelog.level", "DEBUG");
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        Launch.classLoader = new LaunchClassLoader(urls.toArray(new URL[0]));
        Launch.minecraftHome = new File(".");
        Launch.blackboard.put("Tweaks", Collections.singletonList(new FMLTweaker()));
        Launch.blackboard.put("TweakClasses", names("tweakClasses"));
        Launch.blackboard.put("fml.deobfuscatedEnvironment", Boolean.getBoolean("fml.deobfuscatedEnvironment"));
        CoreModManager.getIgnoredMods().addAll(names("fml.ignoredMods"));
        CoreModManager.getReparseableCoremods().addAll(names("fml.reparseableCoremods"));

        List<IFMLLoadingPlugin> plugins = new ArrayList<>(Collections.singletonList(new FermiumLoadingPlugin()));
        for (String coreMod : names("fml.coreMods.load")) {
            plugins.add((IFMLLoadingPlugin) Class.forName(coreMod, true, Launch.classLoader).newInstance());
        }
        for (IFMLLoadingPlugin plugin : plugins) {
            String[] transformers = plugin.getASMTransformerClass();
            for (String transformer : transformers == null ? new String[0] : transformers) {
                Launch.classLoader.registerTransformer(transformer);
            }
        }
        // Every plugin gets an empty map here, unlike Forge, which passes launch data such as the
        // game folder.
        plugins.forEach(plugin -> plugin.injectData(new HashMap<>()));

        System.out.println("Class loader URLs: " + Arrays.toString(Launch.classLoader.getURLs()));
        System.out.println("Reparseable coremods: " + CoreModManager.getReparseableCoremods());
        System.out.println("TweakClasses left: " + Launch.blackboard.get("TweakClasses"));
        for (String name : args) {
            byte[] bytes = name.getBytes();
            for (IClassTransformer transformer : Launch.classLoader.getTransformers()) {
                bytes = transformer.transform(name, name, bytes);
            }
            System.out.println(name + " -> " + new String(bytes));
        }
    }

    private static List<String> names(String property) {
        return Arrays.stream(System.getProperty(property, "").split(",")).filter(name -> !name.isEmpty()).collect(Collectors.toList());
    }
}
