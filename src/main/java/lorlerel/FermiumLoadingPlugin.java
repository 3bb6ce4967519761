/*
 * Makes its changes outside the loading-plugin getters, each of which returns null, so Forge gets
 * no transformer, container, setup or access transformer class from it. The constructor runs the
 * ModDirectorCompat, FermiumJarScanner and ClasspathModHandler steps in a fixed order. injectData
 * applies the blocks recorded in TransformerBlocker.
 */
package lorlerel;

import java.util.Map;

import lorlerel.util.ClasspathModHandler;
import lorlerel.util.FermiumJarScanner;
import lorlerel.util.ModDirectorCompat;
import lorlerel.util.TransformerBlocker;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

import org.apache.logging.log4j.Level;

public class FermiumLoadingPlugin implements IFMLLoadingPlugin {

    public FermiumLoadingPlugin() {
        ModDirectorCompat.runModDirectorEarly();
        FermiumJarScanner.scanJarsAndAddToClasspath();
        ClasspathModHandler.fixIndevForceLoadAsModDependencies();
        ClasspathModHandler.clearCaches();
    }

    @Override
    public String[] getASMTransformerClass() {
        return null;
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map<String, Object> data) {
        // By now the coremods' transformers are registered.
        try {
            TransformerBlocker.applyBlocks();
        } catch (Exception ex) {
            // Any failure is logged rather than thrown, so the launch goes on with whatever blocks
            // were applied before it.
            FermiumJarScanner.LOGGER.log(Level.ERROR, "FermiumJarScanner failed to block transformers.", ex);
        }
    }

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
