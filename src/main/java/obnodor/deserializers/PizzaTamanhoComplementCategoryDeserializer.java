/*
 * Builds a PizzaTamanhoOrderComplementCategory in two passes. The Complements array is read
 * through the calling context, so adapters registered there for PizzaTamanhoOrderComplement apply.
 * The remaining fields come from a default Gson parse of the same object, and its complements are
 * then replaced with the context's array, which is null when Complements is missing.
 */
package obnodor.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import obnodor.models.PizzaTamanhoOrderComplement;
import obnodor.models.PizzaTamanhoOrderComplementCategory;

import java.lang.reflect.Type;

public class PizzaTamanhoComplementCategoryDeserializer implements JsonDeserializer<PizzaTamanhoOrderComplementCategory> {
    @Override
    public PizzaTamanhoOrderComplementCategory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        PizzaTamanhoOrderComplement[] complements = context.deserialize(jsonObject.get("Complements"),  PizzaTamanhoOrderComplement[].class); 
        // A separate default Gson parses the category so the call does not loop back into this
        // deserializer through the context.
        Gson gson = new Gson();
        PizzaTamanhoOrderComplementCategory complementCategory = gson.fromJson(jsonObject.toString(), PizzaTamanhoOrderComplementCategory.class);
        complementCategory.setPizzaTamanhoOrderComplements(complements);
        return complementCategory;
    }
}
