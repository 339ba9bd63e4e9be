package obnodor.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import obnodor.models.PrintedOrder;

import org.junit.Test;

public class PrintedOrderDbTest extends WorkingDirTestCase {

	@Test
	public void orderMarkedPrintedReadsAsPrinted() {
		new Migrate().runMigration();
		PrintedOrderDb pod = new PrintedOrderDb();

		assertTrue(pod.insert(new PrintedOrder(42)));

		assertTrue(pod.isOrderPrinted(42));
		assertFalse(pod.isOrderPrinted(43));
	}
}
