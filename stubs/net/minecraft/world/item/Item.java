// Stand-in for Minecraft's Item: its properties and the hooks the mod overrides, with plain defaults.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class Item {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    public Rarity getRarity() {
        return properties.rarity;
    }

    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        return properties.attributes;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int ticksRemaining) {
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    public void onStopUsing(ItemStack stack, LivingEntity entity, int count) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.NONE;
    }

    public boolean isEnchantable(ItemStack stack) {
        return false;
    }

    public int getEnchantmentValue(ItemStack stack) {
        return getEnchantmentValue();
    }

    @Deprecated
    public int getEnchantmentValue() {
        return 0;
    }

    public boolean isBarVisible(ItemStack stack) {
        return false;
    }

    public int getBarWidth(ItemStack stack) {
        // Always a full bar, where Minecraft scales it by the stack's remaining durability.
        return 13;
    }

    public int getBarColor(ItemStack stack) {
        // Always white, where Minecraft shades it from green to red by durability.
        return 0xFFFFFF;
    }

    public static class Properties {
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;
        private ItemAttributeModifiers attributes = ItemAttributeModifiers.EMPTY;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties attributes(ItemAttributeModifiers attributes) {
            this.attributes = attributes;
            return this;
        }
    }
}
