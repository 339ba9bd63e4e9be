/*
 * Builds an OrderAdditionalCategory in two passes. The Additionals array is read through the
 * calling context, so adapters registered there apply to each OrderAdditional. The remaining
 * fields come from a default Gson parse of the same object, and setOrderAdditionals then replaces
 * whatever that parse produced with the context's array, or with null when Additionals is absent.
 */
package obnodor.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import obnodor.models.OrderAdditional;
import obnodor.models.OrderAdditionalCategory;

import java.lang.reflect.Type;

public class OrderAdditionalCategoryDeserializer implements JsonDeserializer<OrderAdditionalCategory> {
    @Override
    public OrderAdditionalCategory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        OrderAdditional[] orderAdditional = context.deserialize(jsonObject.get("Additionals"),  OrderAdditional[].class); 
        Gson gson = new Gson();
        OrderAdditionalCategory orderAdditionalCategory = gson.fromJson(jsonObject.toString(), OrderAdditionalCategory.class);
        orderAdditionalCategory.setOrderAdditionals(orderAdditional);
        return orderAdditionalCategory;
    }
}
