/*
 * Checks the common config file end to end. The first test starts a game and reads the laid-out
 * file, with its marker, default wrench and six lever entries. It starts again to see the file
 * untouched, then edits and appends to it. It checks that the reload changes which items are
 * wrenches, how the dial drags and which texture the slider draws. The second test overwrites the
 * file with valid and invalid entries, then checks which survive the reload and that the file,
 * lacking its marker, is written out again.
 */
package com.welmerio.leverless;

import static com.welmerio.leverless.TestWorld.LEVER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welmerio.leverless.lever.DraggableLevers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

import net.minecraft.resources.ResourceLocation;

class ConfigTest {
    @Test
    void theFileIsLaidOutOnceAndHandEditsTakeEffectOnReload(@TempDir Path folder) throws Exception {
        Game.start(folder);
        Path file = folder.resolve("config/leverless-common.toml");
        String laid = Files.readString(file);
        // A first start writes the file opening with the marker comment, then a blank line, then
        // the wrenches comment.
        assertTrue(laid.startsWith("#" + ConfigFile.MARKER + "\n\n#Items that invert"), laid);
        assertTrue(laid.contains("\nwrenches = [\"create:wrench\"]\n\n#Each lever"));
        assertTrue(laid.contains("\n[[levers]]\n    block = \"minecraft:lever\"\n    positions = 2\n    texture = \""
                + Config.TWO_STEP_TEXTURE + "\"\n[[levers]]\n    block = \"create:analog_lever\"\n    positions = 16\n    nbtKey = \"State\"\n"));
        // Splitting on the lever header gives one more piece than there are headers, so there are
        // six default lever entries.
        assertEquals(6, laid.split("\n\\[\\[levers]]\n").length - 1);
        Game game = Game.start(folder);
        // A second start on the same folder leaves the file byte for byte unchanged.
        assertEquals(laid, Files.readString(file));

        assertFalse(DraggableLevers.isWrench(TestWorld.stick()));
        // Before the edits the stick is not a wrench, and the unconfigured dial has 0 positions.
        assertEquals(0, DraggableLevers.positions(TestWorld.DIAL.defaultBlockState()));
        TestWorld.edit(game, "wrenches = [", "wrenches = [\"minecraft:stick\", ");
        TestWorld.append(game, "[[levers]]\n    block = \"testmod:dial\"\n    flipped = true\n    texture = \"testmod:dial.png\"\n");
        // The reload keeps the hand-appended text rather than rewriting it.
        assertTrue(Files.readString(file).endsWith("flipped = true\n    texture = \"testmod:dial.png\"\n"));
        assertTrue(DraggableLevers.isWrench(TestWorld.stick()));
        game.setBlock(LEVER, TestWorld.DIAL.defaultBlockState());
        TestWorld.drag(game, LEVER, -9); // now 16 stops, flipped
        // The dial entry gives no positions, so its stops come from its 0..15 POWER property. With
        // the entry flipped, the -9 degree drag lands on 5.
        assertEquals(5, game.serverLevel().getBlockState(LEVER).getValue(TestWorld.POWER));
        assertEquals(ResourceLocation.parse("testmod:dial.png"), game.gui.blits.get(0).texture());
        // The blit uses the configured texture and records it as not found.
        assertFalse(game.gui.blits.get(0).found());
        TestWorld.letGo(game);
    }

    @Test
    void invalidEntriesAreDroppedAndAFileWithoutItsMarkerIsLaidOutAgain(@TempDir Path folder) throws Exception {
        Game game = Game.start(folder);
        Path file = folder.resolve("config/leverless-common.toml");
        // Six entries are dropped: the one with no block, positions 1 and 65, the non-boolean
        // flipped and the malformed texture. The unknown block, positions 3, positions 64 and the
        // blank nbtKey are kept, in file order.
        Files.writeString(file, """
                wrenches = ["minecraft:stick", "Bad:Id"]
                [[levers]]
                    positions = 4
                [[levers]]
                    block = "testmod:dial"
                    positions = 1
                [[levers]]
                    block = "testmod:dial"
                    positions = 65
                [[levers]]
                    block = "testmod:dial"
                    flipped = "yes"
                [[levers]]
                    block = "testmod:dial"
                    texture = "Not A Location"
                [[levers]]
                    block = "othermod:missing"
                [[levers]]
                    block = "testmod:dial"
                    positions = 3
                [[levers]]
                    block = "testmod:dial"
                    positions = 64
                [[levers]]
                    block = "testmod:tank"
                    nbtKey = "  "
                """);
        game.reloadConfig();
        // Bad:Id is dropped because a resource location cannot contain upper-case letters.
        assertEquals(List.of("minecraft:stick"), Config.WRENCHES.get());
        assertEquals(List.of("othermod:missing", "testmod:dial", "testmod:dial", "testmod:tank"),
                Config.LEVERS.get().stream().map(lever -> lever.get(Config.KEY_BLOCK)).toList());
        // Both kept dial entries name the same block, and the later one, with 64 positions, wins.
        assertEquals(64, DraggableLevers.positions(TestWorld.DIAL.defaultBlockState()));
        // The blank nbtKey is ignored, so the tank's stops come from its 0..7 level, giving 8.
        assertEquals(8, DraggableLevers.positions(TestWorld.TANK.defaultBlockState()));
        String laid = Files.readString(file);
        // The hand-written file had no marker, so the reload lays it out again and keeps the valid
        // wrench.
        assertTrue(laid.startsWith("#" + ConfigFile.MARKER));
        assertTrue(laid.contains("wrenches = [\"minecraft:stick\"]"));
    }
}
