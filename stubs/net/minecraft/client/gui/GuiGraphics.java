// Stand-in for Minecraft's GuiGraphics: records each blit and string instead of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** One blit; found says whether the texture file is on the classpath. */
    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, boolean found) {}

    public final List<Blit> blits = new ArrayList<>();
    public final List<String> strings = new ArrayList<>();

    public int guiWidth() { return 427; }

    public int guiHeight() { return 240; }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        boolean found = GuiGraphics.class.getClassLoader().getResource("assets/" + texture.namespace() + "/" + texture.path()) != null;
        blits.add(new Blit(texture, x, y, u, v, width, height, found));
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { strings.add(text); }
}
