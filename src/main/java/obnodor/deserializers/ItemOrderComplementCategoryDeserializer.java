/*
 * Builds an ItemOrderComplementCategory in two passes. The Complements array goes through the
 * calling context, so any adapter registered there for ItemOrderComplement is used. The whole
 * object is then parsed by a default Gson, and its complements are replaced with the context's
 * array, which is null if the key is missing.
 */
package obnodor.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import obnodor.models.ItemOrderComplement;
import obnodor.models.ItemOrderComplementCategory;

import java.lang.reflect.Type;

public class ItemOrderComplementCategoryDeserializer implements JsonDeserializer<ItemOrderComplementCategory> {
    @Override
    public ItemOrderComplementCategory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        ItemOrderComplement[] complements = context.deserialize(jsonObject.get("Complements"),  ItemOrderComplement[].class); 
        // A new Gson, rather than the context, parses the category, so the call cannot come back
        // into this deserializer when it is registered for this type.
        Gson gson = new Gson();
        ItemOrderComplementCategory complementCategory = gson.fromJson(jsonObject.toString(), ItemOrderComplementCategory.class);
        complementCategory.setComplements(complements);
        return complementCategory;
    }
}
