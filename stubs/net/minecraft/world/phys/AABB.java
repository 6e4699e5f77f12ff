// Stand-in for Minecraft's AABB: an axis-aligned box with the growth, containment and segment clip the mod uses.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public AABB inflate(double d) {
        return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
    }

    public AABB expandTowards(Vec3 v) {
        return new AABB(minX + Math.min(0, v.x), minY + Math.min(0, v.y), minZ + Math.min(0, v.z),
                maxX + Math.max(0, v.x), maxY + Math.max(0, v.y), maxZ + Math.max(0, v.z));
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public boolean contains(Vec3 v) {
        return v.x >= minX && v.x < maxX && v.y >= minY && v.y < maxY && v.z >= minZ && v.z < maxZ;
    }

    /** The point where the segment enters the box; empty when it misses or starts inside. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] best = {1.0};
        return entryFace(from, to, best) == null ? Optional.empty() : Optional.of(from.add(to.subtract(from).scale(best[0])));
    }

    /**
     * The boxes are taken in world coordinates here; Minecraft gives them relative to pos and
     * moves each one by pos.
     */
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] best = {1.0};
        Direction face = null;
        for (AABB box : boxes) {
            Direction hit = box.entryFace(from, to, best);
            face = hit == null ? face : hit;
        }
        return face == null ? null : new BlockHitResult(from.add(to.subtract(from).scale(best[0])), face, pos, false);
    }

    private Direction entryFace(Vec3 from, Vec3 to, double[] best) {
        double[] f = {from.x, from.y, from.z};
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] lo = {minX, minY, minZ};
        double[] hi = {maxX, maxY, maxZ};
        Direction[] entering = {Direction.WEST, Direction.DOWN, Direction.NORTH};
        Direction[] leaving = {Direction.EAST, Direction.UP, Direction.SOUTH};
        Direction face = null;
        for (int a = 0; a < 3; a++) {
            if (Math.abs(d[a]) < 1.0E-7) {
                continue;
            }
            double t = ((d[a] > 0 ? lo[a] : hi[a]) - f[a]) / d[a];
            if (t < 0 || t > best[0]) {
                continue;
            }
            boolean within = true;
            for (int b = 0; b < 3; b++) {
                double c = f[b] + d[b] * t;
                within &= b == a || (c >= lo[b] - 1.0E-7 && c <= hi[b] + 1.0E-7);
            }
            if (within) {
                best[0] = t;
                face = d[a] > 0 ? entering[a] : leaving[a];
            }
        }
        return face;
    }
}
