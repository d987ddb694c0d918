// Stand-in for Minecraft's client: its level, player, screen, options, models and renderers.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class Minecraft {
    /**
     * Built when the class loads, whereas Minecraft's own getInstance returns the client set up at
     * game start.
     */
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public MinecraftServer singleplayerServer;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    public static Minecraft getInstance() { return INSTANCE; }

    public ModelManager getModelManager() { return modelManager; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    public static class Options {
        public final KeyMapping keyUse = new KeyMapping();
    }
}
