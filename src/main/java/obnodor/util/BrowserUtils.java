/*
 * Opens a URL in the system browser through java.awt.Desktop. When the platform has no desktop or
 * browse support, the call does nothing and reports nothing, while a malformed URL throws
 * URISyntaxException.
 */
package obnodor.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public final class BrowserUtils {

	private BrowserUtils() {
		//Evitando instanciação desta classe utilitária
	}

	public static void openInWebBrowser(String url) throws IOException, URISyntaxException {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(new URI(url));
		}
	}
}
