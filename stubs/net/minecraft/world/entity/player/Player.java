// Stand-in for Minecraft's Player: inventory, hands, item use, reach attributes and stats.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    public final Map<Stat<?>, Integer> stats = new HashMap<>();
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private boolean usingItem;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
        attributes.put(Attributes.BLOCK_INTERACTION_RANGE, new AttributeInstance(Attributes.BLOCK_INTERACTION_RANGE));
        attributes.put(Attributes.ENTITY_INTERACTION_RANGE, new AttributeInstance(Attributes.ENTITY_INTERACTION_RANGE));
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT, stack);
    }

    public ItemStack getOffhandItem() {
        return inventory.getItem(Inventory.OFFHAND_SLOT);
    }

    public void startUsingItem(InteractionHand hand) {
        usedItemHand = hand;
        usingItem = true;
    }

    public boolean isUsingItem() {
        return usingItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand;
    }

    public HumanoidArm getMainArm() {
        // Always the right arm, where Minecraft follows the player's main-hand setting.
        return HumanoidArm.RIGHT;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Only the two reach attributes exist here, so any other gives null, where a Minecraft
        // player has attack damage, attack speed and more.
        return attributes.get(attribute);
    }

    public void awardStat(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    @Override
    public float getEyeHeight() {
        return 1.62F;
    }
}
