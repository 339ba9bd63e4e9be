/*
 * Builds a dialog from a list of payment statuses. Each status that is neither blocked nor overdue
 * is skipped. Each remaining status gets a row with a bold red label and, when it has a URL, an
 * underlined link that opens that URL in the browser. A Close button disposes the dialog, which is
 * then packed and centred on the parent. The list is read only in the constructor, so a changed
 * list needs a new dialog.
 */
package obnodor.gui;

import obnodor.models.MonthlyPaymentStatus;
import obnodor.util.BrowserUtils;
import obnodor.util.I18n;
import obnodor.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal list of the stores that are blocked or have an overdue payment, each with a link to the
 * page that details the pendency and unblocks the store by trust.
 */
public class JPainelFinanceiroGUI extends JDialog {

	private static final long serialVersionUID = 1L;

	public JPainelFinanceiroGUI(final java.awt.Frame parent, final boolean modal, final List<MonthlyPaymentStatus> paymentStatuses) {
		super(parent, modal);
		setTitle(I18n.translate("financialPendencies"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		final JPanel rows = new JPanel();
		rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
		rows.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (final MonthlyPaymentStatus status : paymentStatuses) {
			// Stores without a pendency are left out; the list comes whole from the header.
			if (false == (status.isBlocked() || status.isOverdue())) {
				continue;
			}
			final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 4));
			// Blocked wins: a store that is both blocked and overdue gets only the blocked text.
			final JLabel lblStatus = new JLabel(I18n.translate(status.isBlocked() ? "storeBlockedWithName" : "storeOverdueWithName",
					status.getAccountName()));
			lblStatus.setFont(lblStatus.getFont().deriveFont(Font.BOLD));
			lblStatus.setForeground(Color.RED);
			row.add(lblStatus);
			final String url = status.getUrlToPendencyDetailsAndAccountUnblockingByTrust();
			// A null or empty URL leaves the row with the status label alone, with no link.
			if (url != null && false == url.isEmpty()) {
				final JLabel lblLink = new JLabel("<HTML><U>" + I18n.translate("seePendencyDetails") + "</U></HTML>");
				lblLink.setForeground(new Color(2, 97, 216));
				lblLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				lblLink.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(final MouseEvent e) {
						try {
							BrowserUtils.openInWebBrowser(url);
						} catch (Exception ex) {
							Util.logger(JPainelFinanceiroGUI.class, ex);
						}
					}
				});
				row.add(lblLink);
			}
			rows.add(row);
		}

		final JButton btnClose = new JButton(I18n.translate("close"));
		btnClose.addActionListener(e -> dispose());
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnClose);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(rows, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack sizes the dialog to the rows, so it comes after they are added; with no pending
		// store only the 10 px border and the Close button remain.
		pack();
		setLocationRelativeTo(parent);
	}
}
