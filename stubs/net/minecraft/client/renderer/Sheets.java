// Stand-in for Minecraft's Sheets: render types of the texture atlases.
package net.minecraft.client.renderer;

public final class Sheets {
    private static final RenderType CUTOUT_BLOCK_SHEET = new RenderType("cutout_block_sheet");

    private Sheets() {}

    public static RenderType cutoutBlockSheet() { return CUTOUT_BLOCK_SHEET; }
}
