/*
 * Carries lever inversion state from server to client, either as one lever's new flag or as the
 * full list of inverted levers that replaces the client's set. The codec writes the position list,
 * then the inverted flag, then the replace flag, and decodes in that same order. On arrival,
 * handle defers to the main thread and routes to LeverInversions, calling replaceOnClient for full
 * lists and setOnClient for each position otherwise.
 */
package com.welmerio.leverless.network;

import com.welmerio.leverless.lever.LeverInversions;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 레버의 반전 상태를 클라이언트로 전달 (반전 토글 + 접속 동기화). */
public record LeverInversionPayload(List<BlockPos> positions, boolean inverted, boolean replaceAll)
		implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<LeverInversionPayload> TYPE =
			new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("leverless", "lever_inversion"));

	/**
	 * Field order here is the wire order, so reordering entries breaks decoding against peers
	 * built with the old order.
	 */
	public static final StreamCodec<ByteBuf, LeverInversionPayload> STREAM_CODEC = StreamCodec.composite(
			BlockPos.STREAM_CODEC.apply(ByteBufCodecs.list()), LeverInversionPayload::positions,
			ByteBufCodecs.BOOL, LeverInversionPayload::inverted,
			ByteBufCodecs.BOOL, LeverInversionPayload::replaceAll,
			LeverInversionPayload::new
	);

	/** 단일 레버의 반전 상태를 통지한다. */
	public static LeverInversionPayload single(BlockPos pos, boolean inverted) {
		// A single update never replaces the set, so the client's other inverted levers stay as
		// they are.
		return new LeverInversionPayload(List.of(pos), inverted, false);
	}

	/** 반전 중인 레버 전부를 전송한다 (전체 교체). */
	public static LeverInversionPayload all(List<BlockPos> positions) {
		// On the replace path handle reads only the positions, so the true passed here for
		// inverted is not used.
		return new LeverInversionPayload(positions, true, true);
	}

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(LeverInversionPayload payload, IPayloadContext context) {
		// The handler defers its work so LeverInversions is changed on the main thread instead of
		// the thread that received the packet.
		context.enqueueWork(() -> {
			if (payload.replaceAll()) {
				LeverInversions.replaceOnClient(payload.positions());
			} else {
				// Every listed position gets the same flag, and an empty list changes nothing.
				for (BlockPos pos : payload.positions()) {
					LeverInversions.setOnClient(pos, payload.inverted());
				}
			}
		});
	}
}
