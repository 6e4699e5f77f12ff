// Stand-in for Minecraft's LivingEntity: health and damage.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    /**
     * Subtracts the full amount with no armor, invulnerability ticks or death handling, unlike
     * Minecraft's hurt.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive()) {
            return false;
        }
        health -= amount;
        return true;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return true;
    }
}
