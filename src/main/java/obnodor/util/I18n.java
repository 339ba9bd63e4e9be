package obnodor.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Classe utilitária para internacionalização. Apesar de não ser de fato uma biblioteca de internacionalização dificilmente avançada ela dá
 * conta do recado e faz isso de forma simples, e para o escopo atual da aplicação este nível de sofisticação é suficiente.
 */
public final class I18n {
	
	private I18n(){
		//Evitando instanciação desta classe utilitária
	}
	
	public static final ResourceBundle localizedResourceBundle;

	static {
		// Loaded once at class initialization for the default locale; a missing bundle makes every
		// later use of the class fail.
		localizedResourceBundle = ResourceBundle.getBundle("bundle");
	}
	
	/**
	 * A missing key throws MissingResourceException. Without args the text is returned raw, so
	 * quotes and braces are not processed by MessageFormat.
	 */
	public static String translate(String text, Object ... args){
		String localizedText = localizedResourceBundle.getString(text);
		return (null != args && args.length > 0) ? MessageFormat.format(localizedText, args) : localizedText;
	}
	
	/**
	 * Same lookup and formatting as translate.
	 */
	public static String currency(String text, Object ... args){
		String localizedText = localizedResourceBundle.getString(text);
		return (null != args && args.length > 0) ? MessageFormat.format(localizedText, args) : localizedText;
	}
	
}
