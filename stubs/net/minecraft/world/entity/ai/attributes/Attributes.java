// Stand-in for Minecraft's Attributes: the attributes the mod modifies.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    /**
     * These carry no minimum or maximum, unlike Minecraft's ranged attributes, which clamp their
     * values.
     */
    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute("attack_damage", 1.0));
    public static final Holder<Attribute> ATTACK_SPEED = Holder.direct(new Attribute("attack_speed", 4.0));
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = Holder.direct(new Attribute("block_interaction_range", 4.5));
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = Holder.direct(new Attribute("entity_interaction_range", 3.0));

    private Attributes() {
    }
}
