// Stand-in for Forge's library Artifact.
package net.minecraftforge.fml.relauncher.libraries;

import java.io.File;

public abstract class Artifact {
    public abstract File getFile();
}
