/*
 * Fixture shared by the tests. When the class loads, its static fields register blocks under the
 * testmod namespace that act as other mods' levers. They include a neighbour-update recorder.
 * start launches a game, and edit and append rewrite the config file and reload it, so those
 * blocks become levers and a stick a wrench. The other helpers build block states, fetch the
 * throttle block entity, and grip, drag and release a lever as a player would.
 */
package com.welmerio.leverless;

import com.welmerio.leverless.block.ThrottleLeverBlockEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.Game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A started game, and blocks of other mods for the tests to configure as levers. */
final class TestWorld {
    /**
     * DragTest stands the player at z 0.5 to be near this spot and at z 12 to be more than eight
     * blocks away.
     */
    static final BlockPos LEVER = new BlockPos(0, 64, 2);
    /** Neighbours whose neighborChanged ran, in order. */
    static final List<BlockPos> UPDATED = new ArrayList<>();

    static final IntegerProperty POWER = IntegerProperty.create("power", 0, 15);
    static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    /**
     * It has the same name, "level", as LEVEL but a 0..7 range, so a block using it gets 8 stops.
     */
    static final IntegerProperty TANK_LEVEL = IntegerProperty.create("level", 0, 7);
    /**
     * Having both POWER and LEVEL lets a test show which of the two a stop is written to.
     */
    static final Block DIAL = block("dial", new Block(BlockBehaviour.Properties.of()) {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(LEVEL, POWER);
        }
    });
    static final Block TANK = block("tank", new Block(BlockBehaviour.Properties.of()) {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(TANK_LEVEL);
        }
    });
    static final BooleanProperty INVERTED = BooleanProperty.create("inverted");
    /**
     * With only booleans, this block can only be a two-stop lever.
     */
    static final Block FLAG = block("flag", new Block(BlockBehaviour.Properties.of()) {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(INVERTED, BlockStateProperties.POWERED);
        }
    });
    static final Block KNOB = block("knob", new KnobBlock());
    /**
     * It logs its own position on every neighbour update, so a test can see which blocks were
     * notified.
     */
    static final Block RECORDER = block("recorder", new Block(BlockBehaviour.Properties.of()) {
        @Override
        protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos from, boolean moved) {
            UPDATED.add(pos);
        }
    });
    static final Block SWITCH = block("switch", new LeverBlock(BlockBehaviour.Properties.of()));

    private TestWorld() {}

    /**
     * Registers straight into the block registry at class load, under the testmod namespace the
     * config entries name.
     */
    private static Block block(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("testmod", name), block);
    }

    /** Keeps its stop as the integer "State", as other mods' analog levers do. */
    static final class KnobBlock extends Block implements EntityBlock {
        KnobBlock() { super(BlockBehaviour.Properties.of()); }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            // The stop is saved and loaded under the key "State", matching the knob's nbtKey in
            // the config written by start.
            return new BlockEntity(new BlockEntityType<>(), pos, state) {
                int stored;

                @Override
                protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { tag.putInt("State", stored); }

                @Override
                protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { stored = tag.getInt("State"); }
            };
        }
    }

    /** Starts a game whose config adds a stick as a wrench and the test blocks as levers. */
    static Game start(Path folder) throws Exception {
        Game game = Game.start(folder);
        edit(game, "wrenches = [", "wrenches = [\"minecraft:stick\", ");
        // The tank and flag entries give no positions, so their stops come from their block state
        // properties.
        append(game, """
                [[levers]]
                    block = "testmod:dial"
                    positions = 4
                [[levers]]
                    block = "testmod:tank"
                [[levers]]
                    block = "testmod:knob"
                    nbtKey = "State"
                    positions = 5
                [[levers]]
                    block = "testmod:flag"
                """);
        return game;
    }

    /**
     * Takes the first registered config; LeverLess registers only the common one.
     */
    static Path configFile(Game game) { return game.mod.getConfigs().get(0).getFullPath(); }

    static void edit(Game game, String from, String to) throws Exception {
        // Every occurrence of from is replaced, and the reload makes the change take effect before
        // the test's next step.
        Files.writeString(configFile(game), Files.readString(configFile(game)).replace(from, to));
        game.reloadConfig();
    }

    static void append(Game game, String text) throws Exception {
        Files.writeString(configFile(game), Files.readString(configFile(game)) + text);
        game.reloadConfig();
    }

    /**
     * POWERED keeps its default, false.
     */
    static BlockState throttle(AttachFace face, Direction facing) {
        return LeverLess.THROTTLE_LEVER.get().defaultBlockState()
                .setValue(BlockStateProperties.ATTACH_FACE, face).setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    static BlockState air() { return BuiltInRegistries.BLOCK.get(ResourceLocation.parse("air")).defaultBlockState(); }

    static BlockState vanillaLever() { return BuiltInRegistries.BLOCK.get(ResourceLocation.parse("lever")).defaultBlockState(); }

    static ItemStack stick() { return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("stick"))); }

    /**
     * Yields null when no block entity is there, which DragTest relies on after the lever becomes
     * air.
     */
    static ThrottleLeverBlockEntity entity(Level level, BlockPos pos) { return (ThrottleLeverBlockEntity) level.getBlockEntity(pos); }

    /** Grips the lever, turns the view and draws a frame, as a player dragging it. */
    static void drag(Game game, BlockPos pos, float degrees) {
        game.use(pos);
        game.turn(degrees);
        // The frame is drawn after the turn, so the drag is read with the view already turned.
        game.frame(0);
    }

    static void letGo(Game game) {
        game.release();
        // The tick lets the game act on the release before the test carries on.
        game.tick();
    }
}
