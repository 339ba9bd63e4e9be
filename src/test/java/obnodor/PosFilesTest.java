/*
 * Exports orders to the Cheff and Linx folders that PosTestCase sets up and checks the files
 * written. Cheff files are XML under Send/, named after the order id with _INC or _CAN. Linx files
 * are .ped and .cnc under REC/, with one encoded record per line. record encodes an expected plain
 * line the same way, so lines are compared encoded. Tags are read in document order. The last test
 * but one runs the reload worker with a failing order list, so the export comes from the cached
 * list.
 */
package obnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import obnodor.gui.MainGUI;
import obnodor.models.Account;
import obnodor.models.CheffSolution;
import obnodor.models.ConfigSettings;
import obnodor.models.Linx;
import obnodor.models.Order;
import obnodor.util.LocalCacheUtils;
import obnodor.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.w3c.dom.Document;

import com.google.gson.Gson;

/**
 * Orders exported to the point-of-sale folders, as the reload and the status change do.
 */
public class PosFilesTest extends PosTestCase {

	private Document xml(String name) throws Exception {
		// Parses from the pos folder's Send subfolder.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(pos, "Send/" + name));
	}

	private String text(Document doc, String tag, int i) {
		// item(i) gives null when there are fewer elements, so a missing tag fails with a
		// NullPointerException.
		return doc.getElementsByTagName(tag).item(i).getTextContent();
	}

	private String all(Document doc, String tag) {
		String all = "";
		for (int i = 0; i < doc.getElementsByTagName(tag).getLength(); i++) {
			// An empty element text yields a double space, as in order 1001's "0.5  200.0".
			all += (i > 0 ? " " : "") + text(doc, tag, i);
		}
		return all;
	}

	/** A Linx record as the file holds it: encoded by Criptografar, in the platform's charset. */
	private static String record(String text) {
		Charset cs = Charset.defaultCharset();
		// The round trip through the default charset replaces characters it cannot encode, as
		// writing the file would.
		return new String(new Linx().Criptografar(text).getBytes(cs), cs);
	}

	private List<String> lines(String name) throws Exception {
		// Read in the same default charset the records are encoded with.
		return Files.readAllLines(new File(pos, "REC/" + name).toPath(), Charset.defaultCharset());
	}

	@Test
	public void newOrdersOfEachKindBecomeCheffIncFiles() throws Exception {
		// id, TOTAL, then every CODIGO, VALOR (order discount, products, parcel) and modifier price in file order
		String[][] expected = { { "1005", "19.0", "B1 B1", "6.0 6.0 19.0", "" },
				{ "1001", "43.5", "99 L1-G C1 L1-G C1 A1 A2", "10.0 20.0 20.0 0.5  200.0", "3.0 3.0" },
				{ "1002", "64.0", "S1 C20 C10 M2 S2", "45.0 45.0 64.0", "2.0 4.0 6.0" },
				{ "1003", "35.0", "CB1", "35.0 35.0", "" },
				{ "1004", "30.0", "O11 CM31 O12", "15.0 15.0 30.0", "0.0" } };
		for (String[] e : expected) {
			// False beforehand, so the file checked next was written by this insert.
			assertFalse(CheffSolution.fileExists(e[0]));
			new CheffSolution(new HttpClient(TOKEN).getOrder(Integer.parseInt(e[0]))).insertNewOrder();
			assertTrue(CheffSolution.fileExists(e[0]));
			Document doc = xml(e[0] + "_INC.xml");
			assertEquals("INC", text(doc, "STATUS", 0));
			assertEquals(e[0], e[1], text(doc, "TOTAL", 0));
			// The three lists are joined with "|", so one failure shows all of them.
			assertEquals(e[0], e[2] + "|" + e[3] + "|" + e[4], all(doc, "CODIGO") + "|" + all(doc, "VALOR") + "|" + all(doc, "MODIFICADORPRECOVALOR"));
		}
	}

	@Test
	public void unevenFixedPricePromotionExtraUnitsAndFlavourWithoutComplementsBecomeCheffAndLinxFiles() throws Exception {
		// promotion: fixed price 10.0 over three options; extra: 2 x 1.5; second flavour: no ComplementCategories
		Order order = new Gson().fromJson("{'id':1009,'order_number':61,'forma_entrega':1,'created_at':'2024-05-10 19:30:00','name':'Ana',"
				+ "'street':'Rua A','number':'5','city':'Santos','payment_method':'Pix','subtotal':58.0,'tax':0.0,'total':58.0,'total_discount':0.0,"
				+ "'Promotions':[{'quantity':1,'type':3,'total':10.0,'Products':[{'type':'item','quantity':1,'ComplementCategories':[],'Options':["
				+ "{'ref':'O21','quantity':1,'ComplementCategories':[]},{'ref':'O22','quantity':1,'ComplementCategories':[]},{'ref':'O23','quantity':1,'ComplementCategories':[]}]}]}],"
				+ "'PizzaOrders':[{'quantity':1,'pizza_maior_valor':false,'PizzaTamanho':[{'qtd_sabor':2}],"
				+ "'PizzaSabor':[{'price':40.0,'ref_sabor_tamanho':'S1','ComplementCategories':[]},{'price':50.0,'ref_sabor_tamanho':'S3'}]}],"
				+ "'OrderAdditionalCategories':[{'text_input':false,'Additionals':[{'quantity':2,'price_un':1.5,'ref':'A3'}]}]}", Order.class);

		new CheffSolution(order).insertNewOrder();
		new Linx().insertNewOrder(order, null);

		assertTrue(CheffSolution.fileExists("1009"));
		Document doc = xml("1009_INC.xml");
		// The fixed price 10.0 over three options splits as 3.33, 3.33 and 3.34, which sum to
		// 10.00. The two A3 units each get their own CODIGO at 1.5, and the order's total 58.0
		// comes last.
		assertEquals("O21 O22 O23 S1 S3 A3 A3|3.33 3.33 3.34 40.0 50.0 1.5 1.5 58.0", all(doc, "CODIGO") + "|" + all(doc, "VALOR"));
		List<String> lines = lines("1009.ped");
		// A two-flavour pizza gives each flavour a quantity of 0.500, and Linx records hold refs
		// in lower case (S3 becomes s3).
		assertTrue(lines.contains(record("3|s3|0.500|50.0||")));
		// Unlike the Cheff file, the two extra units are one record with quantity 2.000.
		assertTrue(lines.contains(record("3|a3|2.000|1.5||")));
	}

	@Test
	public void newOrderBecomesLinxPedFile() throws Exception {
		assertFalse(Linx.fileExists("2001"));
		new Linx().insertNewOrder(new HttpClient("tok-cantina-13").getOrder(2001), "tok-cantina-13");

		assertTrue(Linx.fileExists("2001"));
		List<String> lines = lines("2001.ped");
		// the store's state comes from the server's contact info
		assertTrue(lines.contains(record("2||carlos pereira|rua xv||centro|8|80020-000|null|(41) 99888-7766|curitiba|pr||||||")));
		assertTrue(lines.contains(record("3|p1|1.000|0.0||")));
		assertTrue(lines.contains(record("3|null|1.000|56.0|sem pimenta|")));
		// The totals record, type 9, is the file's last line.
		assertEquals(record("9|56.0|8.0|0.0|64.0|64.0|0.0|0.0|192.0|"), lines.get(lines.size() - 1));
	}

	@Test
	public void newOrdersOfEachKindBecomeLinxPedFiles() throws Exception {
		// id, some of its product records, then its totals record (the file's last line)
		String[][] expected = {
				{ "1001", "3|l1-g|2.000|20.0|bem passado|", "3|c1|2.000|3.0||", "3|a1|1.000|0.5||", "9|46.5|7.0|10.0|43.5|200.0|156.5|0.0|0.0|463.5|" },
				{ "1002", "3|s1|0.500|45.0||", "3|s2|0.500|40.0||", "3|d1|1.000|2.5||", "3|m2|1.000|6.0||", "9|57.0|7.0|0.0|64.0|64.0|0.0|0.0|192.0|" },
				{ "1003", "3|cb1|1.000|35.0||", "9|35.0|0.0|0.0|35.0|35.0|0.0|0.0|105.0|" },
				{ "1004", "9|30.0|0.0|0.0|30.0|30.0|0.0|0.0|90.0|" } };
		for (String[] e : expected) {
			new Linx().insertNewOrder(new HttpClient(TOKEN).getOrder(Integer.parseInt(e[0])), TOKEN);
			List<String> lines = lines(e[0] + ".ped");
			// Every entry between the id and the last one is a product record that must appear
			// somewhere in the file.
			for (int i = 1; i < e.length - 1; i++) {
				assertTrue(e[i], lines.contains(record(e[i])));
			}
			assertEquals(e[0], record(e[e.length - 1]), lines.get(lines.size() - 1));
		}
	}

	/**
	 * The reload, with the order list request failing, falls back to the cached list, which still
	 * holds a new order of a store no longer configured: only the configured store's order is
	 * exported, to Cheff and then to Linx. Builds a MainGUI, so it needs a display with a tray.
	 */
	@Test
	public void reloadExportsNewOrdersOfTheConfiguredStoresAlone() throws Exception {
		Account account = new Account(TOKEN, "Pizzaria Exemplo");
		// Out id 12 ties the account to the pizzaria's store, so only its orders count as
		// configured.
		account.setOutId(12);
		MainGUI[] gui = new MainGUI[1];
		SwingUtilities.invokeAndWait(() -> {
			gui[0] = new MainGUI(new ArrayList<>(List.of(account)), null, false, new ConfigSettings("http://127.0.0.1", false));
			gui[0].setConnect(new ObnoDor(gui[0], new NotificationTray(gui[0])));
		});
		// The cached list that the failed request falls back to holds the cantina's order 2001 and
		// the pizzaria's 1005.
		LocalCacheUtils.writeObjectToFile(new ArrayList<>(List.of(new HttpClient("tok-cantina-13").getOrder(2001),
				new HttpClient(TOKEN).getOrder(1005))), "pedidos.obj");
		// getOrders always throws, so the worker cannot load the list from the server.
		HttpClient ordersFail = new HttpClient(TOKEN) {
			@Override
			public JSONObject getOrders(String createdAtFrom, int limit, int page, Integer status, String orderBy) {
				throw new kong.unirest.UnirestException("offline");
			}
		};

		// doInBackground is called directly on the test thread, so it ends before the asserts.
		new LoadMultistoresStatusAndOrderListWorker(gui[0], ordersFail).doInBackground();
		assertTrue(CheffSolution.fileExists("1005"));
		assertFalse(CheffSolution.fileExists("2001"));
		// printer.ini is rewritten with only the Linx keys before the second pass.
		Files.writeString(new File("printer.ini").toPath(), "linx_degust=SIM\nlinx_degust_req=" + pos + "/REC\nlinx_degust_resp=" + pos + "/RESP\n");
		new LoadMultistoresStatusAndOrderListWorker(gui[0], ordersFail).doInBackground();
		assertTrue(Linx.fileExists("1005"));
		assertFalse(Linx.fileExists("2001"));
		SwingUtilities.invokeAndWait(gui[0]::dispose);
	}

	@Test
	public void cancellingWritesCheffAndLinxCancelFiles() throws Exception {
		Order order = new HttpClient(TOKEN).getOrder(1005);

		new CheffSolution(order).cancelOrder();
		new Linx().cancelOrder(order);

		// The Cheff cancellation is a separate file with STATUS CAN.
		assertEquals("CAN", text(xml("1005_CAN.xml"), "STATUS", 0));
		// The .cnc file holds exactly two records: a type 0 record with 3.000, then a type 1
		// record with the order id and its date as yyyyMMdd.
		assertEquals(List.of(record("0|3.000|"), record("1|1005|" + Util.formatDateToString(order.getDate(), "yyyyMMdd") + "|")), lines("1005.cnc"));
	}
}
