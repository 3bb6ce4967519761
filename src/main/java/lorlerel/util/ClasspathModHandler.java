package lorlerel.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.relauncher.CoreModManager;
import net.minecraftforge.fml.relauncher.FMLLaunchHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.libraries.Artifact;
import net.minecraftforge.fml.relauncher.libraries.LibraryManager;
import net.minecraftforge.fml.relauncher.libraries.Repository;

import org.apache.logging.log4j.Level;

public abstract class ClasspathModHandler {

    /**
     * Null means not yet computed; the first call to getModFileCandidates fills it and later calls
     * return the same list.
     */
    private static List<File> modFileCandidates = null;

    public static List<File> getModFileCandidates() {
        if (modFileCandidates == null) {
            File mcLocation = new File(".");
            // The returned list is added to and filtered in place, so it must be mutable.
            List<File> candidates = LibraryManager.gatherLegacyCanidates(mcLocation);
            for(Artifact a : LibraryManager.flattenLists(mcLocation)) {
                Artifact resolved = Repository.resolveAll(a);
                // Artifacts that fail to resolve are skipped, and a file already in the list is
                // not added twice.
                if(resolved != null && !candidates.contains(resolved.getFile()))
                    candidates.add(resolved.getFile());
            }

            candidates.removeIf(ClasspathModHandler::isForOtherSide);
            modFileCandidates = candidates;
        }

        return modFileCandidates;
    }

    // True if the jar's manifest declares a ModSide that is neither BOTH nor the current side.
    private static boolean isForOtherSide(File file) {
        // Directories and missing paths are kept as candidates, since there is no manifest to
        // read.
        if (!file.isFile()) {
            return false;
        }

        String modSide;
        try (JarFile jar = new JarFile(file)) {
            Manifest manifest = jar.getManifest();
            if (manifest == null) {
                return false;
            }

            modSide = manifest.getMainAttributes().getValue(LibraryManager.MODSIDE);
        } catch (IOException ex) {
            // A jar that cannot be opened or read is kept rather than dropped.
            return false;
        }

        Side side = FMLLaunchHandler.side();
        // The match is case-sensitive against the Side enum name: for example ModSide "CLIENT" on
        // a SERVER launch is dropped, while "BOTH" or a missing attribute keeps the jar.
        if (modSide != null && !"BOTH".equals(modSide) && !side.name().equals(modSide)) {
            FermiumJarScanner.LOGGER.log(Level.INFO, "FermiumJarScanner skipping {}, it has ModSide {} and we're {}.", file.getName(), modSide, side.name());
            return true;
        }

        return false;
    }

    public static void clearCaches() {
        modFileCandidates = null;
    }

    static void addJarsToClasspath(Collection<File> jars, Map<String, List<String>> modClassesByJar) {
        // Holds the canonical paths of URLs already on the loader; URLs that cannot be turned into
        // a File are left out.
        Set<String> existingPaths = new HashSet<>();
        for (URL u : Launch.classLoader.getURLs()) {
            try {
                existingPaths.add(new File(u.toURI()).getCanonicalPath());
            } catch (Exception ignored) {
            }
        }

        List<String> ignoredMods = CoreModManager.getIgnoredMods();
        List<String> reparseableMods = CoreModManager.getReparseableCoremods();

        int added = 0;
        for (File jar : jars) {
            String name = jar.getName();
            // Skips non-files, names not ending in .jar or .zip, and names on CoreModManager's
            // ignored list; the match is by file name only.
            if (!jar.isFile() || !(name.endsWith(".jar") || name.endsWith(".zip")) || ignoredMods.contains(name)) {
                continue;
            }

            try {
                File canonicalFile = jar.getCanonicalFile();
                // Set.add returns false for a path already seen, so this skips both jars already
                // on the loader and repeats within the given collection.
                if (!existingPaths.add(canonicalFile.getPath())) {
                    continue;
                }

                // The map is looked up by canonical path; a jar with no entry gets null and is
                // added.
                URL providedBy = findProvidedModClass(modClassesByJar.get(canonicalFile.getPath()));
                if (providedBy != null) {
                    FermiumJarScanner.LOGGER.log(Level.INFO, "FermiumJarScanner not adding {} to the classpath early, its mod class is already provided by {}.", name, providedBy);
                    continue;
                }
                Launch.classLoader.addURL(canonicalFile.toURI().toURL());
                // The name is added to the reparseable list at most once.
                if (!reparseableMods.contains(name)) {
                    reparseableMods.add(name);
                }

                added++;
                FermiumJarScanner.LOGGER.log(Level.DEBUG, "FermiumJarScanner added {} to the classpath early.", name);
            } catch (IOException ex) {
                FermiumJarScanner.LOGGER.log(Level.ERROR, "FermiumJarScanner failed to add {} to the classpath.", name, ex);
            }
        }
        FermiumJarScanner.LOGGER.log(Level.INFO, "FermiumJarScanner added {} jars to the classpath early.", added);
    }

    /**
     * Returns the resource URL of the first listed class the loader can already find, for example
     * "a.b.C" as "a/b/C.class", or null for a null list or no match.
     */
    private static URL findProvidedModClass(List<String> classNames) {
        if (classNames == null) {
            return null;
        }
        for (String className : classNames) {
            URL provided = Launch.classLoader.getResource(className.replace('.', '/') + ".class");
            if (provided != null) {
                return provided;
            }
        }
        return null;
    }

    // In a deobfuscated environment, takes jars that are on the classpath but not in the mod candidates
    // off the reparseable coremod list so they load as mods.
    public static void fixIndevForceLoadAsModDependencies() {
        if (!FMLLaunchHandler.isDeobfuscatedEnvironment()) {
            return;
        }

        Set<String> classpathJars = new HashSet<>();
        // With no java.class.path property, the split gives one empty entry, which is not a file.
        for (String cp : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            File f = new File(cp);
            if (f.isFile()) {
                classpathJars.add(f.getName());
            }
        }

        Set<String> modFolderJars = new HashSet<>();
        // This may build and cache the candidate list if it has not been built yet.
        for (File f : getModFileCandidates()) {
            modFolderJars.add(f.getName());
        }

        List<String> ignoredMods = CoreModManager.getIgnoredMods();
        Iterator<String> it = CoreModManager.getReparseableCoremods().iterator();
        while (it.hasNext()) {
            String name = it.next();
            // A jar is taken off only when it is on the JVM class path, is not a mod candidate,
            // and is not ignored; all three checks compare file names only.
            if (classpathJars.contains(name) && !modFolderJars.contains(name) && !ignoredMods.contains(name)) {
                // The removal goes through the iterator so the list can change while it is being
                // looped over.
                it.remove();
                FermiumJarScanner.LOGGER.log(Level.INFO, "FermiumJarScanner taking indev dependency {} off the reparseable coremod list so it can load as a mod.", name);
            }
        }
    }
}
