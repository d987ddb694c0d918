/*
 * Exercises dragging levers from the client. TestWorld.drag grips a block with use, turns the view
 * and draws a frame, and the resulting stop reaches the server in a SetLeverPositionPayload, which
 * sets the lever's power or state. The tests cover a 16-stop throttle lever at 1.8 degrees a stop,
 * with clamping and hysteresis, and a vanilla two-stop lever. They also cover other blocks
 * configured as levers, the server's distance and loaded checks, each way the grip ends, and the
 * HUD slider drawn while gripping.
 */
package com.welmerio.leverless;

import static com.welmerio.leverless.TestWorld.LEVER;
import static com.welmerio.leverless.TestWorld.drag;
import static com.welmerio.leverless.TestWorld.entity;
import static com.welmerio.leverless.TestWorld.letGo;
import static com.welmerio.leverless.TestWorld.throttle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welmerio.leverless.lever.DraggableLevers;
import com.welmerio.leverless.network.SetLeverPositionPayload;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

import net.minecraft.client.gui.GuiGraphics.Blit;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.network.PacketDistributor;

class DragTest {
    @Test
    void draggingAThrottleLeverSendsEachNewStopOnceAndTheServerSetsIt(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        game.setBlock(LEVER, throttle(AttachFace.WALL, Direction.NORTH));
        ServerLevel level = game.serverLevel();
        // Sounds are counted from here, so the assertion below sees exactly the one the drag
        // played.
        int sounds = level.soundsPlayed;
        drag(game, LEVER, 9); // 1.8 degrees a stop
        game.frame(0);
        assertEquals(5, entity(level, LEVER).getPower());
        assertEquals(5, Game.signal(level, LEVER));
        assertEquals(sounds + 1, level.soundsPlayed);
        // While gripped, turning the view moves the lever instead of the camera, so the pitch
        // stays 0.
        assertEquals(0F, game.minecraft.player.getXRot());

        // Turning 40 and then 10 more degrees runs far past the top stop at 27 degrees (15 × 1.8).
        game.turn(40);
        game.frame(0);
        game.turn(10);
        game.frame(0);
        assertEquals(15, entity(level, LEVER).getPower());
        // One stop back reads 14, so the drag position was held at the top stop. Had it run on to
        // 59 degrees, 1.8 degrees back would still read 15.
        game.turn(-1.8F);
        game.frame(0);
        assertEquals(14, entity(level, LEVER).getPower());
        // Moving 0.6 of a stop back from 14 stays inside the hysteresis, so nothing changes. A
        // further 0.2, 0.8 in all, passes it and gives 13.
        game.turn(-0.6F * 1.8F);
        game.frame(0);
        assertEquals(14, entity(level, LEVER).getPower());
        game.turn(-0.2F * 1.8F);
        game.frame(0);
        assertEquals(13, entity(level, LEVER).getPower());
    }

    @Test
    void draggingAVanillaLeverPullsItOnAndOff(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        game.setBlock(LEVER, TestWorld.vanillaLever());
        drag(game, LEVER, 8); // two stops: 10 degrees a stop, and 0.8 of one is past the hysteresis
        assertTrue(game.serverLevel().getBlockState(LEVER).getValue(BlockStateProperties.POWERED));
        assertEquals(15, Game.signal(game.serverLevel(), LEVER));
        // Turning back 8 degrees, 0.8 of a stop, passes the hysteresis the other way and pulls the
        // lever off.
        game.turn(-8);
        game.frame(0);
        assertFalse(game.serverLevel().getBlockState(LEVER).getValue(BlockStateProperties.POWERED));
    }

    @Test
    void aStopIsWrittenToAPowerOrLevelPropertyABlockEntityIntegerOrPowered(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        ServerLevel level = game.serverLevel();
        BlockPos dial = LEVER, tank = new BlockPos(1, 64, 2), knob = new BlockPos(-1, 64, 2), flag = new BlockPos(2, 64, 2);
        game.setBlock(dial, TestWorld.DIAL.defaultBlockState());
        game.setBlock(tank, TestWorld.TANK.defaultBlockState());
        game.setBlock(knob, TestWorld.KNOB.defaultBlockState());
        game.setBlock(flag, TestWorld.FLAG.defaultBlockState());
        drag(game, dial, 18); // configured 4 stops, 9 degrees each: stop 2 of 0..3, power 10; power wins over level
        assertEquals(10, level.getBlockState(dial).getValue(TestWorld.POWER));
        // The dial's LEVEL property stays 0 because POWER took the stop.
        assertEquals(0, level.getBlockState(dial).getValue(TestWorld.LEVEL));
        letGo(game);
        // Multi-stop levers share 27 degrees of travel split into positions − 1 steps: 15 × 1.8, 3
        // × 9, 7 × 27/7 and 4 × 6.75 are each 27. Three steps here give level 3.
        drag(game, tank, 3 * 27F / 7); // level 0..7 gives 8 stops
        assertEquals(3, level.getBlockState(tank).getValue(TestWorld.TANK_LEVEL));
        letGo(game);
        drag(game, knob, 3 * 6.75F); // configured 5 stops kept as the entity's "State"
        // The knob keeps its stop in its block entity's saved integer, which currentPosition reads
        // back.
        assertEquals(3, DraggableLevers.currentPosition(level, knob, level.getBlockState(knob), 5));
        letGo(game);
        drag(game, flag, 8);
        // The flag has only POWERED to set, so it is a two-stop lever and 8 degrees turns it on.
        assertTrue(level.getBlockState(flag).getValue(BlockStateProperties.POWERED));
    }

    @Test
    void theServerIgnoresAStopForABlockOverEightBlocksAwayOrNotLoaded(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        BlockPos high = new BlockPos(0, 320, 1);
        game.setBlock(LEVER, throttle(AttachFace.WALL, Direction.NORTH));
        game.setBlock(high, throttle(AttachFace.WALL, Direction.NORTH));
        game.moveTo(0.5, 64, 12);
        // At z 12 the player is 9.5 blocks from the lever's centre, over eight, so the server
        // leaves power at 0.
        PacketDistributor.sendToServer(new SetLeverPositionPayload(LEVER, 5));
        assertEquals(0, entity(game.serverLevel(), LEVER).getPower());
        game.moveTo(0.5, 64, 0.5);
        PacketDistributor.sendToServer(new SetLeverPositionPayload(LEVER, 5));
        assertEquals(5, entity(game.serverLevel(), LEVER).getPower());
        game.moveTo(0.5, 319, 0.5);
        // The player stands right beside the block at y 320, so distance cannot be what refuses
        // this stop.
        PacketDistributor.sendToServer(new SetLeverPositionPayload(high, 5));
        assertEquals(0, entity(game.serverLevel(), high).getPower());
    }

    @Test
    void theGripEndsOnLettingGoAScreenDistanceOrTheBlockGoing(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        // The four endings are releasing, opening a screen, walking away and the lever becoming
        // air.
        List<Consumer<Game>> endings = List.of(Game::release, g -> g.openScreen(new Screen()),
                g -> g.moveTo(0.5, 64, 12), g -> g.setBlock(LEVER, TestWorld.air()));
        for (Consumer<Game> ending : endings) {
            // Each round resets screen, position and lever, since the previous ending may have
            // changed any of them.
            game.openScreen(null);
            game.moveTo(0.5, 64, 0.5);
            game.setBlock(LEVER, throttle(AttachFace.WALL, Direction.NORTH));
            drag(game, LEVER, 0);
            ending.accept(game);
            game.tick();
            game.turn(9);
            game.frame(0);
            // A pitch of 9 after turning 9 shows the grip is over and the view turns freely again.
            assertEquals(9F, game.minecraft.player.getXRot());
            game.turn(-9);
            // The null check covers the round that replaced the lever with air.
            if (entity(game.serverLevel(), LEVER) != null) assertEquals(0, entity(game.serverLevel(), LEVER).getPower());
        }
    }

    @Test
    void whileGrippingTheHudDrawsTheSliderFromTheLeversTextureAndItsSignal(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        game.setBlock(LEVER, TestWorld.vanillaLever());
        drag(game, LEVER, 0);
        Blit frame = game.gui.blits.get(0);
        // The track is drawn from u 0 at 24 × 104. The handle is drawn from u 24 at 24 × 11,
        // starting 4 pixels below the track's top.
        assertEquals(new Blit(ResourceLocation.parse(Config.TWO_STEP_TEXTURE), frame.x(), frame.y(), 0, 0, 24, 104, true), frame);
        assertEquals(new Blit(frame.texture(), frame.x(), frame.y() + 4, 24, 0, 24, 11, true), game.gui.blits.get(1));
        assertEquals(List.of("0"), game.gui.strings);
        game.turn(8);
        game.frame(0);
        game.tick();
        // The handle travels 104 − 4 − 4 − 11 = 85 pixels. 0.55 of that is 46.75, drawn at 47.
        game.frame(1); // eased 0.55 of the way: 47 of the 85 pixels
        assertEquals(frame.y() + 4 + 47, game.gui.blits.get(1).y());
        for (int i = 0; i < 9; i++) game.tick();
        game.frame(1);
        assertEquals(frame.y() + 4 + 85, game.gui.blits.get(1).y());
        // Once the ease completes, the handle sits at the end of its 85 pixels and the label shows
        // the signal, 15.
        assertEquals(List.of("15"), game.gui.strings);
        letGo(game);
        game.frame(0);
        // After letting go, a frame draws no slider at all.
        assertTrue(game.gui.blits.isEmpty());

        // Off the wall the slider is reversed, so stop 0 is at the bottom.
        game.setBlock(LEVER, throttle(AttachFace.FLOOR, Direction.NORTH));
        drag(game, LEVER, 0);
        assertEquals(DraggableLevers.DEFAULT_TEXTURE, game.gui.blits.get(1).texture());
        // On the floor, stop 0 puts the handle 85 pixels down, at the bottom of the track.
        assertEquals(game.gui.blits.get(0).y() + 4 + 85, game.gui.blits.get(1).y());
    }
}
