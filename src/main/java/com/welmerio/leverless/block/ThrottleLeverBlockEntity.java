package com.welmerio.leverless.block;

import com.welmerio.leverless.LeverLess;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ThrottleLeverBlockEntity extends BlockEntity {

    public static final int MAX_POWER = 15;

    private int power;
    private boolean inverted;

    /** Fraction of the remaining distance the visual closes each client tick. */
    private static final float VISUAL_CATCH_UP = 0.8f;

    private float visualPower;
    private float lastVisualPower;

    private float visualTarget;

    private boolean visualInitialized;

    /**
     * Whether the client is following an interaction in progress rather than the
     * saved value. While it is, an incoming update does not move the visual target.
     */
    private boolean visualDrivenByGrip;

    public ThrottleLeverBlockEntity(BlockPos pos, BlockState blockState) {
        super(LeverLess.THROTTLE_LEVER_BE.get(), pos, blockState);
    }

    /** Eases the visual power toward its target; called each client tick. */
    public void clientTick() {
        // The previous value is kept so getVisualPower can interpolate within a tick.
        lastVisualPower = visualPower;
        // Each tick closes 80% of the remaining gap. Easing from 0 to 15 gives 12, 14.4 and 14.88,
        // then the value snaps once it is within 0.001.
        visualPower += (visualTarget - visualPower) * VISUAL_CATCH_UP;
        if (Math.abs(visualTarget - visualPower) < 0.001f) {
            visualPower = visualTarget;
        }
    }

    public float getVisualPower(float partialTick) {
        return Mth.lerp(partialTick, lastVisualPower, visualPower);
    }

    /** Sets the position the visual eases toward, clamped to 0..MAX_POWER. */
    public void setVisualTarget(float target) {
        this.visualTarget = Mth.clamp(target, 0f, MAX_POWER);
    }

    public void setVisualDrivenByGrip(boolean drivenByGrip) {
        this.visualDrivenByGrip = drivenByGrip;
        if (!drivenByGrip) {
            // Return to following the saved power.
            this.visualTarget = power;
        }
    }

    /** Jumps the visual straight to the target without easing. */
    private void snapVisualTo(int target) {
        this.visualTarget = target;
        this.visualPower = target;
        this.lastVisualPower = target;
    }

    public int getPower() {
        return power;
    }

    public boolean isInverted() {
        return inverted;
    }

    /** The power, reversed when the lever is inverted. */
    public int getOutputSignal() {
        // For example, power 4 on an inverted lever outputs 11.
        return inverted ? MAX_POWER - power : power;
    }

    public void setPower(int newPower) {
        int clamped = Mth.clamp(newPower, 0, MAX_POWER);
        // An unchanged value is ignored, so repeated calls cause no sound or neighbour update.
        if (clamped != power) {
            power = clamped;
            onOutputChanged();
        }
    }

    public void setInverted(boolean newInverted) {
        if (newInverted != inverted) {
            inverted = newInverted;
            onOutputChanged();
        }
    }

    /** Any change to the effective signal must mark the BE dirty and notify redstone neighbours. */
    private void onOutputChanged() {
        setChanged();
        // The entity is marked dirty on both sides. Neighbour updates, sound and sync happen on
        // the server only.
        if (level == null || level.isClientSide) {
            return;
        }

        BlockState state = getBlockState();
        boolean lit = getOutputSignal() > 0;
        if (state.hasProperty(ThrottleLeverBlock.POWERED) && state.getValue(ThrottleLeverBlock.POWERED) != lit) {
            // Keep the POWERED blockstate in step with the output.
            level.setBlock(worldPosition, state.setValue(ThrottleLeverBlock.POWERED, lit), Block.UPDATE_ALL);
            // Read the state again after setBlock, so the neighbour update and client sync use the
            // new POWERED value.
            state = getBlockState();
        }

        ThrottleLeverBlock.updateNeighbours(state, level, worldPosition);
        // Pitch rises with the output, from 0.5 at 0 to 0.95 at 15.
        level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.3f, 0.5f + 0.03f * getOutputSignal());
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Power", power);
        tag.putBoolean("Inverted", inverted);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The stored power is clamped, so a tag outside 0..15 cannot push the lever past
        // MAX_POWER.
        power = Mth.clamp(tag.getInt("Power"), 0, MAX_POWER);
        inverted = tag.getBoolean("Inverted");

        // The first load snaps the visual into place; later loads ease toward
        // the new power unless a grip is driving the visual.
        if (!visualInitialized) {
            // The flag belongs to this instance, so a freshly created client entity starts at the
            // loaded power instead of easing up from 0.
            visualInitialized = true;
            snapVisualTo(power);
        } else if (!visualDrivenByGrip) {
            visualTarget = power;
        }
    }

    /** Sends the saved fields to clients. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full save is sent, so clients receive both Power and Inverted through
        // loadAdditional.
        return saveWithoutMetadata(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
