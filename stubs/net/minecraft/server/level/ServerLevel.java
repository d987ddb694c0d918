// Stand-in for Minecraft's ServerLevel: a dimension of the server, with its saved data; block
// updates go to the client that mirrors it.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    /** What a save keeps of a level. */
    public record Saved(Map<BlockPos, BlockState> blocks, Map<BlockPos, CompoundTag> blockEntities, Map<String, CompoundTag> data) {
        public static final Saved EMPTY = new Saved(Map.of(), Map.of(), Map.of());
    }

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceLocation dimension, Saved saved) {
        super(false, dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(saved.data(), registryAccess());
        saved.blocks().forEach((pos, state) -> setBlock(pos, state, 0));
        saved.blockEntities().forEach((pos, tag) -> getBlockEntity(pos).loadWithComponents(tag, registryAccess()));
    }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public List<ServerPlayer> players() {
        return server.player != null && server.player.level() == this ? List.of(server.player) : List.of();
    }

    public Saved save() {
        Map<BlockPos, CompoundTag> blockEntities = new HashMap<>();
        blocks().keySet().forEach(pos -> {
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity != null) blockEntities.put(pos, blockEntity.saveWithoutMetadata(registryAccess()));
        });
        return new Saved(Map.copyOf(blocks()), blockEntities, dataStorage.save());
    }

    /** Hands the new state, and the entity's update packet where it has one, to the client in this dimension. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Delivers the update at once to the client singleton, whereas Minecraft's server only
        // marks the block changed and sends it to tracking players later in the tick.
        ClientLevel client = Minecraft.getInstance().level;
        if (client == null || !client.dimension().equals(dimension())) return;
        BlockEntity blockEntity = getBlockEntity(pos);
        client.handleBlockUpdate(pos, newState,
                blockEntity != null && blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet ? packet.getTag() : null);
    }
}
