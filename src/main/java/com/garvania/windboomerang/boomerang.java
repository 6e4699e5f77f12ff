/*
 * Registers the mod's content with NeoForge deferred registers: a trail particle type, the
 * boomerang item, the flying boomerang entity type, a recharge recipe serializer and six sound
 * events. Static fields create the registers and queue each entry when the class loads. The
 * constructor then attaches every register to the mod event bus so the queued entries are created
 * during the registry events, and it also hooks network registration, creative-tab filling and the
 * common config. Holders such as BOOMERANG may only be read with get() after registration, as
 * addCreative does.
 */
package com.garvania.windboomerang;

import com.mojang.logging.LogUtils;
import com.garvania.windboomerang.entity.FlyingBoomerangEntity;
import com.garvania.windboomerang.item.BoomerangItem;
import com.garvania.windboomerang.item.BoomerangRechargeRecipe;
import com.garvania.windboomerang.network.BoomerangNetwork;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(boomerang.MODID)
public class boomerang {
    /**
     * Every registry id and resource location below is built in this namespace, so changing it
     * renames all of the mod's content.
     */
    public static final String MODID = "windboomerang";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The registers must be declared above the holder fields, because static initializers run in
     * textual order and a register() call on a still-null register field would throw a
     * NullPointerException.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(
            Registries.ENTITY_TYPE,
            MODID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(
            Registries.SOUND_EVENT,
            MODID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(
            Registries.RECIPE_SERIALIZER,
            MODID);
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(
            Registries.PARTICLE_TYPE,
            MODID);

    /**
     * The false argument is the overrideLimiter flag, so trail particles stay subject to the
     * client's particle-amount setting.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BOOMERANG_TRAIL = PARTICLE_TYPES.register(
            "boomerang_trail",
            () -> new SimpleParticleType(false));

    /**
     * stacksTo(1) keeps every boomerang in its own slot. The attack damage modifier adds 0. With
     * the player's base attack speed of 4.0, the -2 modifier leaves 2.0, which is a full-strength
     * swing every 10 ticks. Both modifier ids must stay unique so that they do not replace other
     * modifiers.
     */
    public static final DeferredItem<BoomerangItem> BOOMERANG = ITEMS.registerItem(
            "boomerang",
            props -> new BoomerangItem(props
                    .stacksTo(1)
                    .rarity(Rarity.RARE)
                    // Attribute lines are kept out of the tooltip
                    .attributes(ItemAttributeModifiers.builder()
                        .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                            ResourceLocation.fromNamespaceAndPath(MODID, "boomerang_attack_damage"),
                            0d,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                        .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                            ResourceLocation.fromNamespaceAndPath(MODID, "boomerang_attack_speed"),
                            -2d,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                        .build()
                        .withTooltip(false))));

    /**
     * HITBOX_SIZE sets both the width and the height, so the hitbox is a square column. The
     * tracking range is 8 chunks (128 blocks), and updateInterval(1) sends position updates every
     * tick so that the fast-moving entity stays smooth on clients.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FlyingBoomerangEntity>> FLYING_BOOMERANG = ENTITIES.register(
            "flying_boomerang",
            () -> EntityType.Builder
                    .<FlyingBoomerangEntity>of(FlyingBoomerangEntity::new, MobCategory.MISC)
                    .sized(FlyingBoomerangEntity.HITBOX_SIZE, FlyingBoomerangEntity.HITBOX_SIZE)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build(ResourceLocation.fromNamespaceAndPath(MODID, "flying_boomerang").toString()));

    /**
     * The serializer builds the recipe through its constructor and reads no extra data.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<BoomerangRechargeRecipe>> BOOMERANG_RECHARGE = RECIPE_SERIALIZERS.register(
            "boomerang_recharge",
            () -> new SimpleCraftingRecipeSerializer<>(BoomerangRechargeRecipe::new));

    /**
     * These calls rely on SOUND_EVENTS having been assigned further up, because registerSound uses
     * it during static initialization.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOMERANG_THROW = registerSound("boomerang_throw");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOMERANG_FLIGHT = registerSound("boomerang_flight");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOMERANG_RICOCHET = registerSound("boomerang_ricochet");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOMERANG_POST_RICOCHET_FLIGHT = registerSound("boomerang_post_ricochet_flight");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOMERANG_CATCH = registerSound("boomerang_catch");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOMERANG_FULL_CHARGE = registerSound("boomerang_full_charge");

    /**
     * NeoForge injects the mod bus and container. The registers have to be attached here, during
     * construction, before the registry events fire.
     */
    public boomerang(IEventBus modEventBus, ModContainer modContainer) {
        ITEMS.register(modEventBus);
        ENTITIES.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);
        PARTICLE_TYPES.register(modEventBus);
        // The parameter type of BoomerangNetwork::register decides which mod-bus event it
        // receives.
        modEventBus.addListener(BoomerangNetwork::register);
        modEventBus.addListener(this::addCreative);

        // A COMMON config is loaded on both the client and the server.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * With a variable-range event, the audible distance grows with volume: it is 16 blocks at
     * volume 1 or below and 16 times the volume above that.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> registerSound(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Comparing with == works because ResourceKey instances are interned, so the boomerang is
        // added only to the combat tab.
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(BOOMERANG.get());
        }
    }
}
