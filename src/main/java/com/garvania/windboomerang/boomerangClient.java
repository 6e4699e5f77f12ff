/*
 * Client-only entry point that wires up the boomerang's visuals and client behaviour. The
 * constructor adds a config screen and three game-bus listeners: charge ticking, starting the
 * flight sound, and filtering the block outline. The static @SubscribeEvent methods handle setup
 * and registration, adding item model properties, the entity renderer, the trail particle
 * provider, a HUD layer above the crosshair and the item's client extensions. The outline filter
 * reads charge state from BoomerangChargeClient and applies BoomerangItem's charge-to-distance
 * rule, so a block is highlighted only when it lies within the reach of the current charge.
 */
package com.garvania.windboomerang;

import com.garvania.windboomerang.client.BoomerangChargeClient;
import com.garvania.windboomerang.client.BoomerangClientItemExtensions;
import com.garvania.windboomerang.client.FlyingBoomerangRenderer;
import com.garvania.windboomerang.client.gui.BoomerangBlockTargetIndicator;
import com.garvania.windboomerang.client.model.BoomerangChargedProperty;
import com.garvania.windboomerang.client.model.BoomerangGuiContextProperty;
import com.garvania.windboomerang.client.model.BoomerangInFlightProperty;
import com.garvania.windboomerang.client.particle.BoomerangTrailParticle;
import com.garvania.windboomerang.client.sound.BoomerangFlightSoundInstance;
import com.garvania.windboomerang.entity.FlyingBoomerangEntity;
import com.garvania.windboomerang.item.BoomerangItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@Mod(value = boomerang.MODID, dist = Dist.CLIENT)
// You can use EventBusSubscriber to automatically register all static methods in the class annotated with @SubscribeEvent
@EventBusSubscriber(modid = boomerang.MODID, value = Dist.CLIENT)
public class boomerangClient {
    public boomerangClient(ModContainer container) {
        // Allows NeoForge to create a config screen for this mod's configs.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        NeoForge.EVENT_BUS.addListener(BoomerangChargeClient::clientTick);
        NeoForge.EVENT_BUS.addListener(boomerangClient::startBoomerangFlightSound);
        NeoForge.EVENT_BUS.addListener(boomerangClient::filterBoomerangBlockOutline);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Client setup may run in parallel with other mods, and ItemProperties.register writes to
        // a shared map, so the registrations are deferred to the main thread.
        event.enqueueWork(() -> {
            // Item model overrides pick their predicates by these property ids, so renaming an id
            // here breaks the matching model JSON.
            ItemProperties.register(
                    boomerang.BOOMERANG.get(),
                    ResourceLocation.fromNamespaceAndPath(boomerang.MODID, "charged"),
                    BoomerangChargedProperty.FUNCTION);
            ItemProperties.register(
                    boomerang.BOOMERANG.get(),
                    ResourceLocation.fromNamespaceAndPath(boomerang.MODID, "in_flight"),
                    BoomerangInFlightProperty.FUNCTION);
            ItemProperties.register(
                    boomerang.BOOMERANG.get(),
                    ResourceLocation.fromNamespaceAndPath(boomerang.MODID, "gui_context"),
                    BoomerangGuiContextProperty.FUNCTION);
        });
    }

    @SubscribeEvent
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(boomerang.FLYING_BOOMERANG.get(), FlyingBoomerangRenderer::new);
    }

    @SubscribeEvent
    static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(boomerang.BOOMERANG_TRAIL.get(), BoomerangTrailParticle.Provider::new);
    }

    @SubscribeEvent
    static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Placing the layer directly above the crosshair layer makes the indicator draw on top of
        // the crosshair.
        event.registerAbove(
                VanillaGuiLayers.CROSSHAIR,
                ResourceLocation.fromNamespaceAndPath(boomerang.MODID, "boomerang_block_target_indicator"),
                new BoomerangBlockTargetIndicator());
    }

    @SubscribeEvent
    static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new BoomerangClientItemExtensions(), boomerang.BOOMERANG.get());
    }

    /**
     * This event fires for every entity that joins any level on either side. The check limits it
     * to client copies, so a new sound instance starts each time a flying boomerang is added
     * client-side, including when it comes back into tracking range.
     */
    static void startBoomerangFlightSound(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()
                && event.getEntity() instanceof FlyingBoomerangEntity flyingBoomerang) {
            Minecraft.getInstance().getSoundManager().play(
                    new BoomerangFlightSoundInstance(flyingBoomerang, false));
        }
    }

    /**
     * If no charge is in progress or there is no player, the vanilla outline is left unchanged.
     */
    private static void filterBoomerangBlockOutline(RenderHighlightEvent.Block event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!BoomerangChargeClient.isCharging() || minecraft.player == null) {
            return;
        }

        // The allowed distance comes from the current charge ticks, and the target distance is
        // measured from the player's eyes to the exact hit point.
        double allowedDistance = BoomerangItem.getBlockTargetingDistance(BoomerangChargeClient.getChargeTicks());
        double targetDistance = minecraft.player.getEyePosition().distanceTo(event.getTarget().getLocation());
        // The 0.0001 tolerance absorbs floating-point rounding. For example, with an allowed
        // distance of 10.0, a hit at 10.00005 keeps its outline while a hit at 10.001 has it
        // cancelled.
        if (targetDistance > allowedDistance + 0.0001) {
            event.setCanceled(true);
        }
    }
}
