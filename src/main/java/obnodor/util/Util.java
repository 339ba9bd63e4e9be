package obnodor.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Utilitários gerais: log de erros em logs/, formatação de valores e datas e limpeza de textos.
 */
public final class Util {

	private Util() {
		//Evitando instanciação desta classe utilitária
	}

	private static final String LOG_DIRECTORY = "logs";

	private static final String LOG_FILE = LOG_DIRECTORY + File.separator + "erros.txt";

	public static void createLogDirectory() {
		new File(LOG_DIRECTORY).mkdirs();
	}

	public static void logger(String className, Throwable t) {
		log(className, null, t);
	}

	public static void logger(String className, String message) {
		log(className, message, null);
	}

	public static void logger(Class<?> c, Throwable t) {
		log(c.getName(), null, t);
	}

	public static void logger(Class<?> c, Thread th, Throwable t) {
		log(c.getName(), "Thread: " + th.getName(), t);
	}

	/** Acrescenta a ocorrência ao arquivo de log, uma thread por vez. */
	private static synchronized void log(String origem, String message, Throwable t) {
		createLogDirectory();
		try (PrintWriter out = new PrintWriter(new FileWriter(LOG_FILE, true))) {
			out.println(formatDateToString(new Date(), "dd/MM/yyyy HH:mm:ss") + " " + origem);
			if (message != null) {
				out.println(message);
			}
			if (t != null) {
				t.printStackTrace(out);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Valor com duas casas no formato brasileiro, sem símbolo ("1.150,00"); null resulta em "". */
	public static String formatDoubleToCurrencyValue(Double value) {
		if (value == null) {
			return "";
		}
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR"))).format(roundDecimal(value));
	}

	/** Arredonda para duas casas decimais (meio para cima); null vale 0. */
	public static double roundDecimal(Double value) {
		if (value == null) {
			return 0;
		}
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** Texto de uma linha para os arquivos de integração: sem quebras de linha, sem "|" e sem espaços nas pontas; null vira "". */
	public static String tratar(String s) {
		if (s == null) {
			return "";
		}
		return s.replaceAll("[\\r\\n\\t|]+", " ").trim();
	}

	public static String formatDateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String generateGuidCode() {
		return UUID.randomUUID().toString().toUpperCase();
	}

	public static String removeTextAccents(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/** Corta o texto em max caracteres e acrescenta o sufixo quando ele é maior. */
	public static String truncate(String s, int max, String suffix) {
		if (s == null || s.length() <= max) {
			return s;
		}
		return s.substring(0, max) + suffix;
	}

	/** Largura que mantém a proporção da imagem para a altura desejada. */
	public static int getWidthImageProportion(int targetHeight, int width, int height) {
		return targetHeight * width / height;
	}
}
