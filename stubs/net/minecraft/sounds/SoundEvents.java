// Stand-in for Minecraft's SoundEvents: the one sound the code plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent LEVER_CLICK = new SoundEvent(ResourceLocation.parse("block.lever.click"));

    private SoundEvents() {}
}
