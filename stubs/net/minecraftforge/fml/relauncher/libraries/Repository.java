// Stand-in for Forge's library Repository.
package net.minecraftforge.fml.relauncher.libraries;

public class Repository {
    public static Artifact resolveAll(Artifact artifact) {
        return artifact.getFile().exists() ? artifact : null;
    }
}
