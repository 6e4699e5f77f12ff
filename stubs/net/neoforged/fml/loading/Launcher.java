// Stand-in for the NeoForge loader: loads the mod from its files as NeoForge does, then runs a small world of one server and one client level.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.garvania.windboomerang.item.BoomerangItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    public static final IEventBus MOD_BUS = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERERS = new HashMap<>();
    public static final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> GUI_LAYERS = new ArrayList<>(List.of(
            Map.entry(VanillaGuiLayers.CROSSHAIR, (g, d) -> { }), Map.entry(VanillaGuiLayers.HOTBAR, (g, d) -> { })));
    public static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TAB_CONTENTS = new LinkedHashMap<>();
    public static final List<CustomRecipe> RECIPES = new ArrayList<>();
    private static final Map<Entity, Entity> TRACKED = new HashMap<>();
    public static ModContainer container;
    public static ServerLevel serverLevel;
    public static Player serverPlayer;
    private static int forwardedEvents;

    private Launcher() {
    }

    /** Loads the mod once per JVM, in the order NeoForge does, as the physical client. */
    public static synchronized void load() {
        if (container != null) {
            return;
        }
        try {
            ClassLoader loader = Launcher.class.getClassLoader();
            URL toml = loader.getResource("META-INF/neoforge.mods.toml");
            String text = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8);
            String modId = tomlValue(text, "modId");
            container = new ModContainer(modId);
            new Minecraft();
            extendEnums(loader, tomlValue(text, "enumExtensions"));
            Path root = Path.of(toml.toURI()).getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                }
            }
            // The common entry class first, then the one for the client only.
            for (int sides : new int[] {2, 1}) {
                for (Class<?> type : classes) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId) && mod.dist().length == sides && List.of(mod.dist()).contains(Dist.CLIENT)) {
                        construct(type);
                    }
                }
            }
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                    subscribe(type);
                }
            }
            for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
                MOD_BUS.post(new RegisterEvent(registry));
            }
            MOD_BUS.post(new RegisterPayloadHandlersEvent());
            MOD_BUS.post(new FMLClientSetupEvent()).runEnqueuedWork();
            MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers(RENDERERS));
            MOD_BUS.post(new RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
            MOD_BUS.post(new RegisterGuiLayersEvent(GUI_LAYERS));
            MOD_BUS.post(new RegisterClientExtensionsEvent());
            for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.ALL) {
                MOD_BUS.post(new BuildCreativeModeTabContentsEvent(tab, TAB_CONTENTS.computeIfAbsent(tab, k -> new ArrayList<>())));
            }
            loadData(root);
        } catch (Exception e) {
            throw new IllegalStateException("The mod failed to load", e);
        }
    }

    private static String tomlValue(String toml, String key) {
        // Takes the first line of the form key = "value" anywhere in the file; NeoForge reads
        // mods.toml with a full TOML parser, tables included.
        Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static JsonObject readJson(Path path) throws IOException {
        try (Reader reader = Files.newBufferedReader(path)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Adds each entry of the enumExtensions file, built from the EnumProxy field it names. */
    private static void extendEnums(ClassLoader loader, String file) throws Exception {
        JsonObject json = readJson(Path.of(loader.getResource(file).toURI()));
        // Only parameters that name an EnumProxy field are handled here; NeoForge also accepts a
        // list of constants or a method.
        for (JsonElement element : json.getAsJsonArray("entries")) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject parameters = entry.getAsJsonObject("parameters");
            Field field = Class.forName(parameters.get("class").getAsString().replace('/', '.'), true, loader).getDeclaredField(parameters.get("field").getAsString());
            field.setAccessible(true);
            List<Object> arguments = new ArrayList<>(List.of(entry.get("name").getAsString()));
            arguments.addAll(((EnumProxy<?>) field.get(null)).getParameters());
            for (Constructor<?> constructor : Class.forName(entry.get("enum").getAsString().replace('/', '.'), true, loader).getDeclaredConstructors()) {
                if (constructor.getParameterCount() == arguments.size()) {
                    constructor.setAccessible(true);
                    constructor.newInstance(arguments.toArray());
                }
            }
        }
    }

    private static void construct(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        Object[] arguments = new Object[constructor.getParameterCount()];
        for (int i = 0; i < arguments.length; i++) {
            Class<?> parameter = constructor.getParameterTypes()[i];
            arguments[i] = parameter == IEventBus.class ? MOD_BUS : parameter == ModContainer.class ? container : Dist.CLIENT;
        }
        constructor.setAccessible(true);
        constructor.newInstance(arguments);
    }

    /** Each static @SubscribeEvent method goes on the bus its event belongs to. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)) {
                Class<Event> event = (Class<Event>) method.getParameterTypes()[0];
                // The priority and receiveCanceled of @SubscribeEvent are not read here, so each
                // listener gets the bus defaults; NeoForge's bus honours both.
                method.setAccessible(true);
                (IModBusEvent.class.isAssignableFrom(event) ? MOD_BUS : NeoForge.EVENT_BUS).addListener(event, e -> {
                    try {
                        method.invoke(null, e);
                    } catch (InvocationTargetException ex) {
                        throw ex.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(ex.getCause());
                    } catch (IllegalAccessException ex) {
                        throw new IllegalStateException(ex);
                    }
                });
            }
        }
    }

    /** Recipes from data/NAMESPACE/recipe, read by their serializers, and the sound ids of sounds.json. */
    private static void loadData(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                Path relative = root.relativize(file);
                // Only files directly inside data/NAMESPACE/recipe are read; Minecraft also reads
                // recipes in that folder's subfolders.
                if (relative.getNameCount() == 4 && relative.getName(0).toString().equals("data") && relative.getName(2).toString().equals("recipe")) {
                    JsonObject json = readJson(file);
                    RECIPES.add((CustomRecipe) BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString())).fromJson(json));
                } else if (relative.getNameCount() == 3 && relative.getName(0).toString().equals("assets") && relative.getName(2).toString().equals("sounds.json")) {
                    for (String sound : readJson(file).keySet()) {
                        Minecraft.getInstance().getSoundManager().knownSounds.add(ResourceLocation.fromNamespaceAndPath(relative.getName(1).toString(), sound));
                    }
                }
            }
        }
    }

    /** A fresh server and client level, each with its player at the origin holding a boomerang in the main hand. */
    public static void newWorld() {
        load();
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player = null;
        minecraft.level = null;
        // A client tick with no player drops any charge left from the last world.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        minecraft.options.keyUse.setDown(false);
        while (minecraft.options.keyUse.consumeClick()) {
            continue;
        }
        minecraft.getSoundManager().stop();
        minecraft.particleEngine.clearParticles();
        TRACKED.clear();
        forwardedEvents = 0;
        serverLevel = new ServerLevel();
        serverPlayer = new Player(serverLevel);
        serverLevel.addFreshEntity(serverPlayer);
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level);
        minecraft.level.addFreshEntity(minecraft.player);
        PacketDistributor.serverPlayer = () -> serverPlayer;
        PacketDistributor.SENT_TO_SERVER.clear();
        serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(container.getModId(), "boomerang"))));
        sync();
    }

    /** One game tick: the client, then the server, each followed by what the connection carries. */
    public static void tick() {
        sync();
        // The client and the server tick one after the other on this thread; Minecraft runs the
        // integrated server on its own thread.
        Minecraft.getInstance().tick();
        serverLevel.tick();
        sync();
    }

    /**
     * The client sends its player's position and look; the server sends its player's inventory, and
     * adds, moves, signals and removes the client's copies of the entities in its level.
     */
    private static void sync() {
        ClientLevel clientLevel = Minecraft.getInstance().level;
        LocalPlayer player = Minecraft.getInstance().player;
        // State is copied straight across in memory on every call; Minecraft sends it in packets,
        // and the client interpolates entity movement between updates.
        serverPlayer.setPos(player.position());
        serverPlayer.setYRot(player.getYRot());
        serverPlayer.setXRot(player.getXRot());
        Inventory inventory = serverPlayer.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            player.getInventory().setItem(slot, inventory.getItem(slot).copy());
        }
        player.getInventory().selected = inventory.selected;
        for (Entity entity : List.copyOf(serverLevel.getAllEntities())) {
            // Only the position is set on a new copy; Minecraft's spawn packet also carries the
            // entity's id, UUID, rotation and motion.
            Entity copy = entity instanceof Player || entity.isRemoved() || TRACKED.containsKey(entity) ? null : entity.getType().create(clientLevel);
            if (copy != null) {
                copy.setPos(entity.position());
                TRACKED.put(entity, copy);
                clientLevel.addFreshEntity(copy);
            }
        }
        for (; forwardedEvents < serverLevel.entityEvents.size(); forwardedEvents++) {
            Level.EntityEvent event = serverLevel.entityEvents.get(forwardedEvents);
            if (TRACKED.containsKey(event.entity())) {
                TRACKED.get(event.entity()).handleEntityEvent(event.event());
            }
        }
        TRACKED.forEach((entity, copy) -> {
            copy.setPos(entity.position());
            copy.setDeltaMovement(entity.getDeltaMovement());
            copy.setYRot(entity.getYRot());
            if (entity.isRemoved()) {
                copy.discard();
            }
        });
        TRACKED.keySet().removeIf(Entity::isRemoved);
    }

    /**
     * Takes the result of the crafting grid: the matching recipe's result, then ItemCraftedEvent,
     * then one item off each slot, with the recipe's remaining items put back.
     */
    public static ItemStack craft(Player player, TransientCraftingContainer grid) {
        CraftingInput input = grid.asCraftInput();
        for (CustomRecipe recipe : RECIPES) {
            if (recipe.canCraftInDimensions(input.width(), input.height()) && recipe.matches(input, player.level())) {
                // assemble gets null for the registries; Minecraft passes the level's registry
                // access.
                ItemStack result = recipe.assemble(input, null);
                // Only the event is fired here; Minecraft's result slot also calls the crafted
                // item's onCraftedBy.
                NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, result, grid));
                NonNullList<ItemStack> remaining = recipe.getRemainingItems(input);
                for (int slot = 0; slot < grid.getContainerSize(); slot++) {
                    ItemStack stack = grid.getItem(slot);
                    ItemStack left = remaining.get(slot);
                    if (!stack.isEmpty()) {
                        stack.shrink(1);
                    }
                    if (stack.isEmpty()) {
                        grid.setItem(slot, left);
                    } else if (ItemStack.isSameItemSameComponents(stack, left)) {
                        stack.grow(left.getCount());
                    } else if (!left.isEmpty()) {
                        // A remainder that does not fit in the inventory is not dropped here;
                        // Minecraft drops it at the player.
                        player.getInventory().add(left);
                    }
                }
                return result;
            }
        }
        return ItemStack.EMPTY;
    }

    /** Holds the use key for the given ticks (default 40), lets go and follows the throw until it is caught. */
    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 40;
        newWorld();
        Minecraft minecraft = Minecraft.getInstance();
        System.out.println("charges before: " + BoomerangItem.getCharges(serverPlayer.getItemInHand(InteractionHand.MAIN_HAND)));
        minecraft.options.keyUse.setDown(true);
        for (int tick = 0; tick < ticks; tick++) {
            tick();
        }
        minecraft.options.keyUse.setDown(false);
        for (int tick = 1; tick <= 300; tick++) {
            tick();
            Entity flying = serverLevel.getAllEntities().stream().filter(e -> e instanceof ThrowableItemProjectile).findFirst().orElse(null);
            if (flying == null) {
                System.out.println(tick == 1 ? "nothing was thrown" : "caught after " + (tick - 1) + " ticks of flight");
                break;
            }
            System.out.println("tick " + tick + ": " + flying.position());
        }
        System.out.println("charges after: " + BoomerangItem.getCharges(serverPlayer.getItemInHand(InteractionHand.MAIN_HAND)));
    }
}
