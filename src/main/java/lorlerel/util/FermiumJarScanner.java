/*
 * Reads the header of each .class entry in each candidate mod file with ASM and collects the names
 * of classes annotated with Forge's @Mod. It then hands all the candidates, plus the per-jar
 * lists, to ClasspathModHandler.addJarsToClasspath. Candidates come from
 * ClasspathModHandler.getModFileCandidates, and each jar is closed before the next one opens.
 * LOGGER also serves the plugin and TransformerBlocker.
 */
package lorlerel.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public abstract class FermiumJarScanner {

    public static final Logger LOGGER = LogManager.getLogger("FermiumJarScanner");

    public static void scanJarsAndAddToClasspath() {
        List<File> candidates = ClasspathModHandler.getModFileCandidates();
        // Keyed by canonical path, the form addJarsToClasspath looks up.
        Map<String, List<String>> modClassesByJar = new HashMap<>();
        for (File file : candidates) {
            try (JarFile jar = new JarFile(file)) {
                List<String> modClasses = new ArrayList<>();
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        ClassReader reader = new ClassReader(jar.getInputStream(entry));
                        // Only class-level annotations reach this override, since the default
                        // visitField and visitMethod return null; returning null here skips the
                        // annotation's values.
                        reader.accept(new ClassVisitor(Opcodes.ASM5) {
                            @Override
                            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                                if ("Lnet/minecraftforge/fml/common/Mod;".equals(desc)) {
                                    // Internal names use slashes, so
                                    // lorlerel/FermiumTransformerAPI is stored as
                                    // lorlerel.FermiumTransformerAPI.
                                    modClasses.add(reader.getClassName().replace('/', '.'));
                                }
                                return null;
                            }
                        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                    }
                }
                // A readable jar with no @Mod class still gets an entry, an empty list.
                modClassesByJar.put(file.getCanonicalPath(), modClasses);
            } catch (IOException | RuntimeException ex) {
                // An unreadable jar is left out of the map; the scan goes on.
                LOGGER.log(Level.WARN, "FermiumJarScanner could not scan {}.", file.getName(), ex);
            }
        }
        // All candidates are passed, including those missing from the map.
        ClasspathModHandler.addJarsToClasspath(candidates, modClassesByJar);
    }
}
