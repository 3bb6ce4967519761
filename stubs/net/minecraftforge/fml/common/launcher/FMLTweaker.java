// Stand-in for Forge's FMLTweaker.
package net.minecraftforge.fml.common.launcher;

import net.minecraft.launchwrapper.ITweaker;

public class FMLTweaker implements ITweaker {
}
