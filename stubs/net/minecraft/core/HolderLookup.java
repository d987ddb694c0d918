// Stand-in for Minecraft's HolderLookup: the registries that saving and loading may consult.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
