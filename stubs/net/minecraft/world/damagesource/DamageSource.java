// Stand-in for Minecraft's DamageSource: what dealt the damage and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity getDirectEntity, Entity getEntity) {
}
