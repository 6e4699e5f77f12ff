// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: builds a recipe from its category alone.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import com.google.gson.JsonObject;

public class SimpleCraftingRecipeSerializer<T extends CustomRecipe> implements RecipeSerializer<T> {
    private final Factory<T> factory;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public T fromJson(JsonObject json) {
        String category = json.has("category") ? json.get("category").getAsString() : "misc";
        return factory.create(CraftingBookCategory.valueOf(category.toUpperCase(Locale.ROOT)));
    }

    @FunctionalInterface
    public interface Factory<T extends CustomRecipe> {
        T create(CraftingBookCategory category);
    }
}
