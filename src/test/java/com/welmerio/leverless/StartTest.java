/*
 * Starts one game and checks what startup registered. That covers the throttle lever as block,
 * item and block entity type under leverless:throttle_lever, and the default wrench list. It also
 * covers both network payloads at version 1, the block entity renderer with its handle model, and
 * a config screen listing the two config entries.
 */
package com.welmerio.leverless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.welmerio.leverless.client.ThrottleLeverRenderer;
import com.welmerio.leverless.network.LeverInversionPayload;
import com.welmerio.leverless.network.SetLeverPositionPayload;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

class StartTest {
    @Test
    void startRegistersTheLeverConfigPayloadsRendererAndConfigScreen(@TempDir Path folder) throws Exception {
        Game game = Game.start(folder);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("leverless", "throttle_lever");
        // assertSame shows each holder resolves to the very object the registry holds under that
        // id.
        assertSame(LeverLess.THROTTLE_LEVER.get(), BuiltInRegistries.BLOCK.get(id));
        assertSame(LeverLess.THROTTLE_LEVER_ITEM.get(), BuiltInRegistries.ITEM.get(id));
        assertSame(LeverLess.THROTTLE_LEVER_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id));
        assertEquals(List.of("create:wrench"), Config.WRENCHES.get());

        // The position payload is registered toward the server and the inversion payload toward
        // the client, each at version 1.
        assertEquals("1", PayloadRegistrar.TO_SERVER.get(SetLeverPositionPayload.TYPE).version());
        assertEquals("1", PayloadRegistrar.TO_CLIENT.get(LeverInversionPayload.TYPE).version());
        assertInstanceOf(ThrottleLeverRenderer.class, game.minecraft.blockEntityRenderers.get(LeverLess.THROTTLE_LEVER_BE.get()));
        ModelManager models = game.minecraft.getModelManager();
        // Differing from the missing model shows the handle model was loaded.
        assertNotEquals(models.getMissingModel(), models.getModel(ThrottleLeverRenderer.HANDLE_MODEL));

        ConfigurationScreen screen = assertInstanceOf(ConfigurationScreen.class, game.openConfigScreen());
        // The config screen lists exactly the two config entries, in file order.
        assertEquals(List.of("wrenches", "levers"), screen.entries);
    }
}
