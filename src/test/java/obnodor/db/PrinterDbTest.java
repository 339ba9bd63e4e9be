/*
 * Saves printers through PrinterDb after Migrate and compares every stored field against a builder
 * that sets each of them. It also checks that Migrate can run twice over an older five-column
 * printers table, keeping its row and giving the new columns a new Printer's values.
 */
package obnodor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import obnodor.models.Printer;

import org.junit.Test;

public class PrinterDbTest extends WorkingDirTestCase {

	/**
	 * One flag sets every boolean, and n sets mode, model id and 40 + n columns. For example,
	 * Cozinha (true, 4) gets 44 columns and Balcao (false, 2) gets 42, so the two differ in every
	 * field.
	 */
	private static Printer printer(String name, boolean flag, int n) {
		Printer p = new Printer();
		p.setName(name);
		p.setAutoPrinter(flag);
		p.setColumns(40 + n);
		p.setEnable(flag);
		p.setPrintRef(flag);
		p.setPrintMode(n);
		p.setPrintSignature(flag);
		p.setModelId(n);
		p.setShouldBuzz(flag);
		p.setComplementosGeraisNoTopo(flag);
		p.setNegritarComanda(flag);
		p.setPrintStoreCnpj(flag);
		p.setPrintStoreAddress(flag);
		return p;
	}

	/**
	 * Ids are not compared, since the expected printers are built without one.
	 */
	private static void assertPrinter(Printer expected, Printer actual) {
		assertEquals(expected.getName(), actual.getName());
		assertEquals(expected.isAutoPrinter(), actual.isAutoPrinter());
		assertEquals(expected.getColumns(), actual.getColumns());
		assertEquals(expected.isEnable(), actual.isEnable());
		assertEquals(expected.isPrintRef(), actual.isPrintRef());
		assertEquals(expected.getPrintMode(), actual.getPrintMode());
		assertEquals(expected.isPrintSignature(), actual.isPrintSignature());
		assertEquals(expected.getModelId(), actual.getModelId());
		assertEquals(expected.shouldBuzz(), actual.shouldBuzz());
		assertEquals(expected.getComplementosGeraisNoTopo(), actual.getComplementosGeraisNoTopo());
		assertEquals(expected.isNegritarComanda(), actual.isNegritarComanda());
		assertEquals(expected.isPrintStoreCnpj(), actual.isPrintStoreCnpj());
		assertEquals(expected.isPrintStoreAddress(), actual.isPrintStoreAddress());
	}

	@Test
	public void printerIsSavedWithEveryFieldUpdatedAndDeleted() {
		new Migrate().runMigration();
		PrinterDb db = new PrinterDb();
		assertTrue(db.insert(printer("Cozinha", true, 4)));
		assertTrue(db.insert(printer("Balcao", false, 2)));

		List<Printer> printers = db.getPrinters();
		assertEquals(2, printers.size());
		assertPrinter(printer("Cozinha", true, 4), printers.get(0));
		assertPrinter(printer("Balcao", false, 2), printers.get(1));
		List<Printer> available = db.getAvailablePrinters();
		// Only Cozinha, whose flags are all true, is available, and Balcao, whose flags are all
		// false, is not.
		assertEquals(1, available.size());
		assertEquals("Cozinha", available.get(0).getName());

		Printer edited = printer("Balcao 2", true, 5);
		// The copied id makes the update replace Balcao's row rather than add one.
		edited.setId(printers.get(1).getId());
		assertTrue(db.update(edited));
		assertPrinter(edited, db.getPrinters().get(1));
		// Once its flags are true, the edited printer is available too.
		assertEquals(2, db.getAvailablePrinters().size());

		assertTrue(db.delete(printers.get(0).getId()));
		assertEquals(1, db.getPrinters().size());
	}

	@Test
	public void migrationTwiceAndOverTheFiveColumnTableKeepsRowsWithModelDefaults() throws Exception {
		try (Connection con = Database.connect(); Statement stmt = con.createStatement()) {
			// The table already exists with its five old columns before any migration runs.
			stmt.executeUpdate("CREATE TABLE printers (id INTEGER PRIMARY KEY AUTOINCREMENT, name CHAR(250),"
					+ " auto_printer BOOLEAN, columns CHAR(20), enable BOOLEAN);");
			stmt.executeUpdate("INSERT INTO printers (name, auto_printer, columns, enable) VALUES ('Antiga', 1, 48, 1);");
		}

		new Migrate().runMigration();
		// A second run must neither fail nor change the row.
		new Migrate().runMigration();

		// Only the five old values are set, so every other field is expected to equal a new
		// Printer's value.
		Printer defaults = new Printer();
		defaults.setName("Antiga");
		defaults.setAutoPrinter(true);
		defaults.setColumns(48);
		defaults.setEnable(true);
		List<Printer> printers = new PrinterDb().getAvailablePrinters();
		assertEquals(1, printers.size());
		assertPrinter(defaults, printers.get(0));
		// Inserting after the upgrade shows the added columns accept a new full row.
		assertTrue(new PrinterDb().insert(printer("Nova", true, 1)));
		assertEquals(2, new PrinterDb().getPrinters().size());
	}
}
