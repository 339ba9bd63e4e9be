package obnodor.models;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.StreamPrintServiceFactory;

import org.junit.Test;

public class PrinterTest {

	private static final String BOLD_ON = "\u001bE\u0001", BOLD_OFF = "\u001bE\u0000";

	/** Pedido i de orders.json, lido com Gson como o programa lê os pedidos. */
	private static Order order(int i) throws IOException {
		return new Gson().fromJson(orderJson(i), Order.class);
	}

	private static JsonObject orderJson(int i) throws IOException {
		try (Reader r = new InputStreamReader(PrinterTest.class.getResourceAsStream("/orders.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("Orders").get(i).getAsJsonObject();
		}
	}

	/**
	 * Como JPanelOrderShow e LoadMultistoresStatusAndOrderListWorker: acha o serviço pelo nome, gera o
	 * texto e imprime; devolve os bytes que a impressora recebeu.
	 */
	private static String print(int modelId, int printMode, Order order) {
		Printer printer = new Printer();
		printer.setName(BytesKeepingPrintServiceLookup.NAME);
		printer.setColumns(48);
		printer.setModelId(modelId);
		printer.setPrintMode(printMode);
		PrintService printService = Printer.findPrintServiceByName(printer.getName());
		assertTrue(printer.print(printService, printer.getOrderTextToPrint(order), order, BoldLimiters.newInstance()));
		return new String(BytesKeepingPrintServiceLookup.lastJob(), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void receiptOfEachOrderInEachModeHoldsItsItemsAndTotals() throws IOException {
		String[][] totalCategoryAndItems = {
				{ "R$ 165,50", "Pizzas", "Promo 2 lanches", "1/2 X-Salada", "X-Burguer (Grande)", "2 Bacon", "Pizza Grande", "1/2 Calabresa",
						"Borda de cheddar", "Combo Familia", "Batata frita (Media)", "Talheres descartaveis", "Feliz aniversario!" },
				{ "R$ 12,00", "Bebidas", "Coca-Cola lata" } };
		for (int i = 0; i < totalCategoryAndItems.length; i++) {
			String[] expected = totalCategoryAndItems[i];
			for (int mode = 1; mode <= 5; mode++) { // padrão, cozinha, entregador, resumida, agrupamento por categoria
				String receipt = print(3, mode, order(i));
				assertEquals("mode " + mode + " total", mode == 1 || mode == 3 || mode == 4, Pattern.compile("Total[^\\n]*" + Pattern.quote(expected[0])).matcher(receipt).find());
				assertEquals("mode " + mode + " category", mode == 5, receipt.contains(expected[1]));
				assertFalse("mode " + mode, receipt.contains("null"));
				for (int e = 2; e < expected.length; e++) {
					assertEquals("mode " + mode + ": " + expected[e], mode != 3, receipt.contains(expected[e]));
				}
			}
		}
	}

	@Test
	public void eachModelGetsItsOwnBoldAndCutBytesAndPlainTextNone() throws IOException {
		String buzzOff = "\u001d\u00f9D\u0000\u0000";
		String[][] modelAndCut = { { "1", "\u001bm" + buzzOff }, { "2", "\u0010G\u0001\u0001" }, { "4", "\u001bm" + buzzOff } };
		for (String[] c : modelAndCut) {
			String bytes = print(Integer.parseInt(c[0]), 1, order(0));
			assertTrue(c[0], bytes.startsWith("\u001b@" + BOLD_OFF));
			assertTrue(c[0], bytes.contains(BOLD_ON + "     Obs: bem passado") && bytes.contains(BOLD_ON + "Frete gratis" + BOLD_OFF));
			assertTrue(c[0], bytes.contains(".\n" + c[1]));
			assertFalse(c[0], bytes.contains(BoldLimiters.newInstance().getStart()) || bytes.contains(BoldLimiters.newInstance().getEnd()));
		}
		String plain = print(3, 1, order(0));
		assertTrue(plain.contains("\n     Obs: bem passado") && plain.contains(" Frete gratis "));
		assertTrue(plain.contains(".\n\u001dV\u0001")); // o corte configurável (cortar= de printer.ini)
		assertFalse(plain.contains("\u001b") || plain.contains("\u0002") || plain.contains("\u0003"));
	}

	@Test
	public void anItemMissingItsQuantityLeavesTheOtherItemsOnTheReceipt() throws IOException {
		JsonObject json = orderJson(0);
		json.getAsJsonArray("ItemOrders").get(0).getAsJsonObject().remove("quantity");
		String receipt = print(3, 1, new Gson().fromJson(json, Order.class));
		for (String item : new String[] { "Promo 2 lanches", "Pizza Grande", "1/2 Calabresa", "Combo Familia", "Talheres descartaveis" }) {
			assertTrue(item, receipt.contains(item));
		}
	}

	@Test
	public void aJobThePrinterFailsIsNotReportedAsPrintedInEitherPrintMode() throws IOException {
		OutputStream offline = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("impressora desligada");
			}
		};
		PrintService failing = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE,
				"application/postscript")[0].getPrintService(offline);
		for (String printerIni : new String[] { "", "modo_impressao=PADRAO\n" }) { // bytes crus; desenho pelo driver
			Files.writeString(Path.of("printer.ini"), printerIni);
			Printer printer;
			try {
				printer = new Printer();
				printer.setColumns(48);
			} finally {
				Files.delete(Path.of("printer.ini"));
			}
			try {
				printer.print(failing, "Pedido 1\n", null, BoldLimiters.newInstance());
				fail(printerIni);
			} catch (RuntimeException expected) {
			}
		}
	}

	@Test
	public void printerNameTheSystemDoesNotHaveFindsNoPrintService() {
		assertNull(Printer.findPrintServiceByName("Impressora inexistente"));
	}
}
