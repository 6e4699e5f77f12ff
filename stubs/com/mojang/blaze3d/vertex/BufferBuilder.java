// Stand-in for Mojang's BufferBuilder: records each vertex as {x, y, z, u, v, colour, normal x, y, z}.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public final List<double[]> vertices = new ArrayList<>();

    private VertexConsumer set(int index, double... values) {
        System.arraycopy(values, 0, vertices.get(vertices.size() - 1), index, values.length);
        return this;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices.add(new double[9]);
        return set(0, x, y, z);
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return set(3, u, v);
    }

    @Override
    public VertexConsumer setColor(int color) {
        return set(5, color);
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return set(6, x, y, z);
    }

    /**
     * This stub drops overlay and light; Minecraft's BufferBuilder writes them into vertices whose
     * format holds them.
     */
    @Override
    public VertexConsumer setOverlay(int overlay) {
        return this;
    }

    @Override
    public VertexConsumer setLight(int light) {
        return this;
    }
}
