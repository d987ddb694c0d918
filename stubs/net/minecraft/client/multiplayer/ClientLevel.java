// Stand-in for Minecraft's ClientLevel: the client's copy of the player's level, fed by block
// updates; block entity tickers run on client ticks.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    /** Joins the server's level, receiving each block and entity as a chunk would bring them. */
    public ClientLevel(ServerLevel server) {
        super(true, server.dimension());
        server.blocks().forEach((pos, state) -> {
            BlockEntity blockEntity = server.getBlockEntity(pos);
            handleBlockUpdate(pos, state, blockEntity == null ? null : blockEntity.getUpdateTag(server.registryAccess()));
        });
    }

    public void handleBlockUpdate(BlockPos pos, BlockState state, @Nullable CompoundTag tag) {
        setBlock(pos, state, 0);
        BlockEntity blockEntity = getBlockEntity(pos);
        if (tag != null && blockEntity != null) blockEntity.loadWithComponents(tag, registryAccess());
    }

    /**
     * Asks each block for its ticker on every call, whereas Minecraft's levels keep a list of
     * tickers added when block entities load.
     */
    public void tickBlockEntities() {
        blocks().forEach((pos, state) -> {
            if (state.getBlock() instanceof EntityBlock entityBlock && getBlockEntity(pos) != null) tick(entityBlock, getBlockEntity(pos));
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(EntityBlock block, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, blockEntity.getBlockState(), (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity);
    }
}
