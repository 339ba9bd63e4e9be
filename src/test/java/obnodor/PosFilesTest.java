package obnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import obnodor.models.CheffSolution;
import obnodor.models.Linx;
import obnodor.models.Order;
import obnodor.util.Util;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Orders exported to the point-of-sale folders, as the reload and the status change do.
 */
public class PosFilesTest extends PosTestCase {

	private Document xml(String name) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(pos, "Send/" + name));
	}

	private String text(Document doc, String tag, int i) {
		return doc.getElementsByTagName(tag).item(i).getTextContent();
	}

	/** A Linx record as the file holds it: encoded by Criptografar, in the platform's charset. */
	private static String record(String text) {
		Charset cs = Charset.defaultCharset();
		return new String(new Linx().Criptografar(text).getBytes(cs), cs);
	}

	private List<String> lines(String name) throws Exception {
		return Files.readAllLines(new File(pos, "REC/" + name).toPath(), Charset.defaultCharset());
	}

	@Test
	public void newOrdersBecomeCheffIncFiles() throws Exception {
		for (int id : new int[] {1005, 1003}) {
			assertFalse(CheffSolution.fileExists(String.valueOf(id)));
			new CheffSolution(new HttpClient(TOKEN).getOrder(id)).insertNewOrder();
			assertTrue(CheffSolution.fileExists(String.valueOf(id)));
		}
		Document items = xml("1005_INC.xml");
		assertEquals("INC", text(items, "STATUS", 0));
		assertEquals("19.0", text(items, "TOTAL", 0));
		assertEquals(2, items.getElementsByTagName("PRODUTO").getLength());
		assertEquals("B1", text(items, "CODIGO", 0));
		assertEquals("6.0", text(items, "VALOR", 0));
		Document combo = xml("1003_INC.xml");
		assertEquals("CB1", text(combo, "CODIGO", 0));
		assertEquals("35.0", text(combo, "VALOR", 0));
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
		assertEquals(record("9|56.0|8.0|0.0|64.0|64.0|0.0|0.0|192.0|"), lines.get(lines.size() - 1));
	}

	@Test
	public void cancellingWritesCheffAndLinxCancelFiles() throws Exception {
		Order order = new HttpClient(TOKEN).getOrder(1005);

		new CheffSolution(order).cancelOrder();
		new Linx().cancelOrder(order);

		assertEquals("CAN", text(xml("1005_CAN.xml"), "STATUS", 0));
		assertEquals(List.of(record("0|3.000|"), record("1|1005|" + Util.formatDateToString(order.getDate(), "yyyyMMdd") + "|")), lines("1005.cnc"));
	}
}
