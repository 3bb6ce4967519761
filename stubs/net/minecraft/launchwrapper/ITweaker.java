// Stand-in for launchwrapper's tweaker.
package net.minecraft.launchwrapper;

import java.io.File;
import java.util.List;

public interface ITweaker {
    /**
     * Empty default here; launchwrapper's is abstract.
     */
    default void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
    }

    default void injectIntoClassLoader(LaunchClassLoader classLoader) {
    }
}
