// Stand-in for NeoForge's PlayerInteractEvent: a player's click on a block, on either side.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.TriState;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    private final ItemStack stack;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, ItemStack stack) {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.stack = stack;
    }

    public InteractionHand getHand() { return hand; }

    public BlockPos getPos() { return pos; }

    public ItemStack getItemStack() { return stack; }

    public Level getLevel() { return getEntity().level(); }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private TriState useBlock = TriState.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, ItemStack stack) {
            super(player, hand, pos, stack);
        }

        public TriState getUseBlock() { return useBlock; }

        public void setUseBlock(TriState useBlock) { this.useBlock = useBlock; }

        /**
         * Ignored here; NeoForge stores it to decide whether the item's own use runs.
         */
        public void setUseItem(TriState useItem) {}

        /**
         * Ignored here; NeoForge returns it as the click's result when the event is canceled.
         */
        public void setCancellationResult(InteractionResult result) {}
    }
}
