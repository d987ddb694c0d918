/*
 * Carries the block position of a dragged lever and an integer drag position from client to
 * server. The handler runs on the main thread and drops the request if the block is not loaded or
 * its center is more than eight blocks from the player. Otherwise it hands the level, position,
 * value and player to DraggableLevers.apply.
 */
package com.welmerio.leverless.network;

import com.welmerio.leverless.lever.DraggableLevers;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 클라이언트가 드래그 중인 레버 위치를 서버로 전달한다. */
public record SetLeverPositionPayload(BlockPos pos, int position) implements CustomPacketPayload {

	/**
	 * Compared against a squared distance, so 64 means a radius of 8 blocks.
	 */
	private static final double MAX_DISTANCE_SQR = 64.0;

	public static final CustomPacketPayload.Type<SetLeverPositionPayload> TYPE =
			new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("leverless", "set_lever_position"));

	/**
	 * Writes the block position, then the value as a VarInt.
	 */
	public static final StreamCodec<ByteBuf, SetLeverPositionPayload> STREAM_CODEC = StreamCodec.composite(
			BlockPos.STREAM_CODEC, SetLeverPositionPayload::pos,
			ByteBufCodecs.VAR_INT, SetLeverPositionPayload::position,
			SetLeverPositionPayload::new
	);

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(SetLeverPositionPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			Player player = context.player();
			Level level = player.level();
			// 로드 확인 + 너무 먼 레버 무시
			if (!level.isLoaded(payload.pos()) || player.distanceToSqr(payload.pos().getCenter()) > MAX_DISTANCE_SQR) {
				return;
			}
			// The drag value is passed on without a range check here.
			DraggableLevers.apply(level, payload.pos(), payload.position(), player);
		});
	}
}
