// Stand-in for Minecraft's ModelBlockRenderer: records the pose and model of each render instead of drawing it.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.joml.Matrix4f;

public class ModelBlockRenderer {
    public record Rendered(Matrix4f pose, BakedModel model) {}

    public final List<Rendered> rendered = new ArrayList<>();

    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
            float red, float green, float blue, int packedLight, int packedOverlay, ModelData modelData, RenderType renderType) {
        // Copies the pose, keeps the model and ignores every other argument, whereas the game's
        // renderer writes quads to the consumer.
        rendered.add(new Rendered(new Matrix4f(pose.pose()), model));
    }
}
