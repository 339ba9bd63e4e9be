package obnodor.util;

public final class IntegerUtils {

	private IntegerUtils() {
		//Evitando instanciação desta classe utilitária
	}

	/** Verdadeiro exatamente quando Integer.parseInt aceita o texto. */
	public static boolean isParsable(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
