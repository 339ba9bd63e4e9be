/*
 * Checks how HttpClient reports refusals from the API: a refused login, an order the token cannot
 * reach, a refused opening and a refused time change. ApiStandIn runs once for the class, and the
 * base URL is rewritten before each test with its port.
 */
package obnodor;

import static org.junit.Assert.*;

import obnodor.db.AppProperties;
import obnodor.db.WorkingDirTestCase;
import obnodor.models.Account;
import obnodor.models.DeliveryAndCounterTimes;

import java.io.IOException;

import kong.unirest.UnirestException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ApiStandIn;

/**
 * HttpClient's answers to the refusals of the web API, against the in-process stand-in (stubs/),
 * which config.properties points at. The calls that succeed are the GUI tests' jobs.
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
		AppProperties.getInstance().write(HttpClient.API_BASE_URL_APP_PROPERTY, "http://127.0.0.1:" + standIn.getPort());
	}

	@Test
	public void refusedLoginGivesItsCodeAndNoAccount() {
		LoginResponse wrong = new HttpClient().logIn("pizzaria@example.com", "errada".toCharArray(), Account.TYPE_DELIVERYAPP);
		assertFalse(wrong.isSuccess());
		// The HTTP status of the refusal is passed on as the code.
		assertEquals(401, wrong.getCode());
		assertNull(wrong.getAccount());
	}

	@Test
	public void orderTheTokenDoesNotReachIsNull() {
		// Order 2001 is reached with the cantina token elsewhere, so the pizzaria token gets null.
		assertNull(new HttpClient(PIZZARIA).getOrder(2001));
	}

	@Test
	public void refusedOpeningIsFalse() {
		// an invoice 40 days overdue blocks the store
		assertEquals(Boolean.FALSE, new HttpClient(CANTINA).restaurantOpenClose(true));
	}

	@Test
	public void refusedChangeThrows() {
		// A refused change surfaces as a UnirestException, while a refused opening is returned as
		// FALSE.
		assertThrows(UnirestException.class, () -> new HttpClient(CANTINA).setDeliveryAndCounterTimes(new DeliveryAndCounterTimes(80, 70, null, null)));
	}
}
