// Stand-in for Minecraft's EntityType: a factory and default size for one kind of entity.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = Builder.<Player>of(null, MobCategory.MISC).sized(0.6F, 1.8F).build("player");
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(null, MobCategory.MISC).sized(0.25F, 0.25F).build("item");
    public static final EntityType<Zombie> ZOMBIE = Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build("zombie");
    public static final EntityType<Breeze> BREEZE = Builder.of(Breeze::new, MobCategory.MONSTER).sized(0.6F, 1.77F).build("breeze");

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is dropped here, unlike Minecraft, whose EntityType keeps it and reports it
         * through getCategory.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        /** Tracking is not modelled: every entity is sent to the client every tick. */
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, dimensions);
        }
    }
}
