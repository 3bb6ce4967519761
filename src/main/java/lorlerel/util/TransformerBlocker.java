/*
 * Keeps two static registries keyed by transformer class name: one of transformers to drop, and
 * one of class names each transformer must leave untouched. Both are applied in one pass over the
 * launch class loader's transformer list. Blocks registered after applyBlocks has run do not reach
 * that list, and the plugin calls applyBlocks from injectData.
 */
package lorlerel.util;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

import org.apache.logging.log4j.Level;

public abstract class TransformerBlocker {

    private static final Set<String> blockedTransformers = new HashSet<>();
    private static final Map<String, Set<String>> blockedTargets = new HashMap<>();

    public static void blockTransformer(String transformerName) {
        blockedTransformers.add(transformerName);
    }

    public static void blockTransformerTargets(String transformerName, String... classNames) {
        // Repeated calls for one transformer add to its set, and duplicate names collapse.
        blockedTargets.computeIfAbsent(transformerName, k -> new HashSet<>()).addAll(Arrays.asList(classNames));
    }

    public static void applyBlocks() throws ReflectiveOperationException {
        // Read through the private field because getTransformers gives an unmodifiable view; the
        // iterator's remove and set then edit the real list.
        Field field = LaunchClassLoader.class.getDeclaredField("transformers");
        field.setAccessible(true);
        ListIterator<IClassTransformer> it = ((List<IClassTransformer>) field.get(Launch.classLoader)).listIterator();
        while (it.hasNext()) {
            IClassTransformer transformer = it.next();
            String name = transformer.getClass().getName();
            Set<String> targets = blockedTargets.get(name);
            // A wholly blocked transformer is removed; one blocked for some classes passes those through.
            if (blockedTransformers.contains(name)) {
                // A name found in both registries takes this branch, so its targets are ignored.
                it.remove();
                FermiumJarScanner.LOGGER.log(Level.INFO, "Blocked transformer {}.", name);
            } else if (targets != null) {
                // The wrapper's class is a lambda, so a second applyBlocks would not match it by
                // name again.
                it.set((className, transformedName, basicClass) -> targets.contains(transformedName) ? basicClass : transformer.transform(className, transformedName, basicClass));
                FermiumJarScanner.LOGGER.log(Level.INFO, "Blocked transformer {} for {}.", name, targets);
            }
        }
    }
}
