/*
 * Turns a JSON object into a ComboOrder in two passes. The ComboItens array is read through the
 * calling context, so adapters registered there apply to ComboItem. The rest is parsed by a new
 * default Gson, and the context's array then replaces the field, which becomes null when
 * ComboItens is absent.
 */
package obnodor.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import obnodor.models.ComboItem;
import obnodor.models.ComboOrder;

import java.lang.reflect.Type;

public class ComboOrderDeserializer implements JsonDeserializer<ComboOrder> {
    @Override
    public ComboOrder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        ComboItem[] comboItens = context.deserialize(jsonObject.get("ComboItens"),  ComboItem[].class); 
        Gson gson = new Gson();
        ComboOrder comboOrder = gson.fromJson(jsonObject.toString(), ComboOrder.class);
        comboOrder.setComboItens(comboItens);
        return comboOrder;
    }
}
