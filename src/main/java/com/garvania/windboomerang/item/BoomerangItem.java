/*
 * Lets a player charge a throw of the boomerang item, launch it as a projectile and track its
 * limited charges and in-flight state on the stack's custom data. While the item is held,
 * onUseTick widens the player's block and entity reach to the distance the current charge would
 * fly, and throwCharged, onStopUsing and the clear method remove that reach again. On the server,
 * throwCharged spends a charge, stamps the stack with a fresh flight id and spawns a projectile
 * holding a one-item copy. canThrow refuses while a flight id is present, so each stack has at
 * most one flight at a time until the id is cleared.
 */
package com.garvania.windboomerang.item;

import com.garvania.windboomerang.boomerang;
import com.garvania.windboomerang.entity.FlyingBoomerangEntity;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class BoomerangItem extends Item {
    public static final int MAX_CHARGES = 90;
    public static final int RECHARGE_AMOUNT = 10;
    public static final int MIN_CHARGE_TICKS = 10;
    public static final int MAX_CHARGE_TICKS = 40;
    public static final double MIN_FLIGHT_DISTANCE = 3;
    public static final double MAX_FLIGHT_DISTANCE = 25;
    public static final float BASE_DAMAGE = 6.0F;
    private static final int BLOCK_HIGHLIGHT_LEAD_TICKS = 4;
    private static final double BLOCK_TARGETING_SAFETY_MARGIN = 0.25;
    private static final double ENTITY_TARGETING_BONUS = 0.5;
    private static final String CHARGES_TAG = "BoomerangCharges";
    private static final String FLIGHT_TAG = "BoomerangFlight";
    private static final ResourceLocation BLOCK_RANGE_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(boomerang.MODID, "boomerang_charge_block_range");
    private static final ResourceLocation ENTITY_RANGE_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(boomerang.MODID, "boomerang_charge_entity_range");
    /**
     * Shared by every instance on the client: use() writes the hand here and
     * consumePendingClientChargeHand hands it out once, then resets it to null.
     */
    private static InteractionHand pendingClientChargeHand;

    public BoomerangItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return true;
    }

    @Override
    public int getEnchantmentValue(ItemStack stack) {
        return 15;
    }

    @Override
    @Deprecated
    public int getEnchantmentValue() {
        return 15;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        ensureCharges(stack);

        // A stack with no charges left or already in flight passes, so the hand's use goes on to
        // other handling.
        if (!canThrow(stack)) {
            return InteractionResultHolder.pass(stack);
        }

        // Returns fail on both sides and never starts the use action itself; only the client
        // records the hand for consumePendingClientChargeHand.
        if (level.isClientSide()) {
            pendingClientChargeHand = hand;
        }
        return InteractionResultHolder.fail(stack);
    }

    public static InteractionHand consumePendingClientChargeHand() {
        InteractionHand hand = pendingClientChargeHand;
        pendingClientChargeHand = null;
        return hand;
    }

    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack itemStack, int ticksRemaining) {
        if (!(livingEntity instanceof Player player)) {
            return;
        }

        // usedTicks counts up from 0 because the remaining time starts at the fixed use duration
        // and falls each tick.
        int usedTicks = getUseDuration(itemStack, livingEntity) - ticksRemaining;
        double blockTargetingDistance = getBlockTargetingDistance(usedTicks);
        double entityTargetingDistance = getEntityTargetingDistance(usedTicks);
        applyInteractionRange(player, blockTargetingDistance, entityTargetingDistance);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTime) {
        if (!(entity instanceof Player player)) {
            return;
        }

        int usedTicks = getUseDuration(stack, entity) - remainingTime;
        throwCharged(player, player.getUsedItemHand(), usedTicks);
    }

    public static boolean throwCharged(Player player, InteractionHand hand, int usedTicks) {
        Level level = player.level();
        ItemStack stack = player.getItemInHand(hand);
        // Cleared before any check, so the widened reach is removed even when the throw is refused
        // below.
        clearChargeInteractionRange(player);

        if (!stack.is(boomerang.BOOMERANG.get())) {
            return false;
        }

        // A stack without the charges tag gets an explicit full count written first.
        ensureCharges(stack);
        int chargesBeforeThrow = getCharges(stack);
        if (chargesBeforeThrow <= 0 || isInFlight(stack)) {
            return false;
        }

        float charge = getChargeStrength(usedTicks);
        // The client side changes nothing here and still returns true; only the server spends the
        // charge and spawns the entity.
        if (level instanceof ServerLevel serverLevel) {
            int chargesAfterThrow = chargesBeforeThrow - 1;
            UUID flightId = UUID.randomUUID();
            setCharges(stack, chargesAfterThrow);
            // The id is stamped before the copy below, so the projectile's stack carries the same
            // id and the held stack stays marked as in flight.
            setFlightId(stack, flightId);

            ItemStack projectileStack = stack.copyWithCount(1);
            FlyingBoomerangEntity projectile = new FlyingBoomerangEntity(serverLevel, player, projectileStack, charge, flightId, hand);
            projectile.startInitialThrow(player);
            // If the world rejects the entity, the id and the original charge count are restored
            // so the throw costs nothing.
            if (!serverLevel.addFreshEntity(projectile)) {
                clearFlightId(stack);
                setCharges(stack, chargesBeforeThrow);
                return false;
            }

            // Pitch grows with charge, from 1.15 at no charge to 1.40 at full charge.
            level.playSound(null, player.blockPosition(), boomerang.BOOMERANG_THROW.get(), SoundSource.PLAYERS, 0.8F, 1.15F + charge * 0.25F);
            if (chargesAfterThrow == 0) {
                level.playSound(null, player.blockPosition(), boomerang.BOOMERANG_FULL_CHARGE.get(), SoundSource.PLAYERS, 0.85F, 1.0F);
            }
        }

        player.awardStat(Stats.ITEM_USED.get(stack.getItem()));
        return true;
    }

    @Override
    public void onStopUsing(ItemStack stack, LivingEntity entity, int count) {
        if (entity instanceof Player player) {
            clearChargeInteractionRange(player);
        }
    }

    public static boolean canThrow(ItemStack stack) {
        return !stack.isEmpty() && getCharges(stack) > 0 && !isInFlight(stack);
    }

    private static void applyInteractionRange(Player player, double desiredBlockRange, double desiredEntityRange) {
        // Largest block targeting distance: max flight distance plus projectile radius and safety margin
        double maximumBlockRange = 25.76249998807907;
        // Block reach is capped at 0 to the largest distance any charge can target, while entity
        // reach is only kept from going negative.
        double blockRange = Mth.clamp(desiredBlockRange, 0.0D, maximumBlockRange);
        double entityRange = Math.max(0.0D, desiredEntityRange);

        updateInteractionRange(player, Attributes.BLOCK_INTERACTION_RANGE, BLOCK_RANGE_MODIFIER_ID, blockRange);
        updateInteractionRange(player, Attributes.ENTITY_INTERACTION_RANGE, ENTITY_RANGE_MODIFIER_ID, entityRange);
    }

    public static void updateChargeInteractionRange(Player player, int usedTicks) {
        applyInteractionRange(player, getBlockTargetingDistance(usedTicks), getEntityTargetingDistance(usedTicks));
    }

    public static void updateChargeBlockInteractionRange(Player player, int usedTicks) {
        double maximumBlockRange = 25.76249998807907;
        double blockRange = Mth.clamp(getBlockTargetingDistance(usedTicks), 0.0D, maximumBlockRange);
        updateInteractionRange(player, Attributes.BLOCK_INTERACTION_RANGE, BLOCK_RANGE_MODIFIER_ID, blockRange);
    }

    /**
     * Removing this item's own modifier first makes getValue the reach without it, so the added
     * amount brings the total to exactly desiredRange. Example: a base of 4.5 and a desired
     * 14.7625 gives +10.2625; a small desired range gives a negative amount, so an early charge
     * can shorten reach.
     */
    private static void updateInteractionRange(Player player, Holder<Attribute> attribute, ResourceLocation modifierId, double desiredRange) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            return;
        }

        instance.removeModifier(modifierId);
        double amount = desiredRange - instance.getValue();
        instance.addOrUpdateTransientModifier(new AttributeModifier(modifierId, amount, AttributeModifier.Operation.ADD_VALUE));
    }

    public static void clearChargeInteractionRange(Player player) {
        AttributeInstance blockRange = player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE);
        if (blockRange != null) {
            blockRange.removeModifier(BLOCK_RANGE_MODIFIER_ID);
        }

        AttributeInstance entityRange = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (entityRange != null) {
            entityRange.removeModifier(ENTITY_RANGE_MODIFIER_ID);
        }
    }

    @Override
    public int getUseDuration(ItemStack itemStack, LivingEntity user) {
        // usedTicks in onUseTick and releaseUsing is this constant minus the remaining ticks.
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack itemStack) {
        return UseAnim.NONE;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar is shown only below the 90-charge maximum, so a full or untagged stack shows
        // none.
        return getCharges(stack) < MAX_CHARGES;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        int charges = getCharges(stack);
        if (charges <= 0) {
            return 0;
        }
        // Maps charges to a 13-pixel bar, rounding up and never below one pixel: 45 charges gives
        // ceil(6.5) = 7, and 1 charge still gives 1.
        return Math.max(1, (int) Math.ceil(13.0D * charges / MAX_CHARGES));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return Mth.hsvToRgb(0.5F, 0.85F, 1.0F);
    }

    public static float getChargeStrength(int useTicks) {
        // The first 10 ticks give no strength; after that it rises linearly to 1 at 40 ticks, so
        // 25 ticks gives 0.5.
        return Mth.clamp((useTicks - MIN_CHARGE_TICKS) / (float) (MAX_CHARGE_TICKS - MIN_CHARGE_TICKS), 0.0F, 1.0F);
    }

    public static double getFlightDistance(float chargeStrength) {
        // Strength 0 flies 3 blocks, 1 flies 25, and 0.5 flies 14.
        return Mth.lerp(Mth.clamp(chargeStrength, 0.0F, 1.0F), MIN_FLIGHT_DISTANCE, MAX_FLIGHT_DISTANCE);
    }

    public static double getTargetingDistance(int useTicks) {
        return getBlockTargetingDistance(useTicks);
    }

    public static double getBlockTargetingDistance(int useTicks) {
        double projectileRadius = 0.512499988079071;
        // Looks 4 ticks ahead so the highlighted block range leads the real charge, then adds
        // projectileRadius and the 0.25 margin. Example: 21 ticks reads strength at 25 ticks, 0.5,
        // giving 14 + projectileRadius + 0.25; the min caps it at the full-charge value.
        return Math.min(MAX_FLIGHT_DISTANCE + projectileRadius + BLOCK_TARGETING_SAFETY_MARGIN, getFlightDistance(getChargeStrength(useTicks + BLOCK_HIGHLIGHT_LEAD_TICKS)) + projectileRadius + BLOCK_TARGETING_SAFETY_MARGIN);
    }

    public static double getEntityTargetingDistance(int useTicks) {
        // Uses the current charge with no lead, plus 0.5: strength 0.5 gives 14.5, and the cap is
        // 25.5.
        return Math.min(MAX_FLIGHT_DISTANCE + ENTITY_TARGETING_BONUS, getFlightDistance(getChargeStrength(useTicks)) + ENTITY_TARGETING_BONUS);
    }

    public static double getInitialSideDistance(double flightDistance) {
        // Drops by one per full 7 blocks of flight, kept between 1 and 3: 3 blocks gives 3, 10
        // gives 2, 14 and 25 give 1.
        return Mth.clamp(3.0D - Math.floor(flightDistance / 7.0D), 1.0D, 3.0D);
    }

    public static float getBaseDamage(float chargeStrength) {
        // Adds a tenth of the flight distance: 6.3 at no charge, 8.5 at full charge.
        return BASE_DAMAGE + (float) getFlightDistance(chargeStrength) * 0.1F;
    }

    public static int getCharges(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A missing tag reads as a full 90 charges; stored values are clamped to 0 to 90 on read
        // as well as on write.
        return Mth.clamp(tag.contains(CHARGES_TAG) ? tag.getInt(CHARGES_TAG) : MAX_CHARGES, 0, MAX_CHARGES);
    }

    public static void setCharges(ItemStack stack, int charges) {
        // Clamping makes over-recharging stop at 90: 85 plus 10 is stored as 90.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(CHARGES_TAG, Mth.clamp(charges, 0, MAX_CHARGES)));
    }

    public static void ensureCharges(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.contains(CHARGES_TAG)) {
            setCharges(stack, MAX_CHARGES);
        }
    }

    public static void consumeCharge(ItemStack stack) {
        // Spending a charge also ends the flight, so canThrow allows the next throw if charges
        // remain.
        setCharges(stack, getCharges(stack) - 1);
        clearFlightId(stack);
    }

    public static boolean isInFlight(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains(FLIGHT_TAG);
    }

    public static void setFlightId(ItemStack stack, UUID flightId) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(FLIGHT_TAG, flightId.toString()));
    }

    public static void clearFlightId(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(FLIGHT_TAG));
    }

    public static boolean hasFlightId(ItemStack stack, UUID flightId) {
        if (stack.isEmpty() || flightId == null) {
            return false;
        }

        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Only an exact match with the stored id string counts, so a stack with no flight tag, or
        // one stamped by a different throw, gives false.
        return flightId.toString().equals(tag.contains(FLIGHT_TAG) ? tag.getString(FLIGHT_TAG) : "");
    }

}
