// Stand-in for the NeoForge loader: finds the mod by its mods.toml, constructs its @Mod classes,
// subscribes its @EventBusSubscriber classes and posts the loading events, once a process.
package standin;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Loader {
    private static ModContainer container;

    private Loader() {}

    /** Loads the mod on the first call; each call loads its configs from the game folder. */
    public static ModContainer load(Dist dist, Path gameFolder) throws Exception {
        boolean first = container == null;
        if (first) construct(dist);
        for (ModConfig config : container.getConfigs()) config.load(gameFolder.resolve("config"), false);
        if (first) registerNetworkAndClient(dist, container.getEventBus());
        return container;
    }

    private static void construct(Dist dist) throws Exception {
        URL modsToml = Loader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        List<UnmodifiableConfig> mods = new TomlParser().parse(modsToml).get("mods");
        // Only the first mod listed is loaded; FML loads each mod the file names.
        String modId = mods.get(0).get("modId");
        // Path.of works here for a class folder, but a jar URL would need an open zip file system,
        // whereas FML also loads mods from jars.
        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Class<?>> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(file -> file.toString().endsWith(".class")).<Class<?>>map(file -> {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                try {
                    return Class.forName(name.substring(0, name.length() - ".class".length()), false, Loader.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }).toList();
        }
        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer(modId, modBus);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(modId) || !Arrays.asList(mod.dist()).contains(dist)) continue;
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] arguments = Arrays.stream(constructor.getParameterTypes())
                    .map(parameter -> parameter == IEventBus.class ? modBus : parameter == Dist.class ? dist : container).toArray();
            constructor.newInstance(arguments);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modId) || !Arrays.asList(subscriber.value()).contains(dist)) continue;
            for (Method method : type.getDeclaredMethods()) {
                SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                if (subscribe == null || !Modifier.isStatic(method.getModifiers())) continue;
                @SuppressWarnings("unchecked")
                Class<Event> event = (Class<Event>) method.getParameterTypes()[0];
                method.setAccessible(true);
                (IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS)
                        .addListener(subscribe.priority(), subscribe.receiveCanceled(), event, posted -> invoke(method, posted));
            }
        }
        // RegisterEvent comes only for these three registries; NeoForge posts one for every
        // registry, so entries of other registries are never made here.
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK_ENTITY_TYPE));
    }

    private static void registerNetworkAndClient(Dist dist, IEventBus modBus) {
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            Minecraft minecraft = Minecraft.getInstance();
            modBus.post(new EntityRenderersEvent.RegisterRenderers()).providers.forEach((type, provider) ->
                    minecraft.blockEntityRenderers.put(type, provider.create(new BlockEntityRendererProvider.Context())));
            minecraft.getModelManager().load(modBus.post(new ModelEvent.RegisterAdditional()).models);
        }
    }

    private static void invoke(Method method, Event event) {
        try {
            method.invoke(null, event);
        } catch (ReflectiveOperationException e) {
            throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e);
        }
    }
}
