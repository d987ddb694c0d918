/*
 * Tests the throttle lever block with its block entity and renderer. It checks the signal on each
 * of the twelve mounts after a drag, which changes notify neighbours, and how inversion reshapes
 * the output. It also checks how the client's visual power eases toward the synced power and
 * survives a restart, and which way the rendered handle points. Easing is sampled with
 * getVisualPower or a frame's partial tick after a number of ticks. The handle direction is read
 * from the pose of the last model drawn.
 */
package com.welmerio.leverless;

import static com.welmerio.leverless.TestWorld.LEVER;
import static com.welmerio.leverless.TestWorld.entity;
import static com.welmerio.leverless.TestWorld.throttle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welmerio.leverless.block.ThrottleLeverBlock;
import com.welmerio.leverless.block.ThrottleLeverBlockEntity;
import com.welmerio.leverless.client.ThrottleLeverRenderer;

import java.nio.file.Path;
import java.util.List;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;

class ThrottleLeverTest {
    @Test
    void aThrottleLeverOnEveryMountEmitsTheStopItIsDraggedTo(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        // Three faces by four facings make twelve mounts.
        for (AttachFace face : AttachFace.values()) {
            for (Direction facing : List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)) {
                // Placing air first drops the previous block entity, so each mount starts from
                // power 0.
                game.setBlock(LEVER, TestWorld.air());
                game.setBlock(LEVER, throttle(face, facing));
                // 9 degrees is 5 of the 16 stops; off the wall the drag runs the other way.
                TestWorld.drag(game, LEVER, face == AttachFace.WALL ? 9 : -9);
                ServerLevel level = game.serverLevel();
                BlockState state = level.getBlockState(LEVER);
                assertEquals(5, entity(level, LEVER).getPower(), face + " " + facing);
                // The weak signal is the same from all six sides.
                for (Direction side : Direction.values()) assertEquals(5, state.getSignal(level, LEVER, side));
                // A nonzero output sets POWERED.
                assertTrue(state.getValue(ThrottleLeverBlock.POWERED));
                // The client level reads the synced signal as well.
                assertEquals(5, Game.signal(game.clientLevel(), LEVER));
                TestWorld.letGo(game);
            }
        }
    }

    @Test
    void theOutputFollowsPowerAndInversionAndOnlyAChangeNotifiesNeighbours(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        ServerLevel level = game.serverLevel();
        // Hung on the block south of it: that block's far neighbour hears of it through the support.
        BlockPos beyondSupport = LEVER.relative(Direction.SOUTH).relative(Direction.SOUTH);
        // Facing NORTH on a wall, the lever hangs on the block south of it.
        game.setBlock(LEVER, throttle(AttachFace.WALL, Direction.NORTH));
        game.setBlock(beyondSupport, TestWorld.RECORDER.defaultBlockState());
        game.setBlock(LEVER.relative(Direction.UP), TestWorld.RECORDER.defaultBlockState());
        ThrottleLeverBlockEntity lever = entity(level, LEVER);
        TestWorld.UPDATED.clear();
        lever.setPower(4);
        // Both the block beyond the support and the lever's own neighbour above were notified.
        assertTrue(TestWorld.UPDATED.containsAll(List.of(beyondSupport, LEVER.relative(Direction.UP))));
        BlockState state = level.getBlockState(LEVER);
        // The strong signal goes only north, into the support; upward it is 0.
        assertEquals(4, state.getDirectSignal(level, LEVER, Direction.NORTH));
        assertEquals(0, state.getDirectSignal(level, LEVER, Direction.UP));

        int sounds = level.soundsPlayed;
        TestWorld.UPDATED.clear();
        // Setting the same power again plays no sound and notifies no neighbour.
        lever.setPower(4);
        assertEquals(sounds, level.soundsPlayed);
        assertTrue(TestWorld.UPDATED.isEmpty());

        lever.setInverted(true);
        // Inverted, the output is 15 − power: 15 − 4 = 11.
        assertEquals(11, Game.signal(level, LEVER));
        lever.setPower(15);
        assertEquals(0, Game.signal(level, LEVER));
        // POWERED follows the output, not the raw power: power 15 inverted gives 0 and clears it.
        assertFalse(level.getBlockState(LEVER).getValue(ThrottleLeverBlock.POWERED));
        lever.setPower(0);
        assertTrue(level.getBlockState(LEVER).getValue(ThrottleLeverBlock.POWERED));
        // Power 0 inverted gives 15, and the client sees that too.
        assertEquals(15, Game.signal(game.clientLevel(), LEVER));
    }

    @Test
    void theClientStartsAtTheSyncedPowerEasesTowardLaterOnesAndARestartKeepsIt(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        game.setBlock(LEVER, throttle(AttachFace.WALL, Direction.NORTH));
        entity(game.serverLevel(), LEVER).setPower(15);
        ThrottleLeverBlockEntity client = entity(game.clientLevel(), LEVER);
        // Each tick the client's visual power covers 0.8 of the remaining gap: 0 + 0.8 × 15 = 12,
        // 12 + 0.8 × 3 = 14.4, 14.4 + 0.8 × 0.6 = 14.88.
        for (float expected : new float[] {12F, 14.4F, 14.88F}) {
            game.tick();
            assertEquals(expected, client.getVisualPower(1), 1e-4);
        }
        for (int i = 0; i < 6; i++) game.tick();
        // The check is exact, so six more ticks land the ease on 15 itself rather than only near
        // it.
        assertEquals(15F, client.getVisualPower(1));

        entity(game.serverLevel(), LEVER).setPower(9);
        entity(game.serverLevel(), LEVER).setInverted(true);
        // A restart reloads the block entity from its saved data.
        game.restart();
        ThrottleLeverBlockEntity restored = entity(game.serverLevel(), LEVER);
        assertEquals(9, restored.getPower());
        assertTrue(restored.isInverted());
        // The client starts at the synced 9 rather than easing up from 0.
        assertEquals(9F, entity(game.clientLevel(), LEVER).getVisualPower(0));

        CompoundTag saved = new CompoundTag();
        saved.putInt("Power", 20);
        restored.loadWithComponents(saved, game.serverLevel().registryAccess());
        // A saved power above 15 is clamped to 15 on load.
        assertEquals(15, restored.getPower());
    }

    @Test
    void theHandleTiltsFromPlus45ToMinus45AsTheVisualPowerRises(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        game.setBlock(LEVER, throttle(AttachFace.WALL, Direction.NORTH));
        entity(game.serverLevel(), LEVER).setPower(15);
        game.frame(0);
        // Before any tick the visual power is 0, and the handle leans +45 degrees, up and out of
        // the north-facing wall.
        assertHandle(game, 0, 0.7071F, -0.7071F);
        game.tick();
        game.frame(0.625F); // halfway from 0 to the first tick's 12: 7.5, straight out of the wall
        // Visual power maps to a tilt of 45 − 90 × power / 15 degrees, so 7.5 gives 0 and points
        // straight north.
        assertHandle(game, 0, 0, -1);
        for (int i = 0; i < 9; i++) game.tick();
        game.frame(1);
        // After ten ticks, the frame at partial 1 shows the full 15: −45 degrees, down and out.
        assertHandle(game, 0, -0.7071F, -0.7071F);
        ModelBlockRenderer renderer = game.minecraft.getBlockRenderer().getModelRenderer();
        assertEquals(game.minecraft.getModelManager().getModel(ThrottleLeverRenderer.HANDLE_MODEL), renderer.rendered.get(0).model());
        // The handle is the first model drawn, and it is the loaded handle model, not the missing
        // one.
        assertNotEquals(game.minecraft.getModelManager().getMissingModel(), renderer.rendered.get(0).model());
    }

    @Test
    void theMountAndFacingTurnTheHandleAndOffTheWallTheTiltIsReversed(@TempDir Path folder) throws Exception {
        Game game = TestWorld.start(folder);
        game.setBlock(LEVER, throttle(AttachFace.FLOOR, Direction.NORTH));
        game.frame(0);
        // On the floor at power 0 the handle leans up and north.
        assertHandle(game, 0, 0.7071F, -0.7071F);
        game.setBlock(LEVER, throttle(AttachFace.CEILING, Direction.NORTH));
        game.frame(0);
        // On the ceiling it leans down and north instead.
        assertHandle(game, 0, -0.7071F, -0.7071F);
        entity(game.serverLevel(), LEVER).setPower(15);
        for (int i = 0; i < 10; i++) game.tick();
        game.setBlock(LEVER, throttle(AttachFace.FLOOR, Direction.NORTH));
        game.frame(1);
        // Still at 15 after the mount changes, the floor lever leans up and south, the reverse of
        // its power-0 lean.
        assertHandle(game, 0, 0.7071F, 0.7071F);
        game.setBlock(LEVER, throttle(AttachFace.WALL, Direction.EAST));
        game.frame(1);
        // On a wall facing EAST the same −45 degree tilt points east and down.
        assertHandle(game, 0.7071F, -0.7071F, 0);
    }

    /** Where the handle, drawn along the model's +y, points in the world. */
    private static void assertHandle(Game game, float x, float y, float z) {
        List<ModelBlockRenderer.Rendered> rendered = game.minecraft.getBlockRenderer().getModelRenderer().rendered;
        Vector3f handle = rendered.get(rendered.size() - 1).pose().transformDirection(new Vector3f(0, 1, 0));
        // Compares within 1e-3, since 0.7071 is √½ rounded.
        assertTrue(handle.equals(new Vector3f(x, y, z), 1e-3F), "handle points along " + handle);
    }
}
