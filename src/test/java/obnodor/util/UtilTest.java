package obnodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {

	@Test
	public void currencyIsBrazilianWithTwoDecimalsAndEmptyForNull() {
		assertEquals("R$ 150,00", I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(150.0)));
		assertEquals("1.234,57", Util.formatDoubleToCurrencyValue(1234.565));
		assertEquals("", Util.formatDoubleToCurrencyValue(null));
	}

	@Test
	public void roundsToTwoDecimalsSoSumsCompareExactly() {
		assertEquals(0, Double.compare(0.3, Util.roundDecimal(0.1 + 0.2)));
		assertEquals(2.68, Util.roundDecimal(2.675), 0);
		assertEquals(45.0, Util.roundDecimal(50.00 - 5.00), 0);
		assertEquals(0, Util.roundDecimal(null), 0);
	}

	@Test
	public void cleansTextForIntegrationRecords() {
		assertEquals("Rua A 10 fundos", Util.tratar(" Rua A|10\nfundos "));
		assertEquals("", Util.tratar(null));
		assertEquals("cartao credito", Util.removeTextAccents("cartão crédito"));
		assertEquals("Abcde...", Util.truncate("Abcdefgh", 5, "..."));
		assertEquals("Abc", Util.truncate("Abc", 5, "..."));
	}

	@Test
	public void parsableExactlyWhenParseIntAccepts() {
		assertTrue(IntegerUtils.isParsable("-15"));
		for (String s : new String[] { null, "", " ", " 5", "1.5", "abc", "2147483648" }) {
			assertFalse(s, IntegerUtils.isParsable(s));
		}
	}
}
