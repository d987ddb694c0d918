package com.welmerio.leverless.lever;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.welmerio.leverless.Config;
import com.welmerio.leverless.LeverLess;
import com.welmerio.leverless.block.ThrottleLeverBlock;
import com.welmerio.leverless.block.ThrottleLeverBlockEntity;
import com.welmerio.leverless.network.LeverInversionPayload;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Whether, and how far, a lever-like block can be dragged.
 *
 * <p>Only {@link Config#LEVERS configured} blocks are draggable. A configured block uses
 * its explicit stop count if it has one; a throttle lever or a block with an NBT key gets
 * 16 stops; otherwise an analog property ({@code power}, {@code level}) gives one stop per
 * value, and a {@code powered} property gives an off/on pair.
 */
public final class DraggableLevers {
    /** Drag stops for throttle-like blocks. */
    private static final int THROTTLE_POSITIONS = 16;

    /** The analog properties that stand in for an abstract, BE-less throttle. */
    private static final String[] ANALOG_PROPERTIES = {"power", "level"};

    /** The bundled fallback track skin. */
    public static final ResourceLocation DEFAULT_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("leverless", "textures/gui/default_bar.png");

    /** Name of a block's own boolean inversion property. */
    private static final String INVERTED_PROPERTY = "inverted";

    /**
     * Per-block configuration, keyed by block so the hot getters below are a map lookup.
     *
     * @param positions 0 when not set; otherwise the configured stop count, clamped to 2–64
     * @param nbtKey    the block-entity integer field for a configured throttle, else {@code null}
     * @param flipped   whether the configured lever's power range runs right to left
     * @param texture   the configured lever's track skin
     */
    public record LeverEntry(int positions, @Nullable String nbtKey, boolean flipped, ResourceLocation texture) {}

    /** Block -> entry. {@code null} until first use, and again after a reload. */
    @Nullable
    private static Map<Block, LeverEntry> configured;

    /** Resolved wrench items. {@code null} until first use, and again after a reload. */
    @Nullable
    private static Set<Item> wrenches;

    private DraggableLevers() {}

    @EventBusSubscriber(modid = "leverless")
    public static final class ConfigReloadListener {
        @SubscribeEvent
        static void onConfigChanged(ModConfigEvent event) {
            // Only this mod's spec clears the caches. Other configs' reload events leave them
            // alone. Nulling makes the next getter re-parse the config.
            if (event.getConfig().getSpec() == Config.SPEC) {
                configured = null;
                wrenches = null;
            }
        }
    }

    /**
     * The number of drag stops for a state: 0 = not draggable, 2 = off/on lever,
     * more = throttle-like.
     */
    public static int positions(BlockState state) {
        LeverEntry entry = configuredBlocks().get(state.getBlock());
        if (entry == null) return 0;
        if (entry.positions() >= 2) return entry.positions(); // explicitly configured stop count
        // The 16-stop case wins over any analog or powered property. Only an explicit stop count
        // comes before it.
        if (state.getBlock() instanceof ThrottleLeverBlock || entry.nbtKey() != null) {
            return THROTTLE_POSITIONS;
        }

        var analog = analogProperty(state);
        if (analog != null) { // one stop per property value
            // One stop per value, counted from 0. For example, power with a maximum of 15 gives 16
            // stops.
            return maxValue(analog) + 1;
        }

        // A configured block with none of these properties still gets 0 and is not draggable.
        return state.hasProperty(BlockStateProperties.POWERED) ? 2 : 0;
    }

    /**
     * Whether a lever-like block's power range runs right to left. A block attached to a
     * floor or ceiling is flipped by nature; {@code flipped: true} toggles that.
     */
    public static boolean isFlipped(BlockState state) {
        LeverEntry entry = configuredBlocks().get(state.getBlock());
        boolean configFlipped = entry != null && entry.flipped();
        // XOR, so flipped: true on a floor or ceiling lever makes it run left to right again.
        return configFlipped ^ isAttachedAwayFromWall(state);
    }

    private static boolean isAttachedAwayFromWall(BlockState state) {
        // A block without an attach face is treated as wall-mounted.
        return state.hasProperty(BlockStateProperties.ATTACH_FACE)
                && state.getValue(BlockStateProperties.ATTACH_FACE) != AttachFace.WALL;
    }

    /** The configured track skin, or the bundled default for unconfigured blocks. */
    public static ResourceLocation texture(BlockState state) {
        LeverEntry entry = configuredBlocks().get(state.getBlock());
        return entry == null ? DEFAULT_TEXTURE : entry.texture();
    }

    /** Whether the stack is a configured wrench, which flips inversion instead of dragging. */
    public static boolean isWrench(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // The field is read once into a local, so a reload that nulls it mid-call cannot cause a
        // null return here.
        Set<Item> cached = wrenches;
        if (cached == null) {
            cached = new HashSet<>();
            for (String entry : Config.WRENCHES.get()) {
                ResourceLocation id = ResourceLocation.tryParse(entry.trim());
                if (id == null) {
                    LeverLess.LOGGER.warn("Ignoring wrench entry with a malformed item id: {}", entry);
                    continue;
                }
                // Ids that parse but are not registered items are dropped without a warning.
                BuiltInRegistries.ITEM.getOptional(id).ifPresent(cached::add);
            }
            // The set is published only after it is fully built.
            wrenches = cached;
        }
        return cached.contains(stack.getItem());
    }

    /**
     * Flips a draggable block's inversion: through the throttle entity, the block's own
     * {@code inverted} property, or the per-level saved inversion set.
     *
     * @return whether the inversion was toggled
     */
    public static boolean toggleInverted(Level level, BlockPos pos, @Nullable Player player) {
        BlockState state = level.getBlockState(pos);
        if (positions(state) < 2) return false;

        if (level.getBlockEntity(pos) instanceof ThrottleLeverBlockEntity throttle) {
            throttle.setInverted(!throttle.isInverted());
            return true;
        }

        // Only a boolean property named "inverted" counts. The first match is toggled.
        for (Property<?> property : state.getProperties()) {
            if (!(property instanceof BooleanProperty flag) || !property.getName().equals(INVERTED_PROPERTY)) continue;
            level.setBlock(pos, state.setValue(flag, !state.getValue(flag)), Block.UPDATE_ALL);
            playClick(level, pos, player);
            updateNeighbours(level, pos, state.getBlock());
            return true;
        }

        // The saved inversion set exists only on the server. On the client this path returns
        // false.
        if (level instanceof ServerLevel serverLevel) {
            int positions = positions(state);
            // This must be read before the toggle, because currentPosition orients through the
            // inversion set. Re-applying it after the toggle mirrors the written value while the
            // stop index stays the same.
            int before = currentPosition(level, pos, state, positions);
            boolean nowInverted = LeverInversions.toggle(serverLevel, pos);
            // Every client in the dimension updates its mirror, so their reads orient the same
            // way.
            PacketDistributor.sendToPlayersInDimension(
                    serverLevel, LeverInversionPayload.single(pos, nowInverted));
            // Re-apply the stop read before the toggle under the new orientation.
            apply(level, pos, before, player);
            playClick(level, pos, player);
            return true;
        }
        return false;
    }

    private static int orient(BlockGetter level, BlockPos pos, int positions, int position) {
        // Mirrors the index and is its own inverse. With 16 stops, 3 and 12 swap.
        return LeverInversions.isInverted(level, pos) ? positions - 1 - position : position;
    }

    /**
     * Reads a block's stop index: from a throttle entity's power, the configured integer
     * of the block entity, an analog property, or the {@code powered} property.
     */
    public static int currentPosition(BlockGetter level, BlockPos pos, BlockState state, int positions) {
        if (positions < 2) return 0;

        if (level.getBlockEntity(pos) instanceof ThrottleLeverBlockEntity throttle) {
            // Throttle entities keep their own inversion, so the saved set is not applied. With 5
            // stops, power 8 gives round(8/15*4) = 2.
            return rescale(throttle.getPower(), ThrottleLeverBlockEntity.MAX_POWER, positions - 1);
        }

        String nbtKey = nbtKey(state);
        // The Level is needed for registry access. A plain BlockGetter falls through to the block
        // state.
        if (nbtKey != null && level instanceof Level realLevel && realLevel.getBlockEntity(pos) != null) {
            var be = realLevel.getBlockEntity(pos);
            CompoundTag tag = be.saveWithoutMetadata(realLevel.registryAccess());
            // The stored integer is the stop index itself, clamped and not rescaled. With 16
            // stops, a stored 20 reads as 15.
            return orient(level, pos, positions, Mth.clamp(tag.getInt(nbtKey), 0, positions - 1));
        }

        var analog = analogProperty(state);
        if (analog != null) {
            return orient(level, pos, positions, rescale(state.getValue(analog), maxValue(analog), positions - 1));
        }
        if (state.hasProperty(BlockStateProperties.POWERED)) {
            // Powered maps to the last stop, unpowered to 0.
            return orient(level, pos, positions, state.getValue(BlockStateProperties.POWERED) ? positions - 1 : 0);
        }
        return 0;
    }

    /**
     * Writes a stop index to the block: through a throttle entity, the configured
     * block-entity integer, an analog property, or the {@code powered} property.
     * Vanilla levers are switched through their own {@code pull}.
     */
    public static void apply(Level level, BlockPos pos, int position, @Nullable Player player) {
        BlockState state = level.getBlockState(pos);
        int positions = positions(state);
        if (positions < 2) return;

        // Out-of-range input is clamped, not rejected.
        int stop = Mth.clamp(position, 0, positions - 1);

        if (level.getBlockEntity(pos) instanceof ThrottleLeverBlockEntity throttle) {
            // With 5 stops, stop 2 gives round(2/4*15) = 8 power. Orientation is skipped because
            // the entity handles inversion itself.
            throttle.setPower(rescale(stop, positions - 1, ThrottleLeverBlockEntity.MAX_POWER));
            return;
        }

        // Written in the inverted orientation, so currentPosition reads back the same stop.
        int written = orient(level, pos, positions, stop);
        String nbtKey = nbtKey(state);
        var blockEntity = level.getBlockEntity(pos);
        if (nbtKey != null && blockEntity != null) {
            applyThroughNbt(level, pos, state, blockEntity, nbtKey, written, player);
            return;
        }
        // A configured key without a block entity falls back to the block-state properties after
        // this warning.
        if (nbtKey != null) {
            LeverLess.LOGGER.warn("Lever at {} is configured with NBT key '{}' but has no block entity", pos, nbtKey);
        }
        var analog = analogProperty(state);
        if (analog != null) {
            int value = rescale(written, positions - 1, maxValue(analog));
            // Unchanged values are skipped, so there is no click or neighbour update.
            if (state.getValue(analog) != value) {
                level.setBlock(pos, state.setValue(analog, value), Block.UPDATE_ALL);
                playClick(level, pos, player);
                updateNeighbours(level, pos, state.getBlock());
            }
            return;
        }
        if (state.hasProperty(BlockStateProperties.POWERED)) {
            // Every stop above 0 counts as on.
            boolean target = written > 0;
            // The early return matters because pull toggles the lever rather than setting it.
            if (state.getValue(BlockStateProperties.POWERED) == target) return;
            if (state.getBlock() instanceof LeverBlock lever) {
                lever.pull(state, level, pos, player); // vanilla switching, sound and updates
            } else {
                level.setBlock(pos, state.setValue(BlockStateProperties.POWERED, target), Block.UPDATE_ALL);
                playClick(level, pos, player);
                updateNeighbours(level, pos, state.getBlock());
            }
        }
    }

    /**
     * Writes the stop into the block entity's integer field by saving, editing and
     * reloading its data, then marks it changed and notifies clients and neighbours.
     */
    private static void applyThroughNbt(
            Level level,
            BlockPos pos,
            BlockState state,
            BlockEntity blockEntity,
            String nbtKey,
            int stop,
            @Nullable Player player
    ) {
        // The field is known only by its key, so it is edited through a save and load round trip.
        CompoundTag tag = blockEntity.saveWithoutMetadata(level.registryAccess());
        // A missing key reads as 0, so stop 0 on a block without the field writes nothing.
        if (tag.getInt(nbtKey) == stop) return;
        tag.putInt(nbtKey, stop);
        blockEntity.loadWithComponents(tag, level.registryAccess());
        blockEntity.setChanged();
        // Same old and new state: this only pushes the changed block-entity data to clients.
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        playClick(level, pos, player);
        updateNeighbours(level, pos, state.getBlock());
    }

    @Nullable
    private static String nbtKey(BlockState state) {
        LeverEntry entry = configuredBlocks().get(state.getBlock());
        return entry == null ? null : entry.nbtKey();
    }

    @Nullable
    private static IntegerProperty analogProperty(BlockState state) {
        // Names are the outer loop, so "power" wins over "level" when a block has both.
        for (String name : ANALOG_PROPERTIES) {
            for (Property<?> property : state.getProperties()) {
                if (property instanceof IntegerProperty integer && property.getName().equals(name)) return integer;
            }
        }
        return null;
    }

    private static int maxValue(IntegerProperty property) {
        // This is the largest value, not the count of values.
        return Collections.max(property.getPossibleValues());
    }

    /** Maps {@code value} in {@code 0..fromMax} onto {@code 0..toMax}, rounding. */
    private static int rescale(int value, int fromMax, int toMax) {
        // A zero range returns 0 instead of dividing by zero. Otherwise, for example, rescale(7,
        // 15, 3) = round(1.4) = 1.
        if (fromMax <= 0 || toMax <= 0) return 0;
        return Math.round((float) Mth.clamp(value, 0, fromMax) / fromMax * toMax);
    }

    private static void playClick(Level level, BlockPos pos, @Nullable Player player) {
        // Passing the player leaves them out of the sound the server sends.
        level.playSound(player, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.3F, 0.6F);
    }

    private static void updateNeighbours(Level level, BlockPos pos, Block block) {
        level.updateNeighborsAt(pos, block);
        // Neighbours of each adjacent block are updated too, reaching blocks two away.
        for (Direction direction : Direction.values()) {
            level.updateNeighborsAt(pos.relative(direction), block);
        }
    }

    private static Map<Block, LeverEntry> configuredBlocks() {
        // Read once into a local, for the same reason as the wrench cache.
        Map<Block, LeverEntry> cached = configured;
        if (cached != null) return cached;

        Map<Block, LeverEntry> parsed = new HashMap<>();
        for (UnmodifiableConfig entry : Config.LEVERS.get()) {
            final String id = entry.get(Config.KEY_BLOCK);
            // A missing "block" key gives a null id and the malformed-id warning.
            ResourceLocation blockId = id == null ? null : ResourceLocation.tryParse(id.trim());
            if (blockId == null) {
                LeverLess.LOGGER.warn("Ignoring lever entry with a malformed block id: {}", id);
                continue;
            }
            Block block = BuiltInRegistries.BLOCK.getOptional(blockId).orElse(null);
            if (block == null) {
                // Logged only at debug, so entries for blocks that are not registered stay quiet.
                LeverLess.LOGGER.debug("Ignoring lever entry for unknown block: {}", blockId);
                continue;
            }

            // Configured stop counts are clamped to 2..64; 0 means none was given.
            int positions = entry.getOptional(Config.KEY_POSITIONS)
                    .filter(Number.class::isInstance)
                    .map(value -> Mth.clamp(((Number) value).intValue(), 2, Config.MAX_LEVER_POSITIONS))
                    .orElse(0);
            // A blank key becomes null, so the entry is not treated as an NBT throttle.
            String nbtKey = entry.getOptional(Config.KEY_NBT_KEY)
                    .filter(String.class::isInstance)
                    .map(String.class::cast)
                    .map(String::trim)
                    .filter(value -> !value.isEmpty())
                    .orElse(null);
            boolean flipped = entry.getOptional(Config.KEY_FLIPPED)
                    .filter(Boolean.class::isInstance)
                    .map(Boolean.class::cast)
                    .orElse(false);
            ResourceLocation texture = entry.getOptional(Config.KEY_TEXTURE)
                    .filter(String.class::isInstance)
                    .map(String.class::cast)
                    .map(String::trim)
                    .map(ResourceLocation::tryParse)
                    .orElse(DEFAULT_TEXTURE);
            // A block listed twice keeps its last entry.
            parsed.put(block, new LeverEntry(positions, nbtKey, flipped, texture));
        }

        // Published only after every entry is parsed.
        configured = parsed;
        LeverLess.LOGGER.debug("Draggable levers in use: {}", parsed);
        return parsed;
    }
}
