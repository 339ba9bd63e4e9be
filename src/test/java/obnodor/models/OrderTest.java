/*
 * Reads the orders in orders.json with Gson and checks that an order equals itself after a
 * round-trip through Java serialization, with the same hash code, and differs from another order.
 */
package obnodor.models;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;


import java.io.*;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class OrderTest {

	private static JsonArray orders() throws IOException {
		try (Reader r = new InputStreamReader(OrderTest.class.getResourceAsStream("/orders.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("Orders");
		}
	}

	@Test
	public void isEqualByIdAndSurvivesJavaSerialization() throws Exception {
		Order order = new Gson().fromJson(orders().get(0), Order.class);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(order);
		}
		Order cached = (Order) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals(order, cached);
		assertEquals(order.hashCode(), cached.hashCode());
		// Order 1 of the same file has a different id, so it must not be equal.
		assertNotEquals(order, new Gson().fromJson(orders().get(1), Order.class));
	}
}
