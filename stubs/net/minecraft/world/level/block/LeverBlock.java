// Stand-in for Minecraft's lever: a face-attached on/off switch emitting 15 while powered.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class LeverBlock extends Block {
    public LeverBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.ATTACH_FACE, AttachFace.WALL)
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH).setValue(BlockStateProperties.POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.ATTACH_FACE, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.POWERED);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, @Nullable Player player) {
        pull(state, level, pos, player);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Switches the lever over, with its click and neighbour updates. */
    public void pull(BlockState state, Level level, BlockPos pos, @Nullable Player player) {
        BlockState pulled = state.setValue(BlockStateProperties.POWERED, !state.getValue(BlockStateProperties.POWERED));
        level.setBlock(pos, pulled, UPDATE_ALL);
        level.playSound(player, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.3F, pulled.getValue(BlockStateProperties.POWERED) ? 0.6F : 0.5F);
        // Updates only the lever's own neighbours; Minecraft's lever also updates those of the
        // block it hangs on.
        level.updateNeighborsAt(pos, this);
    }

    /**
     * No isSignalSource or getDirectSignal override, so this stub reports no source and no strong
     * power, unlike Minecraft's lever.
     */
    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getValue(BlockStateProperties.POWERED) ? 15 : 0;
    }
}
