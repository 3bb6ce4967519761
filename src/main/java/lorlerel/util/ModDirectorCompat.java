/*
 * Runs one launchwrapper tweaker ahead of its queued turn, only when Forge's FMLTweaker is loaded
 * and that tweaker's class sits in the blackboard's TweakClasses list; it is loaded, dropped from
 * the queue, then run.
 */
package lorlerel.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.common.launcher.FMLTweaker;

import org.apache.logging.log4j.Level;

public abstract class ModDirectorCompat
{
    private static final String MOD_DIRECTOR_TWEAKER = "net.jan.moddirector.launchwrapper.ModDirectorTweaker";

    public static void runModDirectorEarly()
    {
        // Either list may be absent from the blackboard, hence the null check below.
        List<ITweaker> tweaks = (List<ITweaker>) Launch.blackboard.get("Tweaks");
        List<String> tweakClasses = (List<String>) Launch.blackboard.get("TweakClasses");

        if (tweaks == null || tweakClasses == null)
        {
            return;
        }

        if (tweaks.stream().noneMatch((t) -> t instanceof FMLTweaker))
        {
            return; // Don't run Mod Director if not on Forge.
        }

        int index = tweakClasses.indexOf(MOD_DIRECTOR_TWEAKER);

        if (index < 0)
        {
            return; // Not using Mod Director.
        }

        FermiumJarScanner.LOGGER.log(Level.INFO, "Running Mod Director early so jar scanning can find the mods it installs.");

        try
        {
            // The package prefix, cut at the last dot, is handed to the parent loader instead of
            // the launch class loader.
            Launch.classLoader.addClassLoaderExclusion(MOD_DIRECTOR_TWEAKER.substring(0, MOD_DIRECTOR_TWEAKER.lastIndexOf('.')));
            ITweaker tweaker = (ITweaker) Class.forName(MOD_DIRECTOR_TWEAKER, true, Launch.classLoader).newInstance();

            // Remove Mod Director's tweaker class, otherwise it would be run again.
            tweakClasses.remove(index);

            // Options go first, then class loader injection, in the order the launcher uses.
            tweaker.acceptOptions(new ArrayList<>(), Launch.minecraftHome, Launch.assetsDir, null);
            tweaker.injectIntoClassLoader(Launch.classLoader);
        }
        catch (ReflectiveOperationException | LinkageError ex)
        {
            FermiumJarScanner.LOGGER.log(Level.ERROR, "Failed to run Mod Director early, mods it installs " +
                "will be missing from jar scanning on first startup.", ex);
        }
    }
}
