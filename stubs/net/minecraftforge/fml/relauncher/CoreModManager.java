// Stand-in for Forge's CoreModManager.
package net.minecraftforge.fml.relauncher;

import java.util.ArrayList;
import java.util.List;

public class CoreModManager {
    private static final List<String> ignoredMods = new ArrayList<>(), reparseableCoremods = new ArrayList<>();

    public static List<String> getIgnoredMods() {
        return ignoredMods;
    }

    public static List<String> getReparseableCoremods() {
        return reparseableCoremods;
    }
}
