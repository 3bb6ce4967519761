// Stand-in for Mod Director's tweaker, another mod: it says that it ran.
package net.jan.moddirector.launchwrapper;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.LaunchClassLoader;

public class ModDirectorTweaker implements ITweaker {
    @Override
    public void injectIntoClassLoader(LaunchClassLoader classLoader) {
        System.out.println("ModDirectorTweaker ran.");
    }
}
