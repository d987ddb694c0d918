/*
 * Client-side grip control for multi-stop levers: a main-hand right-click on a block with two or
 * more stops stores its position, its stop count and the player's yaw and pitch in static fields,
 * and a non-null grippedPos marks an active grip. While gripped, each camera-angle pass turns the
 * pitch moved since the last pass into a fractional stop value, snaps the view back, and sends a
 * packet only when the chosen stop changes. Each client tick eases a display value toward the last
 * sent stop and ends the grip when its conditions fail. The GUI pass draws a bar and cursor from
 * that eased value.
 */
package com.welmerio.leverless.client;

import com.welmerio.leverless.block.ThrottleLeverBlockEntity;
import com.welmerio.leverless.lever.DraggableLevers;
import com.welmerio.leverless.network.SetLeverPositionPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 레버를 잡고 시점을 위아래로 움직여 단을 바꾸는 클라이언트 조작.
 *  - 잡은 동안 매 프레임 카메라와 플레이어를 잡은 순간의 각도로 되돌리고,
 *    그 사이의 피치 변화량을 단 값으로 누적한다(ViewportEvent).
 *  - 클라 BlockEntity의 시각 목표를 드라이브해 본체 모델을 부드럽게 돌리고,
 *    단이 바뀌는 순간에만 서버로 위치를 보낸다.
 */
@EventBusSubscriber(modid = "leverless", value = Dist.CLIENT)
public final class LeverGripHandler {

    /** 전체 범위를 한 번 훑는 데 필요한 피치 각도. */
    private static final float DEGREES_PER_FULL_SWEEP = 27.0F;
    
    /** 단 수가 적어도 한 단당 최대 10도까지. */
    private static final float MAX_DEGREES_PER_STOP = 10.0F;
    
    /** 단 수가 많아도 한 단당 최소 1.5도까지. */
    private static final float MIN_DEGREES_PER_STOP = 1.5F;
    
    /** 단 경계 지터 방지용 히스테리시스 (0~1). */
    private static final float STOP_HYSTERESIS = 0.2F;
    
    /**
     * 레버 상태는 단 단위로 바뀌고, 표시용 값만 매 틱 이 비율로
     * 마지막 단을 향해 부드럽게 다가간다.
     */
    private static final float DISPLAY_EASING = 0.55F;
    /**
     * Squared so it compares directly with distanceToSqr, which ends the grip beyond 8 blocks from
     * the lever's centre.
     */
    private static final double MAX_GRIP_DISTANCE_SQR = 8.0 * 8.0;
    /**
     * Texture sheet size in pixels; the frame is read from u 0 and the cursor from u 24, both
     * starting at v 0.
     */
    private static final int SHEET_W = 64;
    private static final int SHEET_H = 128;
    private static final int FRAME_U = 0;
    private static final int FRAME_W = 24;
    private static final int FRAME_H = 104;
    private static final int CURSOR_U = 24;
    private static final int CURSOR_W = 24;
    private static final int CURSOR_H = 11;
    private static final int FRAME_INSET = 4;
    /**
     * The inner bar is 24 - 8 = 16 pixels wide and 104 - 8 = 96 pixels tall, and the cursor slides
     * within it.
     */
    private static final int BAR_W = FRAME_W - 2 * FRAME_INSET;
    private static final int BAR_H = FRAME_H - 2 * FRAME_INSET;

    /**
     * Null whenever nothing is gripped; each event handler returns early on null.
     */
    private static BlockPos grippedPos;
    private static int positions;
    private static float lockedYRot;
    private static float lockedXRot;
    private static float analogValue; // 각도에서 도출된 부드러운 단 값
    private static float animatedValue; // 본체 모델용, 부드럽게 기어감
    /**
     * Holds animatedValue from before the latest tick, so the GUI can interpolate between the two.
     */
    private static float lastAnimatedValue;
    private static int sentPosition; // 서버로 보낸 마지막 단
    /**
     * When set, both the pitch travel and the on-screen cursor are reversed.
     */
    private static boolean flipped;
    private static ResourceLocation texture = DraggableLevers.DEFAULT_TEXTURE;

    private LeverGripHandler() {
        
    }

    /** 클라이언트에서 주 손으로 다단 레버를 우클릭하면 잡기를 시작한다(렌치를 든 경우 제외). */
    @SubscribeEvent(priority = EventPriority.HIGH)
    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Ignores the server-side and off-hand events, so one click starts one grip.
        if (!event.getLevel().isClientSide || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (DraggableLevers.isWrench(event.getItemStack())) {
            return;
        }
        BlockPos pos = event.getPos();
        BlockState state = event.getLevel().getBlockState(pos);
        int stops = DraggableLevers.positions(state);
        // Blocks with fewer than two stops are not handled, and this keeps positions - 1 at least
        // 1 for the divisions made later.
        if (stops < 2) {
            return;
        }
        flipped = DraggableLevers.isFlipped(state);
        texture = DraggableLevers.texture(state);
        startGrip(event.getEntity().getYRot(), event.getEntity().getXRot(), pos, stops,
                DraggableLevers.currentPosition(event.getLevel(), pos, state, stops));
    }

    private static void startGrip(float yRot, float xRot, BlockPos pos, int stops, int position) {
        // Right-clicking the same lever again keeps the existing grip and its locked angles
        // instead of resetting them.
        if (pos.equals(grippedPos)) {
            return; // 이미 잡고 있는 레버면 무시
        }
        // Ends any previous grip first, so that lever's block entity stops being driven by it.
        releaseGrip();
        grippedPos = pos.immutable();
        positions = stops;
        setHandleGripped(pos, true);
        lockedYRot = yRot;
        lockedXRot = xRot;
        // All four values start at the lever's current stop, so the display does not jump and no
        // packet is sent until the angle moves by a stop.
        analogValue = position;
        animatedValue = position;
        lastAnimatedValue = position;
        sentPosition = position;
    }

    private static void releaseGrip() {
        if (grippedPos == null) {
            return;
        }
        setHandleGripped(grippedPos, false);
        grippedPos = null;
    }

    private static void setHandleGripped(BlockPos pos, boolean gripped) {
        if (pos != null && Minecraft.getInstance().level != null
                && Minecraft.getInstance().level.getBlockEntity(pos) instanceof ThrottleLeverBlockEntity throttle) {
            throttle.setVisualDrivenByGrip(gripped);
        }
    }

    public static boolean isGripping() {
        return grippedPos != null;
    }

    /** 표시 값을 갱신하고, 사용 키를 놓거나 화면이 열리거나 멀어지거나 레버가 사라지면 잡기를 푼다. */
    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        if (grippedPos == null) {
            return;
        }
        lastAnimatedValue = animatedValue;
        // Closes 55% of the remaining gap each tick: going from 0 toward stop 3 it reads 1.65,
        // then 2.39, then 2.73.
        animatedValue += (sentPosition - animatedValue) * DISPLAY_EASING;
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Holding the use key keeps the grip; releasing it, opening a screen, moving past the
        // distance limit or the block losing its multi-stop state all release it.
        if (player == null || minecraft.level == null || minecraft.screen != null || !minecraft.options.keyUse.isDown()
                || player.distanceToSqr(grippedPos.getCenter()) > MAX_GRIP_DISTANCE_SQR
                || DraggableLevers.positions(minecraft.level.getBlockState(grippedPos)) < 2) {
            releaseGrip();
        }
    }

    /** 잡힌 동안의 시점 변화를 단 값으로 바꾸고, 시점은 잡은 순간의 각도로 되돌린다. */
    @SubscribeEvent
    static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (grippedPos == null) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        // Because the pitch is reset to lockedXRot below, this signed, wrapped difference is only
        // the mouse movement since the previous pass.
        float pitchDelta = Mth.degreesDifference(lockedXRot, player.getXRot());
        // With 4 stops each stop takes 9 degrees, so 4.5 degrees of pitch moves the value by half
        // a stop.
        float travel = pitchDelta / degreesPerStop();
        // Clamping keeps the value from piling up past either end stop, so reversing direction
        // takes effect at once.
        analogValue = Mth.clamp(analogValue + (flipped ? -travel : travel), 0F, positions - 1);
        player.setYRot(lockedYRot);
        player.setXRot(lockedXRot);
        // The previous-frame rotations are overwritten too; otherwise rendering would still
        // interpolate from the angle the mouse produced.
        player.yRotO = lockedYRot;
        player.xRotO = lockedXRot;
        player.setYHeadRot(lockedYRot);
        player.yHeadRotO = lockedYRot;
        event.setYaw(lockedYRot);
        event.setPitch(lockedXRot);
        // 시각 목표는 마지막으로 보낸 단을 따라간다:
        if (Minecraft.getInstance().level != null
                && Minecraft.getInstance().level.getBlockEntity(grippedPos) instanceof ThrottleLeverBlockEntity throttle) {
            // Scales the last sent stop into the block entity's power range: stop 1 of 4 gives
            // MAX_POWER / 3.
            throttle.setVisualTarget((float) sentPosition / (positions - 1) * ThrottleLeverBlockEntity.MAX_POWER);
        }
        int position = stopFor(analogValue);
        if (position != sentPosition) {
            sentPosition = position;
            // The server is told only when the stop changes, not on every frame.
            PacketDistributor.sendToServer(new SetLeverPositionPayload(grippedPos, position));
        }
    }

    private static float degreesPerStop() {
        // Spreads a full sweep over the gaps between stops within the limits: 4 stops give 27 / 3
        // = 9 degrees, 2 stops give 27 clamped to 10, and 30 stops give about 0.93, raised to 1.5.
        return Mth.clamp(DEGREES_PER_FULL_SWEEP / (positions - 1), MIN_DEGREES_PER_STOP, MAX_DEGREES_PER_STOP);
    }

    /** 단을 바꾸려면 단 경계를 히스테리시스만큼 더 넘어야 한다 — 데드존. */
    private static int stopFor(float value) {
        int rounded = Math.round(value);
        // With sentPosition 2, a value of 2.6 rounds to 3 but is only 0.6 away, under 0.7, so the
        // stop stays 2; a value of 2.75 switches to 3.
        if (rounded != sentPosition && Math.abs(value - sentPosition) < 0.5F + STOP_HYSTERESIS) {
            return sentPosition;
        }
        return Mth.clamp(rounded, 0, positions - 1);
    }

    /** 잡은 동안 화면 오른쪽에 막대와 커서, 레버가 내보내는 신호 세기를 그린다. */
    @SubscribeEvent
    static void onRenderGui(RenderGuiEvent.Post event) {
        if (grippedPos == null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        // At least 1 because a grip always has two or more stops, so the division below never
        // divides by zero.
        int top = positions - 1;
        // 표시 값을 틱 부분 보간으로 따라감:
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Interpolates between the last two tick values by the frame's partial tick, so the cursor
        // moves smoothly between ticks.
        float eased = Mth.clamp(Mth.lerp(partialTick, lastAnimatedValue, animatedValue), 0F, top);
        float cursorFraction = eased / top;
        if (flipped) {
            cursorFraction = 1F - cursorFraction;
        }
        GuiGraphics guiGraphics = event.getGuiGraphics();
        // The frame sits 30 pixels right of the screen centre and is centred vertically.
        int frameLeft = guiGraphics.guiWidth() / 2 + 30;
        int frameTop = (guiGraphics.guiHeight() - FRAME_H) / 2;
        int left = frameLeft + FRAME_INSET;
        int barTop = frameTop + FRAME_INSET;
        guiGraphics.blit(texture, frameLeft, frameTop, FRAME_U, 0, FRAME_W, FRAME_H, SHEET_W, SHEET_H);
        // The cursor travels BAR_H - CURSOR_H = 85 pixels; a fraction of 0 puts it at the top of
        // the bar and 1 at the bottom.
        int cursorTop = barTop + Math.round((BAR_H - CURSOR_H) * cursorFraction);
        guiGraphics.blit(texture, frameLeft, cursorTop, CURSOR_U, 0, CURSOR_W, CURSOR_H, SHEET_W, SHEET_H);
        // The label shows the strongest signal over all six faces, centred on the bar and drawn
        // inside the cursor.
        guiGraphics.drawCenteredString(minecraft.font, String.valueOf(emittedSignal(minecraft.level, grippedPos)),
                left + BAR_W / 2, cursorTop + 2, 0xFFEDE6DA);
    }

    private static int emittedSignal(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        int signal = 0;
        // Takes the maximum because the block may emit different strengths toward different sides.
        for (Direction direction : Direction.values()) {
            signal = Math.max(signal, state.getSignal(level, pos, direction));
        }
        return signal;
    }
}
