/*
 * Builds a PizzaOrder from a JSON object. The PizzaMassa array is read through the calling
 * context. The full object is then parsed by a new Gson that has custom deserializers only for
 * sabor and tamanho entries, so those nested parts get their own handling while other fields use
 * defaults. Finally the massa array from the context overwrites the parsed one, and it is null
 * when PizzaMassa is missing.
 */
package obnodor.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import obnodor.models.PizzaMassaOrder;
import obnodor.models.PizzaOrder;
import obnodor.models.PizzaSaborOrder;
import obnodor.models.PizzaTamanhoOrder;

import java.lang.reflect.Type;

public class PizzaOrderDeserializer implements JsonDeserializer<PizzaOrder> {
    @Override
    public PizzaOrder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        PizzaMassaOrder[] massaOrders = context.deserialize(jsonObject.get("PizzaMassa"), PizzaMassaOrder[].class);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // These registrations apply only to this inner Gson. Nested PizzaSaborOrder and
        // PizzaTamanhoOrder values are built by these two classes whatever the outer context has
        // registered.
        gsonBuilder.registerTypeAdapter(PizzaSaborOrder.class, new PizzaSaborOrderDeserializer());
        gsonBuilder.registerTypeAdapter(PizzaTamanhoOrder.class, new PizzaTamanhoOrderDeserializer());
        Gson gson = gsonBuilder.create();
        PizzaOrder pizzaOrder = gson.fromJson(jsonObject.toString(), PizzaOrder.class);
        pizzaOrder.setPizzaMassas(massaOrders);
        return pizzaOrder;
    }
}
