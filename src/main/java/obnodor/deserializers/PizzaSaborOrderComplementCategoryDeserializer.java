/*
 * Builds a PizzaSaborOrderComplementCategory in two passes. The Complements array is read through
 * the calling context, so adapters registered there for PizzaSaborOrderComplement apply. The rest
 * of the object is parsed by a default Gson, and the context's array then replaces the complements
 * field, becoming null when the key is absent.
 */
package obnodor.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import obnodor.models.PizzaSaborOrderComplement;
import obnodor.models.PizzaSaborOrderComplementCategory;

import java.lang.reflect.Type;

public class PizzaSaborOrderComplementCategoryDeserializer implements JsonDeserializer<PizzaSaborOrderComplementCategory> {
    @Override
    public PizzaSaborOrderComplementCategory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        PizzaSaborOrderComplement[] complements = context.deserialize(jsonObject.get("Complements"),  PizzaSaborOrderComplement[].class); 
        // A separate Gson parses the category so the call does not re-enter this deserializer
        // through the context.
        Gson gson = new Gson();
        PizzaSaborOrderComplementCategory complementCategory = gson.fromJson(jsonObject.toString(), PizzaSaborOrderComplementCategory.class);
        complementCategory.setPizzaSaborOrderComplements(complements);
        return complementCategory;
    }
}
