/*
 * Client-side setup: the constructor registers NeoForge's generic configuration screen as this
 * mod's config screen, and two client event handlers register the throttle lever's block entity
 * renderer and the extra handle model that renderer draws.
 */
package com.welmerio.leverless;

import com.welmerio.leverless.client.ThrottleLeverRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** Client-only hookups, separated so the server never touches client classes. */
@Mod(value = "leverless", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "leverless", value = Dist.CLIENT)
public class LeverLessClient {

    public LeverLessClient(ModContainer container) {
        // ConfigurationScreen::new serves as the factory the mod list calls to open a config
        // screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Binds the renderer to the throttle lever block entity type; the type's supplier is
        // resolved here, at event time.
        event.registerBlockEntityRenderer(LeverLess.THROTTLE_LEVER_BE.get(), ThrottleLeverRenderer::new);
    }

    @SubscribeEvent
    static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Registering this extra model gets it loaded and baked so the renderer can look it up.
        event.register(ThrottleLeverRenderer.HANDLE_MODEL);
    }
}
