package obnodor;

import static org.junit.Assert.*;

import obnodor.db.AppProperties;
import obnodor.db.WorkingDirTestCase;
import obnodor.models.Account;
import obnodor.models.DeliveryAndCounterTimes;
import obnodor.models.Order;
import obnodor.models.PizzaOrder;
import obnodor.util.Util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import kong.unirest.UnirestException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ApiStandIn;

/**
 * The web API calls against the in-process stand-in (stubs/), which config.properties points at.
 * Each test works on orders no other test changes.
 */
public class HttpClientTest extends WorkingDirTestCase {

	private static final String PIZZARIA = "tok-pizzaria-12";
	private static final String CANTINA = "tok-cantina-13";
	private static ApiStandIn standIn;

	@BeforeClass
	public static void startStandIn() throws IOException {
		standIn = ApiStandIn.start(0);
	}

	@AfterClass
	public static void stopStandIn() {
		standIn.stop();
	}

	@Before
	public void pointConfigAtStandIn() {
		AppProperties.getInstance().write(HttpClient.API_BASE_URL_APP_PROPERTY, "http://127.0.0.1:" + standIn.getPort() + "/");
	}

	@Test
	public void logsInWithTheRightPasswordOnly() {
		LoginResponse ok = new HttpClient().logIn("pizzaria@example.com", "pizza123".toCharArray(), Account.TYPE_DELIVERYAPP);
		assertTrue(ok.isSuccess());
		assertEquals(PIZZARIA, ok.getAccount().getAccessToken());
		assertEquals(12, (int) ok.getAccount().getOutId());

		LoginResponse wrong = new HttpClient().logIn("pizzaria@example.com", "errada".toCharArray(), Account.TYPE_DELIVERYAPP);
		assertEquals(401, wrong.getCode());
		assertNull(wrong.getAccount());
	}

	@Test
	public void listsOrdersOfTwoStoresPageByPage() {
		String since = Util.formatDateToString(new Date(System.currentTimeMillis() - 16 * 3600_000L), "yyyy-MM-dd HH:mm:ss");
		HttpClient both = new HttpClient(PIZZARIA + "," + CANTINA);
		Set<Integer> ids = new HashSet<>();
		Set<Integer> stores = new HashSet<>();
		JSONArray page;
		for (int p = 1; (page = both.getOrders(since, 4, p, null, "date desc").getJSONArray("Orders")).length() > 0; p++) {
			assertTrue(page.length() <= 4);
			for (int i = 0; i < page.length(); i++) {
				Order order = new Gson().fromJson(page.getJSONObject(i).toString(), Order.class);
				ids.add(order.getId());
				stores.add(order.getAccountId());
			}
		}
		// order 1008 is older than the 16 hours asked for
		assertEquals(10, ids.size());
		assertFalse(ids.contains(1008));
		assertEquals(Set.of(12, 13), stores);
		assertEquals(3, new HttpClient(CANTINA).getOrders(since, 50, 1, null, "date desc").getJSONObject("paging").getInt("total"));
	}

	@Test
	public void readsOneOrderOfEachKindWithItsItems() {
		HttpClient client = new HttpClient(PIZZARIA);
		Order items = client.getOrder(1001);
		assertEquals("Bacon", items.getItemOrder()[0].getComplementCategories()[0].getComplements()[0].getTitle());
		assertEquals("bem passado", items.getItemOrder()[0].getNotes());
		assertEquals("Feliz aniversário!", items.getOrderAdditionalCategories()[1].getOrderAdditionals()[0].getTextInput());
		assertEquals("DESC10", items.getVouchers()[0].getCode());
		assertTrue(items.isDelivery());

		PizzaOrder pizza = client.getOrder(1002).getPizzaOrders()[0];
		assertEquals("Grande", pizza.getPizzaTamanhoOrders()[0].getTitle());
		assertEquals("Borda de cheddar", pizza.getPizzaMassas()[0].getTitle());
		assertEquals("Azeitona", pizza.getPizzaSaborOrders()[0].getPizzaSaborOrderComplementCategories()[0].getPizzaSaborOrderComplements()[0].getTitle());

		Order combo = client.getOrder(1003);
		assertEquals("Batata frita (Média)", combo.getComboOrders()[0].getComboItens()[1].getComboItemTitle());
		assertTrue(combo.isToGo());

		Order table = client.getOrder(1004);
		assertEquals(3, (int) table.getFormaEntrega());
		assertEquals("Promo 2 lanches", table.getPromotions().get(0).getName());

		assertTrue(client.getOrder(1005).isScheduled());
		assertEquals(2, (int) client.getOrder(1006).getStatus());
		// another store's order
		assertNull(client.getOrder(2001));
	}

	@Test
	public void refusesToChangeACancelledOrder() {
		assertFalse(new HttpClient(PIZZARIA).orderUpdateStatus(1007, 1));
		assertTrue(new HttpClient(PIZZARIA).getOrder(1007).isCanceled());
	}

	@Test
	public void togglesLancado() {
		HttpClient client = new HttpClient(PIZZARIA);
		assertTrue(client.orderUpdateStatusLancado(1003, 1));
		assertTrue(client.getOrder(1003).isLancado());
		assertTrue(client.orderUpdateStatusLancado(1003, 0));
		assertFalse(client.getOrder(1003).isLancado());
	}

	@Test
	public void opensAndClosesAStoreUnlessItIsBlocked() throws ReflectiveOperationException {
		assertTrue(new HttpClient(PIZZARIA).restaurantOpenClose(false));
		assertFalse(new HttpClient(PIZZARIA).lastUpdateOnlineMultiStores().get(0).isOpened());

		// an invoice 40 days overdue blocks the store until it is paid
		assertFalse(new HttpClient(CANTINA).restaurantOpenClose(true));
		// Paid by the test alone, in the stand-in's state: the stand-in has no way to pay.
		Field stores = ApiStandIn.class.getDeclaredField("stores");
		stores.setAccessible(true);
		synchronized (standIn) {
			((List<?>) stores.get(standIn)).stream().map(JsonObject.class::cast).filter(s -> s.get("id").getAsInt() == 13)
					.forEach(s -> s.getAsJsonArray("invoices").forEach(i -> i.getAsJsonObject().addProperty("paid", true)));
		}
		assertTrue(new HttpClient(CANTINA).restaurantOpenClose(true));
		assertTrue(new HttpClient(CANTINA).lastUpdateOnlineMultiStores().get(0).isOpened());
	}

	@Test
	public void getsAndSetsDeliveryTimes() {
		HttpClient client = new HttpClient(CANTINA);
		assertEquals(70, client.setDeliveryAndCounterTimes(new DeliveryAndCounterTimes(35, 70, null, null)).getInt("end_delivery_time"));
		JSONObject times = client.getDeliveryAndCounterTimes();
		assertEquals(35, times.getInt("delivery_time"));
		assertEquals(20, times.getInt("min_time_balcao"));

		assertThrows(UnirestException.class, () -> client.setDeliveryAndCounterTimes(new DeliveryAndCounterTimes(80, 70, null, null)));
	}

	@Test
	public void listsAndBindsDeliverymen() {
		HttpClient client = new HttpClient(PIZZARIA);
		JSONArray motoboys = client.getEntregadores(true).getJSONArray("Motoboys");
		assertEquals(2, motoboys.length());
		int pedro = motoboys.getJSONObject(1).getInt("id");

		client.bindEntregadorToOrder(pedro, 1002);
		assertEquals("Pedro", client.getOrder(1002).getMotoboy().getName());
		assertEquals("Nenhum entregador cadastrado", new HttpClient(CANTINA).getEntregadores(true).getString("message"));
	}

	@Test
	public void callsAWebhook() {
		HttpClient client = new HttpClient(PIZZARIA);
		int webhookId = client.getWebhooks().get(0).getId();
		assertTrue(client.callWebhook(webhookId, 1002));
		assertFalse(new HttpClient(CANTINA).callWebhook(webhookId, 2001));
	}

	@Test
	public void sendsAConfirmedDeliveryToLoggi() {
		HttpClient client = new HttpClient(PIZZARIA);
		RespostaHttp200SendOrderToLoggi sent = client.sendOrderToLoggi(1002, false);
		assertTrue(sent.isSuccess());
		assertEquals(sent.getUrlLoggi(), client.getOrder(1002).getDeliveryTrackingUrl());
		// a pick-up order
		assertFalse(client.sendOrderToLoggi(1003, false).isSuccess());
	}

	@Test
	public void dispatchesThroughUberDirectOnlyForTheStoreWithTheModule() {
		List<Account> accounts = new HttpClient(PIZZARIA + "," + CANTINA).lastUpdateOnlineMultiStores();
		accounts.forEach(Account::addUberDirectOrderDeliverySchedulingIfEnabledAndNotAdded);
		assertEquals(Account.UBER_DIRECT_MODULE_KEY, accounts.get(0).getOrderDeliverySchedulings().get(0).getKey());
		assertTrue(accounts.get(1).getOrderDeliverySchedulings().isEmpty());

		HttpClient client = new HttpClient(accounts.get(0).getAccessToken());
		assertEquals(201, client.scheduleOrderDeliveryThroughUberDirect(1005).getBody().getObject().getInt("code"));
		assertNotNull(client.getOrder(1005).getDeliveryTrackingUrl());
		assertEquals(403, new HttpClient(CANTINA).scheduleOrderDeliveryThroughUberDirect(2001).getStatus());
	}
}
