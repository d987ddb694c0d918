/*
 * Registers both lever payloads and resends the full inversion list to a player on login,
 * dimension change and respawn. All three events go through sendInversions, which reads
 * LeverInversionData for the player's current server level. The client therefore always gets the
 * set that belongs to the level it is now in.
 */
package com.welmerio.leverless.network;

import com.welmerio.leverless.lever.LeverInversionData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** 페이로드 등록 + 접속/차원 이동 시 전체 전송. */
@EventBusSubscriber(modid = "leverless")
public final class LeverLessNetwork {

	private LeverLessNetwork() {}

	@SubscribeEvent
	static void register(RegisterPayloadHandlersEvent event) {
		// All payloads registered below share this network version string.
		PayloadRegistrar registrar = event.registrar("1");

		// Position updates travel only from client to server.
		registrar.playToServer(
				SetLeverPositionPayload.TYPE,
				SetLeverPositionPayload.STREAM_CODEC,
				SetLeverPositionPayload::handle
		);
		// Inversion state travels only from server to client.
		registrar.playToClient(
				LeverInversionPayload.TYPE,
				LeverInversionPayload.STREAM_CODEC,
				LeverInversionPayload::handle
		);
	}

	/** 접속한 플레이어에게 반전된 레버 목록을 전부 보낸다 (접속 동기화). */
	@SubscribeEvent
	static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
		sendInversions(event.getEntity());
	}

	/** 차원 이동 후에도 다시 동기화한다. */
	@SubscribeEvent
	static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		sendInversions(event.getEntity());
	}

	/** 리스폰 후에도 다시 동기화한다. */
	@SubscribeEvent
	static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		sendInversions(event.getEntity());
	}

	private static void sendInversions(Player player) {
		// The pattern checks skip any player that is not a ServerPlayer and any level that is not
		// a ServerLevel, because the stored data is read per ServerLevel.
		if (player instanceof ServerPlayer serverPlayer && serverPlayer.level() instanceof ServerLevel level) {
			// The full-list payload sets the replace flag, so positions from a previous level do
			// not linger on the client.
			PacketDistributor.sendToPlayer(serverPlayer,
					LeverInversionPayload.all(LeverInversionData.get(level).positions()));
		}
	}
}
