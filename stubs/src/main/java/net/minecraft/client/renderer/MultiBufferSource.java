// Stand-in for net.minecraft.client.renderer.MultiBufferSource: where renderers draw. BufferSource records every
// block, item and vertex drawn, with the pose it was drawn in.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** One drawn thing: "block" with its BlockState, "item" with its ItemStack, or "vertex" with its RenderType. */
    record Drawn(String kind, Object subject, Matrix4f pose) {
        public Vector3f position() {
            return pose.getTranslation(new Vector3f());
        }

        public Vector3f scale() {
            return pose.getScale(new Vector3f());
        }

        @Override
        public String toString() {
            return kind + " " + subject + " at " + position().toString(java.text.NumberFormat.getInstance()) + " scale " + scale().x;
        }
    }

    class BufferSource implements MultiBufferSource {
        private final List<Drawn> drawn = new ArrayList<>();

        public List<Drawn> getDrawn() {
            return drawn;
        }

        public void record(String kind, Object subject, PoseStack.Pose pose) {
            drawn.add(new Drawn(kind, subject, new Matrix4f(pose.pose())));
        }

        public VertexConsumer getBuffer(RenderType renderType) {
            return new VertexConsumer() {
                public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                    drawn.add(new Drawn("vertex", renderType, new Matrix4f(pose.pose()).translate(x, y, z)));
                    return this;
                }

                // Colour, UV, light and normal are dropped, so only vertex positions are recorded;
                // a real consumer writes each into the vertex being built.
                public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    return this;
                }

                public VertexConsumer setUv(float u, float v) {
                    return this;
                }

                public VertexConsumer setLight(int packedLight) {
                    return this;
                }

                public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
                    return this;
                }
            };
        }
    }
}
