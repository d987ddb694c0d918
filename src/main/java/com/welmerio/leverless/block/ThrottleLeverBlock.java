/*
 * Defines the throttle lever block. Its state holds the mount face, the horizontal facing and a
 * POWERED flag, while the signal level is read from the ThrottleLeverBlockEntity at the same
 * position. getSignal asks that entity for its output on every side, and getDirectSignal passes
 * the same value only toward the supporting block. updateNeighbours notifies both the lever's
 * neighbours and the support's, so strong power carried through the support reaches the far side.
 * On the client only, a ticker drives the entity's clientTick.
 */
package com.welmerio.leverless.block;

import com.welmerio.leverless.LeverLess;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A lever hung on a floor, wall or ceiling whose signal strength is kept by its block entity,
 * 0..15, rather than a plain on/off.
 */
public class ThrottleLeverBlock extends Block implements EntityBlock {
    public static final EnumProperty<AttachFace> FACE = BlockStateProperties.ATTACH_FACE;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public ThrottleLeverBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default is an unpowered wall lever facing north. POWERED only flags the output,
        // since the level itself lives in the block entity.
        registerDefaultState(stateDefinition.any()
                .setValue(FACE, AttachFace.WALL)
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // setValue in the constructor throws for any property not added here, so all three must be
        // listed.
        builder.add(FACE, FACING, POWERED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ThrottleLeverBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the client eases the handle; the server's power changes at once.
        if (!level.isClientSide || type != LeverLess.THROTTLE_LEVER_BE.get()) return null;
        // The cast holds because the line above has already returned null for every other block
        // entity type.
        return (l, p, s, throttle) -> ((ThrottleLeverBlockEntity) throttle).clientTick();
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Returning true is what makes redstone ask getSignal and getDirectSignal at all.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // With no throttle block entity at the position, for example before it is created, the
        // lever gives 0.
        return level.getBlockEntity(pos) instanceof ThrottleLeverBlockEntity throttle ? throttle.getOutputSignal() : 0;
    }

    /**
     * Example: a wall lever facing NORTH hangs on the block to its south, and that block asks with
     * direction NORTH. It alone gets the strong signal, and every other side gets 0.
     */
    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Strong power goes only into the block the lever hangs on.
        return connectedDirection(state) == direction ? getSignal(state, level, pos, direction) : 0;
    }

    /** Updates the lever's neighbours and those of the block it hangs on. */
    public static void updateNeighbours(BlockState state, Level level, BlockPos pos) {
        // This line notifies the lever's own neighbours, and the next reaches the support's
        // neighbours, which a strongly powered support passes the signal on to. For a wall lever
        // facing NORTH, connectedDirection is NORTH and its opposite is SOUTH, so the support is
        // pos.south().
        level.updateNeighborsAt(pos, state.getBlock());
        level.updateNeighborsAt(pos.relative(connectedDirection(state).getOpposite()), state.getBlock());
    }

    /** From the supporting block towards the lever. */
    private static Direction connectedDirection(BlockState state) {
        // The switch covers all three AttachFace values, so it needs no default.
        return switch (state.getValue(FACE)) {
            case FLOOR -> Direction.UP;
            case CEILING -> Direction.DOWN;
            case WALL -> state.getValue(FACING);
        };
    }
}
