/*
 * Styles Swing components as links and builds link labels. Its mouse listener opens the URL in the
 * system browser, and unless the underline is permanent it shows the HTML anchor only while the
 * pointer hovers.
 */
package obnodor.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

import javax.swing.JLabel;

public class HyperLinkUtils {
	
	public static final Color HYPERLINK_COLOR = new Color(0, 46, 255);

	public static void setupHyperLink(Component component) {
		component.setFont(new Font("Ubuntu", Font.BOLD, 14));
		component.setForeground(HYPERLINK_COLOR);
	}

	/**
	 * Both strings must be non-null; the alignment ints go straight to the JLabel setters.
	 */
	public static JLabel createCompleteHyperLinkButton(String displayedText, String urlString, int verticalAlignment, int horizontalAlignment,
			boolean permanentUnderline) {

		Objects.requireNonNull(displayedText);
		Objects.requireNonNull(urlString);

		JLabel jLabelHyperLink = new JLabel(
				permanentUnderline ? String.format("<html><a href='%s'>%s</a></html>", urlString, displayedText) : displayedText);
		jLabelHyperLink.setOpaque(false);
		jLabelHyperLink.setBackground(null);
		jLabelHyperLink.setToolTipText(urlString);
		jLabelHyperLink.setVerticalAlignment(verticalAlignment);
		jLabelHyperLink.setHorizontalAlignment(horizontalAlignment);
		jLabelHyperLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		HyperLinkUtils.setupHyperLink(jLabelHyperLink);

		jLabelHyperLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					// When the desktop or its browse action is unsupported, a click does nothing.
					Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
					if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
						desktop.browse(new URI(urlString));
					}
				} catch (IOException | URISyntaxException ex) {
					// A malformed URL or a browse failure surfaces as an unchecked exception from
					// the event handler.
					throw new RuntimeException(ex.getMessage(), ex);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				// Swapping between anchor HTML and plain text makes the underline appear on hover
				// and vanish on exit.
				if (false == permanentUnderline) {
					jLabelHyperLink.setText(String.format("<html><a href='%s'>%s</a></html>", urlString, displayedText));
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (false == permanentUnderline) {
					jLabelHyperLink.setText(displayedText);
				}
			}
		});
		return jLabelHyperLink;
	}
	
}
