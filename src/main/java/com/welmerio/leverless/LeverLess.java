/*
 * Registers the throttle lever under the id leverless:throttle_lever in three registries: as a
 * block, as a block item and as a block entity type. It also hooks up the config file. Static
 * initialisers fill the three DeferredRegister objects, and the constructor attaches them to the
 * mod event bus. The item and block-entity suppliers call THROTTLE_LEVER.get(), so they rely on
 * the block registry being processed before theirs.
 */
package com.welmerio.leverless;

import com.welmerio.leverless.block.ThrottleLeverBlock;
import com.welmerio.leverless.block.ThrottleLeverBlockEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's entry point: registers the throttle lever and the config on both sides. */
@Mod("leverless")
public class LeverLess {
    public static final String MODID = "leverless";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MODID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MODID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, MODID);

    public static final DeferredHolder<Block, ThrottleLeverBlock> THROTTLE_LEVER =
            BLOCKS.register("throttle_lever", () -> new ThrottleLeverBlock(BlockBehaviour.Properties.of()));

    public static final DeferredHolder<Item, BlockItem> THROTTLE_LEVER_ITEM =
            ITEMS.register("throttle_lever", () -> new BlockItem(THROTTLE_LEVER.get(), new Item.Properties()));

    /**
     * build(null) passes no data-fixer type. The type is tied to this one block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ThrottleLeverBlockEntity>> THROTTLE_LEVER_BE =
            BLOCK_ENTITY_TYPES.register("throttle_lever",
                    () -> BlockEntityType.Builder.of(ThrottleLeverBlockEntity::new, THROTTLE_LEVER.get()).build(null));

    public LeverLess(IEventBus modEventBus, ModContainer modContainer) {
        // Without these three calls the registers never reach the game's registries, and every
        // holder's get() fails.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        // Both sides read the lever and wrench lists, so the config is COMMON.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
