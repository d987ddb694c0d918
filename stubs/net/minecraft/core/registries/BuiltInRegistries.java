// Stand-in for Minecraft's BuiltInRegistries, holding the few vanilla entries the runs use.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class BuiltInRegistries {
    /**
     * An unknown id gets null from this registry, whereas Minecraft's block registry falls back to
     * air.
     */
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>();

    static {
        BLOCK.register(ResourceLocation.parse("air"), new Block(BlockBehaviour.Properties.of()));
        BLOCK.register(ResourceLocation.parse("lever"), new LeverBlock(BlockBehaviour.Properties.of()));
        ITEM.register(ResourceLocation.parse("stick"), new Item(new Item.Properties()));
    }

    private BuiltInRegistries() {}
}
