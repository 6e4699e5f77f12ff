// Stand-in for Minecraft's RecipeSerializer: reads a recipe from its data file.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

public interface RecipeSerializer<T> {
    T fromJson(JsonObject json);
}
