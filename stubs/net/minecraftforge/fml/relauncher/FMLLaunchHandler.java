// Stand-in for Forge's FMLLaunchHandler: a client.
package net.minecraftforge.fml.relauncher;

import net.minecraft.launchwrapper.Launch;

public class FMLLaunchHandler {
    /**
     * Always the client here; Forge returns the side being launched.
     */
    public static Side side() {
        return Side.CLIENT;
    }

    public static boolean isDeobfuscatedEnvironment() {
        return Boolean.TRUE.equals(Launch.blackboard.get("fml.deobfuscatedEnvironment"));
    }
}
