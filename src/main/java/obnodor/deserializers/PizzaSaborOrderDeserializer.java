package obnodor.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import obnodor.models.PizzaSaborOrder;
import obnodor.models.PizzaSaborOrderComplementCategory;

import java.lang.reflect.Type;

/**
 * ComplementCategories is read with a Gson that has the category adapter: the context comes from
 * PizzaOrderDeserializer's Gson, which does not know it. A plain Gson parses the rest, and its
 * categories are replaced. A missing key sets null.
 */
public class PizzaSaborOrderDeserializer implements JsonDeserializer<PizzaSaborOrder> {
    @Override
    public PizzaSaborOrder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        Gson categoryGson = new GsonBuilder().registerTypeAdapter(PizzaSaborOrderComplementCategory.class, new PizzaSaborOrderComplementCategoryDeserializer()).create();
        PizzaSaborOrderComplementCategory[] categories = categoryGson.fromJson(jsonObject.get("ComplementCategories"), PizzaSaborOrderComplementCategory[].class);
        Gson gson = new Gson();
        PizzaSaborOrder pizzaSaborOrder = gson.fromJson(jsonObject.toString(), PizzaSaborOrder.class);
        pizzaSaborOrder.setPizzaSaborOrderComplementCategories(categories);
        return pizzaSaborOrder;
    }
}
