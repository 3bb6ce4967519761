/*
 * A static entry point that passes a transformer name, and optionally the target class names, to
 * TransformerBlocker; it ignores a call with a null or empty name, or with no class names.
 */
package lorlerel;

import lorlerel.util.TransformerBlocker;

public abstract class FermiumTransformerAPI {

    public static void blockTransformer(String transformerName) {
        if (transformerName != null && !transformerName.isEmpty()) {
            TransformerBlocker.blockTransformer(transformerName);
        }
    }

    public static void blockTransformerFromClasses(String transformerName, String... classNames) {
        if (transformerName != null && !transformerName.isEmpty() && classNames != null && classNames.length > 0) {
            TransformerBlocker.blockTransformerTargets(transformerName, classNames);
        }
    }

}
