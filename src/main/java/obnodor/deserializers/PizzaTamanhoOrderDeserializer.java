package obnodor.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import obnodor.models.PizzaTamanhoOrder;
import obnodor.models.PizzaTamanhoOrderComplementCategory;

import java.lang.reflect.Type;

/**
 * ComplementCategories is read with a Gson that has the category adapter: the context comes from
 * PizzaOrderDeserializer's Gson, which does not know it. A plain Gson parses the rest, and its
 * categories are replaced. A missing key sets null.
 */
public class PizzaTamanhoOrderDeserializer implements JsonDeserializer<PizzaTamanhoOrder> {
    @Override
    public PizzaTamanhoOrder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        Gson categoryGson = new GsonBuilder().registerTypeAdapter(PizzaTamanhoOrderComplementCategory.class, new PizzaTamanhoComplementCategoryDeserializer()).create();
        PizzaTamanhoOrderComplementCategory[] categories = categoryGson.fromJson(jsonObject.get("ComplementCategories"), PizzaTamanhoOrderComplementCategory[].class);
        Gson gson = new Gson();
        PizzaTamanhoOrder pizzaTamanhoOrder = gson.fromJson(jsonObject.toString(), PizzaTamanhoOrder.class);
        pizzaTamanhoOrder.setPizzaTamanhoOrderComplementCategories(categories);
        return pizzaTamanhoOrder;
    }
}
