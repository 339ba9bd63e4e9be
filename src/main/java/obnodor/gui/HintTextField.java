package obnodor.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Text field that paints a hint while it is empty. The hint is only painted, never stored as
 * text, so getText() returns "" while it shows and a search with it matches every order.
 */
public class HintTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private final String hint;

	public HintTextField(final String hint) {
		this.hint = hint;
		// The caller gives the field a light foreground for the hint; typed text is drawn dark.
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent e) {
				setForeground(Color.BLACK);
			}
		});
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		if (getText().isEmpty() && hint != null) {
			final Insets insets = getInsets();
			g.setColor(Color.GRAY);
			g.setFont(getFont());
			g.drawString(hint, insets.left + 2, insets.top + g.getFontMetrics().getAscent());
		}
	}
}
