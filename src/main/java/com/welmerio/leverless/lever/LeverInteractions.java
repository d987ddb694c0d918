/*
 * Intercepts main-hand right-clicks on blocks that DraggableLevers gives at least two stops. A
 * held wrench toggles the block's inversion on the server, and the event is cancelled on both
 * sides. Any other right-click is also cancelled with CONSUME, so the block's own use action never
 * runs.
 */
package com.welmerio.leverless.lever;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Handles main-hand right-clicks on draggable blocks: a wrench inverts, anything else is claimed. */
@EventBusSubscriber(modid = "leverless")
public final class LeverInteractions {
    private LeverInteractions() {}

    @SubscribeEvent
    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // A result below 2 means the block is not draggable (0 for unconfigured blocks), so clicks
        // on ordinary blocks pass through unchanged.
        if (DraggableLevers.positions(event.getLevel().getBlockState(event.getPos())) < 2) return;

        if (DraggableLevers.isWrench(event.getItemStack())) {
            // The toggle writes saved data and broadcasts to players, so it runs only on the
            // server; the client just cancels.
            if (!event.getLevel().isClientSide) {
                DraggableLevers.toggleInverted(event.getLevel(), event.getPos(), event.getEntity());
            }

            // Both item use and block use are denied, so neither the wrench's own action nor the
            // block's runs.
            event.setUseItem(TriState.FALSE);
            event.setUseBlock(TriState.FALSE);
            event.setCancellationResult(InteractionResult.sidedSuccess(event.getLevel().isClientSide));
            event.setCanceled(true);
            return;
        }

        // Claim every other right-click so the block's own use action does not run.
        event.setUseBlock(TriState.FALSE);
        event.setCancellationResult(InteractionResult.CONSUME);
        event.setCanceled(true);
    }

}
