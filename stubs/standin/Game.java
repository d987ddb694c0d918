// Stand-in for the game a player runs: the client with its integrated server, driven the way a
// player drives it, for the example, the tests and anyone trying the mod.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class Game {
    public final Minecraft minecraft = Minecraft.getInstance();
    public final ModContainer mod;
    public MinecraftServer server;
    /** What the last frame drew on the HUD. */
    public GuiGraphics gui = new GuiGraphics();
    private final Path folder;
    private ItemStack held = ItemStack.EMPTY;

    private Game(ModContainer mod, Path folder) {
        this.mod = mod;
        this.folder = folder;
    }

    /** Loads the mod as a client and logs a player in at 0.5, 64, 0.5 in the overworld. */
    public static Game start(Path folder) throws Exception {
        Game game = new Game(Loader.load(Dist.CLIENT, folder), folder);
        game.login(new MinecraftServer(java.util.Map.of()));
        return game;
    }

    private void login(MinecraftServer newServer) {
        server = newServer;
        minecraft.singleplayerServer = server;
        server.player = new ServerPlayer();
        minecraft.player = new LocalPlayer();
        minecraft.screen = null;
        join(server.overworld);
        moveTo(0.5, 64, 0.5);
        release();
        tick();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(server.player));
    }

    private void join(ServerLevel level) {
        server.player.setLevel(level);
        minecraft.level = new ClientLevel(level);
        minecraft.player.setLevel(minecraft.level);
    }

    public ServerLevel serverLevel() { return (ServerLevel) server.player.level(); }

    public ClientLevel clientLevel() { return minecraft.level; }

    /** As /setblock in the player's level. */
    public void setBlock(BlockPos pos, BlockState state) { serverLevel().setBlock(pos, state, Block.UPDATE_ALL); }

    /** The strongest signal the block emits to any side. */
    public static int signal(Level level, BlockPos pos) {
        int signal = 0;
        for (Direction direction : Direction.values()) signal = Math.max(signal, level.getBlockState(pos).getSignal(level, pos, direction));
        return signal;
    }

    public void hold(ItemStack stack) { held = stack; }

    /** Presses use on a block and keeps it held: the client's click, then the server's, then the block's own use. */
    public void use(BlockPos pos) {
        minecraft.options.keyUse.setDown(true);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(minecraft.player, InteractionHand.MAIN_HAND, pos, held));
        PlayerInteractEvent.RightClickBlock click = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(server.player, InteractionHand.MAIN_HAND, pos, held));
        if (!click.isCanceled() && click.getUseBlock() != TriState.FALSE) {
            serverLevel().getBlockState(pos).useWithoutItem(serverLevel(), pos, server.player);
        }
    }

    public void release() { minecraft.options.keyUse.setDown(false); }

    /** Moves the mouse: a positive pitch looks down. */
    public void turn(float pitchDegrees) {
        minecraft.player.setXRot(Mth.clamp(minecraft.player.getXRot() + pitchDegrees, -90F, 90F));
    }

    /** Camera angles, block entity renderers, then the HUD. */
    @SuppressWarnings("unchecked")
    public void frame(float partialTick) {
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles());
        minecraft.getBlockRenderer().getModelRenderer().rendered.clear();
        clientLevel().blocks().keySet().forEach(pos -> {
            BlockEntity blockEntity = clientLevel().getBlockEntity(pos);
            BlockEntityRenderer<BlockEntity> renderer = blockEntity == null ? null
                    : (BlockEntityRenderer<BlockEntity>) minecraft.blockEntityRenderers.get(blockEntity.getType());
            if (renderer != null) renderer.render(blockEntity, partialTick, new PoseStack(), type -> null, 0xF000F0, 0);
        });
        gui = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, ignoreFrozen -> partialTick));
    }

    /** A client tick. */
    public void tick() {
        clientLevel().tickBlockEntities();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void moveTo(double x, double y, double z) {
        server.player.setPos(x, y, z);
        minecraft.player.setPos(x, y, z);
    }

    public void openScreen(Screen screen) { minecraft.screen = screen; }

    /** Opens the mod's config screen from the mod list. */
    public Screen openConfigScreen() {
        minecraft.screen = mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, minecraft.screen);
        return minecraft.screen;
    }

    /** Takes the player between the overworld and the nether. */
    public void changeDimension() { toOtherDimension(new PlayerEvent.PlayerChangedDimensionEvent(server.player)); }

    /** Dies and respawns in the other dimension. */
    public void respawn() { toOtherDimension(new PlayerEvent.PlayerRespawnEvent(server.player)); }

    private void toOtherDimension(PlayerEvent event) {
        join(serverLevel() == server.overworld ? server.nether : server.overworld);
        NeoForge.EVENT_BUS.post(event);
    }

    /** Saves, then starts a new server and client from what was saved. */
    public void restart() { login(new MinecraftServer(server.save())); }

    public void reloadConfig() {
        for (ModConfig config : mod.getConfigs()) config.load(folder.resolve("config"), true);
    }
}
