// Stand-in for Minecraft's Level: block states and block entities by position, with no chunks,
// physics or redstone propagation; neighbour updates and sounds are passed on or counted.
package net.minecraft.world.level;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};

    public final boolean isClientSide;
    private final ResourceLocation dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public int soundsPlayed;

    protected Level(boolean isClientSide, ResourceLocation dimension) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
    }

    public ResourceLocation dimension() { return dimension; }

    public HolderLookup.Provider registryAccess() { return REGISTRIES; }

    public Map<BlockPos, BlockState> blocks() { return Collections.unmodifiableMap(states); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : BuiltInRegistries.BLOCK.get(ResourceLocation.parse("air")).defaultBlockState();
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Within the build height. */
    public boolean isLoaded(BlockPos pos) { return pos.y() >= -64 && pos.y() < 320; }

    /** Sets the state; an entity block gets its entity here, a changed block loses the old one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        states.put(pos, state);
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            blockEntity = null;
        }
        if (blockEntity != null) {
            blockEntity.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            blockEntity = entityBlock.newBlockEntity(pos, state);
            blockEntity.setLevel(this);
            blockEntities.put(pos, blockEntity);
        }
        // Only UPDATE_CLIENTS is read here, so UPDATE_NEIGHBORS has no effect in this stub;
        // Minecraft's setBlock notifies neighbours itself when that flag is set.
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /**
     * Visits neighbours in Direction.values() order, where Minecraft uses west, east, down, up,
     * north, south through its neighbour updater.
     */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            getBlockState(neighbour).handleNeighborChanged(this, neighbour, block, pos, false);
        }
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only counts the call; no sound is played or sent, unlike Minecraft.
        soundsPlayed++;
    }
}
