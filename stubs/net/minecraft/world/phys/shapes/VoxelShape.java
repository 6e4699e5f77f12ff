// Stand-in for Minecraft's VoxelShape: here a block's shape is either the full cube or empty.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape();
    public static final VoxelShape BLOCK = new VoxelShape();

    private VoxelShape() {
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }
}
