// Stand-in for NeoForge's PacketDistributor: encodes a payload with its codec into a buffer, decodes
// it and hands it to the other side's handler, between the one client and its integrated server.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_SERVER, payload, Minecraft.getInstance().getSingleplayerServer().player);
    }

    /**
     * player is ignored: each call reaches the one local client player, where NeoForge sends to
     * that player's own connection.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload) {
        for (ServerPlayer player : level.players()) sendToPlayer(player, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registered<?>> registered,
            T payload, Player receiver) {
        PayloadRegistrar.Registered<T> entry = (PayloadRegistrar.Registered<T>) registered.get(payload.type());
        if (entry == null) throw new IllegalStateException("Payload not registered for this direction: " + payload.type());
        ByteBuf buffer = Unpooled.buffer();
        entry.codec().encode(buffer, payload);
        T received = entry.codec().decode(buffer);
        entry.handler().handle(received, () -> receiver);
    }
}
