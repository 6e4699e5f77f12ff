// Stand-in for NeoForge's RenderHighlightEvent: posted before a block outline is drawn; cancelling hides it.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderHighlightEvent extends Event implements ICancellableEvent {
    public static class Block extends RenderHighlightEvent {
        private final BlockHitResult target;

        public Block(BlockHitResult target) {
            this.target = target;
        }

        public BlockHitResult getTarget() {
            return target;
        }
    }
}
