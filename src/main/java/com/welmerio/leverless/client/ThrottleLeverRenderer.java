/*
 * Draws a throttle lever's handle as a separate model on top of the block. The block entity's
 * interpolated visual power is mapped linearly to a tilt angle. The pose is first rotated to match
 * the block's attached face and facing, and the handle is then tilted about a fixed pivot and
 * rendered with the cutout block sheet.
 */
package com.welmerio.leverless.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.welmerio.leverless.block.ThrottleLeverBlock;
import com.welmerio.leverless.block.ThrottleLeverBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * 스로틀 레버의 손잡이를 시각 출력값에 맞는 각도로 기울여 렌더링한다.
 */
public class ThrottleLeverRenderer implements BlockEntityRenderer<ThrottleLeverBlockEntity> {

    /** 손잡이만 담은 레버 본체 모델. */
    public static final ModelResourceLocation HANDLE_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("leverless", "block/throttle_lever/handle"));

    /** 손잡이 회전: 0단에서 +45°, 최대 단에서 -45°. */
    private static final float ANGLE_AT_ZERO = 45F;
    private static final float ANGLE_AT_MAX = -45F;

    /** 손잡이 회전 피벗 (블록 좌표). */
    private static final float PIVOT_X = 8F / 16F;
    /**
     * The pivot is the horizontal centre of the block, one pixel above the model's base.
     */
    private static final float PIVOT_Y = 1F / 16F;
    private static final float PIVOT_Z = 8F / 16F;

    private final Minecraft minecraft;

    public ThrottleLeverRenderer(BlockEntityRendererProvider.Context context) {
        this.minecraft = Minecraft.getInstance();
    }

    @Override
    public void render(ThrottleLeverBlockEntity throttle, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = throttle.getBlockState();
        // Reading FACE below would throw if the block at this entity were no longer a throttle
        // lever, so such states are skipped.
        if (!(state.getBlock() instanceof ThrottleLeverBlock)) {
            return;
        }
        BakedModel handle = minecraft.getModelManager().getModel(HANDLE_MODEL);
        float power = throttle.getVisualPower(partialTick);
        // Linear in power: 0 gives 45 degrees, half of MAX_POWER gives 0, and MAX_POWER gives -45.
        float angle = ANGLE_AT_ZERO + (ANGLE_AT_MAX - ANGLE_AT_ZERO) * (power / ThrottleLeverBlockEntity.MAX_POWER);
        // Floor and ceiling levers tilt in the opposite direction to wall levers.
        if (state.getValue(ThrottleLeverBlock.FACE) != AttachFace.WALL) {
            angle = -angle;
        }
        poseStack.pushPose();
        // 블록 상태에 맞는 모델 회전을 적용한 뒤, 피벗을 중심으로 손잡이를 기울인다:
        poseStack.translate(0.5F, 0.5F, 0.5F);
        // Translating to the centre and back makes this rotation turn about the middle of the
        // block instead of its corner.
        poseStack.mulPose(modelRotation(state).getRotation().getLeftRotation());
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        poseStack.translate(PIVOT_X, PIVOT_Y, PIVOT_Z);
        // The tilt is applied after the orientation, so it turns about the model's own X axis and
        // follows whichever way the block faces.
        poseStack.mulPose(Axis.XP.rotationDegrees(angle));
        poseStack.translate(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);
        // White colour multipliers leave the model untinted; light and overlay are passed through
        // from the caller.
        minecraft.getBlockRenderer().getModelRenderer().renderModel(poseStack.last(),
                bufferSource.getBuffer(Sheets.cutoutBlockSheet()), state, handle,
                1F, 1F, 1F, packedLight, packedOverlay, ModelData.EMPTY, RenderType.cutout());
        poseStack.popPose();
    }

    /**
     * 부착 면은 X축 회전, facing은 Y축 회전으로 매핑한다.
     */
    private static BlockModelRotation modelRotation(BlockState state) {
        AttachFace face = state.getValue(ThrottleLeverBlock.FACE);
        Direction facing = state.getValue(ThrottleLeverBlock.FACING);
        // For example, a wall lever facing east maps to x 90 and y 90, while a ceiling lever
        // facing east maps to x 180 and y 270.
        int x = switch (face) {
            case FLOOR -> 0;
            case WALL -> 90;
            case CEILING -> 180;
        };
        // Each ceiling value is the other faces' value turned by 180 degrees; NORTH falls through
        // to the default case.
        int y = switch (facing) {
            case EAST -> face == AttachFace.CEILING ? 270 : 90;
            case SOUTH -> face == AttachFace.CEILING ? 0 : 180;
            case WEST -> face == AttachFace.CEILING ? 90 : 270;
            default -> face == AttachFace.CEILING ? 180 : 0;
        };
        return BlockModelRotation.by(x, y);
    }
}
