package obnodor.models;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;


import java.io.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import org.junit.Test;

public class OrderTest {

	private static JsonArray orders() throws IOException {
		try (Reader r = new InputStreamReader(OrderTest.class.getResourceAsStream("/orders.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("Orders");
		}
	}

	@Test
	public void readsEveryKindOfOrderAsTheOrderListDoes() throws IOException {
		Order order = new Gson().fromJson(orders().get(0), Order.class);

		ItemOrder item = order.getItemOrder()[0];
		assertEquals(3.0, item.getComplementCategories()[0].getComplements()[0].getTotal(), 0);
		assertEquals(40.0, item.getSubtotal(), 0);

		PizzaOrder pizza = order.getPizzaOrders()[0];
		assertEquals("Borda de cheddar", pizza.getPizzaMassas()[0].getTitle());
		assertEquals(2, (int) pizza.getPizzaTamanhoOrders()[0].getQtdSabor());
		assertEquals("Catupiry", pizza.getPizzaTamanhoOrders()[0].getPizzaTamanhoOrderComplementCategories()[0].getPizzaTamanhoOrderComplements()[0].getTitle());
		assertEquals("Azeitona", pizza.getPizzaSaborOrders()[0].getPizzaSaborOrderComplementCategories()[0].getPizzaSaborOrderComplements()[0].getTitle());

		assertEquals("Batata frita (Média)", order.getComboOrders()[0].getComboItens()[1].getComboItemTitle());
		assertTrue(order.getOrderAdditionalCategories()[1].getTextInput());
		assertEquals("Feliz aniversário!", order.getOrderAdditionalCategories()[1].getOrderAdditionals()[0].getTextInput());

		Promotion promotion = order.getPromotions().get(0);
		Option lastOption = promotion.getProducts().get(0).getOptions().get(1);
		assertSame(promotion, lastOption.getProduct().getPromotion());
		assertEquals(15.0, lastOption.getFixedPriceSubtotal(), 0);
		assertEquals("1/2", lastOption.getFractionFromOptionQuantitiesAsString());
		assertTrue(promotion.getProducts().get(0).getComplementCategories().get(0).isGeral());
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
		assertNotEquals(order, new Gson().fromJson(orders().get(1), Order.class));
		Option option = cached.getPromotions().get(0).getProducts().get(0).getOptions().get(0);
		assertEquals(15.0, option.getFixedPriceSubtotal(), 0);
	}

	@Test
	public void parsesApiDatesAndDerivesReadyTimeAndChange() throws Exception {
		Order delivery = new Gson().fromJson(orders().get(0), Order.class);
		Order scheduled = new Gson().fromJson(orders().get(1), Order.class);

		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-10 19:30:00"), delivery.getDate());
		assertFalse(delivery.isScheduled());
		assertEquals(Integer.valueOf(30), delivery.getMinDeliveryOrCounterTimeInMinutes());
		assertEquals(34.5, delivery.getValorTroco(), 0);
		assertTrue(delivery.isCashPayment() && delivery.hasTroco());

		assertTrue(scheduled.isScheduled());
		assertEquals(12, scheduled.getScheduledAt().getHour());
		assertEquals(scheduled.getScheduledAt().toInstant(), scheduled.getOrderReadyInstant());
		assertEquals("Cartão de crédito - Visa", scheduled.getCompletePaymentMethod());
	}

	@Test
	public void statusTextAndIconFollowTheDeliveryForm() {
		assertEquals(Order.ENVIADO_NAME, Order.getStatusText(4, 1));
		assertEquals(Order.PRONTO_NAME, Order.getStatusText(4, 2));
		assertEquals(Order.CANCELADO_REST_NAME, Order.getStatusText(6, 1));
		assertEquals("/obnodor/images/mesa.png", Order.getIconPathForOrderStatus(4, 3));
		assertEquals("/obnodor/images/enviado.png", Order.getIconPathForOrderStatus(4, 1));
		assertEquals("/obnodor/images/cancelado.png", Order.getIconPathForOrderStatus(5, null));
		assertNotNull(Order.class.getResource(Order.getIconPathForOrderStatus(0, null)));
	}
}
