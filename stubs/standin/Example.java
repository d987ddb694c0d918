// The README's example: plays the host's part, starting the game with the mod and trying each of its jobs once.
package standin;

import com.welmerio.leverless.LeverLess;
import com.welmerio.leverless.block.ThrottleLeverBlockEntity;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Starts the game in the given or a temporary folder and drags a throttle lever and a vanilla
 * lever, printing signals and HUD draws. It then adds a stick to the config's wrenches, reloads,
 * and prints the throttle lever's state after a stick use.
 */
public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        Path folder = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("leverless");
        Game game = Game.start(folder);
        System.out.println("Started in " + folder + "; config at " + game.mod.getConfigs().get(0).getFullPath());

        BlockPos throttle = new BlockPos(0, 64, 2);
        game.setBlock(throttle, LeverLess.THROTTLE_LEVER.get().defaultBlockState());
        game.use(throttle);
        game.turn(9);
        game.frame(0);
        ThrottleLeverBlockEntity lever = (ThrottleLeverBlockEntity) game.serverLevel().getBlockEntity(throttle);
        System.out.println("Throttle lever dragged 9 degrees: power " + lever.getPower() + ", signal " + Game.signal(game.serverLevel(), throttle));
        game.tick();
        game.frame(1);
        game.gui.blits.forEach(blit -> System.out.println("  HUD blit " + blit));
        System.out.println("  HUD text " + game.gui.strings);
        game.release();
        game.tick();

        BlockPos vanilla = new BlockPos(2, 64, 2);
        game.setBlock(vanilla, BuiltInRegistries.BLOCK.get(ResourceLocation.parse("lever")).defaultBlockState());
        game.use(vanilla);
        game.turn(8);
        game.frame(0);
        System.out.println("Vanilla lever dragged 8 degrees: powered " + game.serverLevel().getBlockState(vanilla).getValue(BlockStateProperties.POWERED)
                + ", signal " + Game.signal(game.serverLevel(), vanilla));
        game.release();
        game.tick();

        Path config = game.mod.getConfigs().get(0).getFullPath();
        Files.writeString(config, Files.readString(config).replace("wrenches = [", "wrenches = [\"minecraft:stick\", "));
        game.reloadConfig();
        game.hold(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("stick"))));
        game.use(throttle);
        game.release();
        System.out.println("Throttle lever after a stick (configured as a wrench): inverted " + lever.isInverted()
                + ", signal " + Game.signal(game.serverLevel(), throttle) + " on the server, "
                + Game.signal(game.clientLevel(), throttle) + " on the client");
    }
}
