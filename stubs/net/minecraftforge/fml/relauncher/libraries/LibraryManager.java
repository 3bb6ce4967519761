// Stand-in for Forge's LibraryManager: the mods folder's jars and zips, and no mod lists.
package net.minecraftforge.fml.relauncher.libraries;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LibraryManager {
    public static final String MODSIDE = "ModSide";

    public static List<File> gatherLegacyCanidates(File mcDir) {
        File[] files = new File(mcDir, "mods").listFiles((dir, name) -> name.endsWith(".jar") || name.endsWith(".zip"));
        List<File> candidates = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        candidates.sort(null);
        return candidates;
    }

    /**
     * Always empty here; Forge builds it from the mod list files.
     */
    public static List<Artifact> flattenLists(File mcDir) {
        return new ArrayList<>();
    }
}
