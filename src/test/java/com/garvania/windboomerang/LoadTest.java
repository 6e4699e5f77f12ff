/*
 * Checks that loading the mod registered what it needs on both sides and that its config screen
 * opens. The common test looks each entry up in the built-in registries and in the test launcher's
 * records, then posts an anvil event to see that game-bus subscribers answer. The client test
 * reads item properties, the renderer and particle factories, the GUI layer order, the client item
 * extensions and the config screen factory.
 */
package com.garvania.windboomerang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvania.windboomerang.client.BoomerangClientItemExtensions;
import com.garvania.windboomerang.client.FlyingBoomerangRenderer;
import com.garvania.windboomerang.client.particle.BoomerangTrailParticle;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class LoadTest extends WorldTest {
    @Test
    void commonSideRegistersEverything() {
        Item item = BuiltInRegistries.ITEM.get(id("boomerang"));
        assertSame(boomerang.BOOMERANG.get(), item);
        // The boomerang does not stack and has rare rarity.
        assertEquals(1, item.getDefaultMaxStackSize());
        assertEquals(Rarity.RARE, item.getRarity());
        ItemAttributeModifiers modifiers = item.getDefaultAttributeModifiers();
        assertFalse(modifiers.showInTooltip());
        // Its two attribute modifiers have amounts 0.0 and -2.0, both apply to the main hand, and
        // neither shows in the tooltip.
        assertEquals(List.of(0.0, -2.0), modifiers.modifiers().stream().map(e -> e.modifier().amount()).toList());
        assertTrue(modifiers.modifiers().stream().allMatch(e -> e.slot() == EquipmentSlotGroup.MAINHAND));
        // The flying entity's box is 1.025 blocks wide and 1.025 blocks high.
        assertEquals(EntityDimensions.scalable(1.025F, 1.025F), BuiltInRegistries.ENTITY_TYPE.get(id("flying_boomerang")).getDimensions());
        // Each of the six sounds is registered under boomerang_ plus its name and carries that
        // same location.
        for (String sound : List.of("throw", "flight", "ricochet", "post_ricochet_flight", "catch", "full_charge")) {
            assertEquals(id("boomerang_" + sound), BuiltInRegistries.SOUND_EVENT.get(id("boomerang_" + sound)).getLocation());
        }
        assertSame(boomerang.BOOMERANG_RECHARGE.get(), BuiltInRegistries.RECIPE_SERIALIZER.get(id("boomerang_recharge")));
        assertSame(boomerang.BOOMERANG_TRAIL.get(), BuiltInRegistries.PARTICLE_TYPE.get(id("boomerang_trail")));
        assertTrue(PayloadRegistrar.TO_SERVER.containsKey(id("boomerang_charge")));
        assertSame(Config.SPEC, Launcher.container.getConfigs().get(ModConfig.Type.COMMON).getSpec());
        // The boomerang appears once in the combat tab and in no other tab.
        Launcher.TAB_CONTENTS.forEach((tab, items) -> assertEquals(tab == CreativeModeTabs.COMBAT ? 1 : 0, items.stream().filter(s -> s.is(item)).count()));
        // The game-bus subscribers answer their events.
        AnvilUpdateEvent anvil = new AnvilUpdateEvent(boomerangWith(50), new ItemStack(Items.WIND_CHARGE), player());
        assertFalse(NeoForge.EVENT_BUS.post(anvil).getOutput().isEmpty());
        // The recharge recipe must be among the loaded recipes, not only have its serializer
        // registered.
        assertNotNull(Launcher.RECIPES.stream().filter(r -> r.getSerializer() == boomerang.BOOMERANG_RECHARGE.get()).findFirst().orElse(null));
    }

    @Test
    void clientSideRegistersItsParts() {
        ItemStack stack = held();
        for (String property : List.of("charged", "in_flight", "gui_context")) {
            assertNotNull(ItemProperties.getProperty(stack, id(property)), property);
        }
        assertInstanceOf(FlyingBoomerangRenderer.class, Launcher.RENDERERS.get(boomerang.FLYING_BOOMERANG.get()).create(new EntityRendererProvider.Context()));
        assertInstanceOf(BoomerangTrailParticle.class, mc.particleEngine.createParticle(boomerang.BOOMERANG_TRAIL.get(), 0, 0, 0, 0, 0, 0));
        List<ResourceLocation> layers = Launcher.GUI_LAYERS.stream().map(Map.Entry::getKey).toList();
        // The target indicator layer is registered directly after the vanilla crosshair layer.
        assertEquals(id("boomerang_block_target_indicator"), layers.get(layers.indexOf(VanillaGuiLayers.CROSSHAIR) + 1));
        assertInstanceOf(BoomerangClientItemExtensions.class, IClientItemExtensions.of(stack));
        assertTrue(Launcher.container.getCustomExtension(IConfigScreenFactory.class).isPresent());
    }

    @Test
    void configScreenOpensWithTheCommonConfig() {
        IConfigScreenFactory factory = Launcher.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        ConfigurationScreen screen = assertInstanceOf(ConfigurationScreen.class, factory.createScreen(Launcher.container, null));
        // The screen offers exactly one config, the COMMON one, backed by Config.SPEC.
        assertEquals(List.of(ModConfig.Type.COMMON), screen.getConfigs().stream().map(ModConfig::getType).toList());
        assertSame(Config.SPEC, screen.getConfigs().iterator().next().getSpec());
    }
}
