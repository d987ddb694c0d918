/*
 * Checks what using a block does while holding the item TestWorld.stick() gives: a throttle
 * lever's block entity is inverted, a block with its own INVERTED property has that property
 * toggled, and a vanilla lever is put into the saved LeverInversionData set that the client
 * mirrors through LeverInversions. Each test starts a fresh game in a JUnit temporary folder,
 * places blocks, sets the held item, calls use and then letGo, and only then reads server and
 * client state. The last test feeds payloads straight to the client and checks the bytes two
 * codecs write.
 */
package com.welmerio.leverless;

import static com.welmerio.leverless.TestWorld.LEVER;
import static com.welmerio.leverless.TestWorld.entity;
import static com.welmerio.leverless.TestWorld.letGo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welmerio.leverless.lever.LeverInversionData;
import com.welmerio.leverless.lever.LeverInversions;
import com.welmerio.leverless.network.LeverInversionPayload;
import com.welmerio.leverless.network.SetLeverPositionPayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.network.PacketDistributor;

class WrenchTest {
    private static final BlockPos OTHER = new BlockPos(1, 64, 2);

    private static boolean powered(Game game, BlockPos pos) {
        return game.serverLevel().getBlockState(pos).getValue(BlockStateProperties.POWERED);
    }

    @Test
    void aWrenchInvertsAThrottleLeverAndAnyOtherClickOnADraggableBlockIsClaimed(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        game.setBlock(LEVER, TestWorld.throttle(AttachFace.WALL, Direction.NORTH));
        // With power 4, the inverted lever should give 15 minus 4, which is the 11 checked on both
        // the server and the client.
        entity(game.serverLevel(), LEVER).setPower(4);
        game.hold(TestWorld.stick());
        game.use(LEVER);
        letGo(game);
        assertTrue(entity(game.serverLevel(), LEVER).isInverted());
        assertEquals(11, Game.signal(game.serverLevel(), LEVER));
        assertEquals(11, Game.signal(game.clientLevel(), LEVER));

        // An empty-handed click on the vanilla lever is claimed and leaves it unpowered, while
        // SWITCH, which no config names, still flips as usual.
        game.hold(ItemStack.EMPTY);
        game.setBlock(OTHER, TestWorld.vanillaLever());
        game.use(OTHER);
        letGo(game);
        assertFalse(powered(game, OTHER));
        game.setBlock(OTHER, TestWorld.SWITCH.defaultBlockState()); // a lever no config names
        game.use(OTHER);
        letGo(game);
        assertTrue(powered(game, OTHER));
    }

    @Test
    void aBlocksOwnInvertedPropertyIsToggledWithItsNeighboursUpdated(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        game.setBlock(LEVER, TestWorld.FLAG.defaultBlockState());
        game.setBlock(OTHER, TestWorld.RECORDER.defaultBlockState());
        // Cleared after both placements, so that only the updates caused by the wrench use are
        // counted.
        TestWorld.UPDATED.clear();
        game.hold(TestWorld.stick());
        game.use(LEVER);
        letGo(game);
        assertTrue(game.serverLevel().getBlockState(LEVER).getValue(TestWorld.INVERTED));
        assertTrue(TestWorld.UPDATED.contains(OTHER));
        // The block keeps the inversion in its own state, so the saved set gets no entry for
        // LEVER.
        assertFalse(LeverInversionData.get(game.serverLevel()).isInverted(LEVER));
    }

    @Test
    void aVanillaLeverIsInvertedInTheSavedSetThatClientsMirrorAndThatARestartKeeps(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        game.setBlock(LEVER, TestWorld.vanillaLever());
        game.hold(TestWorld.stick());
        game.use(LEVER);
        letGo(game);
        assertTrue(LeverInversionData.get(game.serverLevel()).isInverted(LEVER));
        assertTrue(LeverInversions.isInverted(game.clientLevel(), LEVER));
        assertTrue(powered(game, LEVER)); // still stop 0, written the other way round
        game.hold(ItemStack.EMPTY);
        // An empty-handed drag moves the lever off stop 0, and there the inverted lever reads
        // unpowered.
        TestWorld.drag(game, LEVER, 8);
        assertFalse(powered(game, LEVER));
        letGo(game);

        // The mirror follows the player's dimension: it has no entry in the other dimension, and
        // the entry is back after respawning.
        game.changeDimension();
        assertFalse(LeverInversions.isInverted(game.clientLevel(), LEVER));
        game.respawn();
        assertTrue(LeverInversions.isInverted(game.clientLevel(), LEVER));
        // A restart reads the inversion back from the save, and the client shows it again.
        game.restart();
        assertTrue(LeverInversionData.get(game.serverLevel()).isInverted(LEVER));
        assertTrue(LeverInversions.isInverted(game.clientLevel(), LEVER));
        game.hold(TestWorld.stick());
        game.use(LEVER);
        letGo(game);
        assertFalse(LeverInversions.isInverted(game.clientLevel(), LEVER));
    }

    @Test
    void aFullListReplacesTheMirrorASingleUpdateChangesOneAndTheWireOrderHolds(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        // The assertions follow each send without waiting, so in this setup delivery happens
        // within the call.
        PacketDistributor.sendToPlayer(game.server.player, LeverInversionPayload.all(List.of(LEVER, OTHER)));
        PacketDistributor.sendToPlayer(game.server.player, LeverInversionPayload.single(LEVER, false));
        assertFalse(LeverInversions.isInverted(game.clientLevel(), LEVER));
        assertTrue(LeverInversions.isInverted(game.clientLevel(), OTHER));
        // An empty full list clears OTHER too, so all replaces the mirror instead of adding to it.
        PacketDistributor.sendToPlayer(game.server.player, LeverInversionPayload.all(List.of()));
        assertFalse(LeverInversions.isInverted(game.clientLevel(), OTHER));

        ByteBuf buffer = Unpooled.buffer();
        LeverInversionPayload.STREAM_CODEC.encode(buffer, new LeverInversionPayload(List.of(LEVER), false, true));
        // Order on the wire is a var-int count (here the single byte 1), then each position as its
        // packed long, then the two booleans in the order they were passed.
        assertEquals(1, buffer.readByte());
        assertEquals(LEVER.asLong(), buffer.readLong());
        assertFalse(buffer.readBoolean());
        assertTrue(buffer.readBoolean());
        SetLeverPositionPayload.STREAM_CODEC.encode(buffer, new SetLeverPositionPayload(LEVER, 300));
        assertEquals(LEVER.asLong(), buffer.readLong());
        // 300 mod 128 = 44 = 0x2C, and adding the continuation bit gives 0xAC; then 300 >>> 7 = 2
        // gives 0x02.
        assertEquals(0xAC02, buffer.readUnsignedShort()); // 300 as a var-int
    }
}
