package obnodor.gui;

import obnodor.HttpClient;
import obnodor.Main;
import obnodor.models.Account;
import obnodor.util.I18n;
import obnodor.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shown at start and on every restore from the tray: checks each store's overdue invoices and
 * blocked state, lists them, and hands the stores' financial messages to MainGUI through Main.
 * It closes by itself when no store has a pendency.
 */
public class StartingGUI extends JDialog {

	private static final long serialVersionUID = 1L;

	private final List<Account> accounts;
	private final JPanel rows = new JPanel();
	private final JLabel lblChecking = new JLabel(I18n.translate("checkingFinancialPendencies"));

	public StartingGUI(final List<Account> accounts) {
		this.accounts = new ArrayList<>(accounts);
		setTitle(I18n.translate("financialPendencies"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The main window comes to the front when new orders wait; this notice stays above it.
		setAlwaysOnTop(true);

		rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
		rows.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		rows.add(lblChecking);
		final JButton btnClose = new JButton(I18n.translate("close"));
		btnClose.addActionListener(e -> dispose());
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnClose);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(rows, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);

		new CheckWorker().execute();
	}

	private void addRow(final JComponent row) {
		row.setAlignmentX(LEFT_ALIGNMENT);
		rows.add(row);
	}

	/**
	 * One request per store. A store whose check fails is skipped, so the others still show.
	 */
	private class CheckWorker extends SwingWorker<Void, Void> {
		private final List<String> blockedStores = new ArrayList<>();
		/**
		 * Each overdue invoice with its store's name; the rows are built on the EDT in done().
		 */
		private final List<Map.Entry<JSONObject, String>> inadimplences = new ArrayList<>();
		private final HashMap<Integer, String> accountsInadimplentes = new HashMap<>();

		@Override
		protected Void doInBackground() {
			for (final Account account : accounts) {
				try {
					final JSONObject financialStatus = new HttpClient(account.getAccessToken()).getFinanceiro();
					if (financialStatus == null) {
						continue;
					}
					Account.getFinanceiroMessage(financialStatus, accountsInadimplentes);
					if (Account.isBlocked(financialStatus)) {
						blockedStores.add(account.getAppName());
					}
					if (Account.hasInadimplence(financialStatus)) {
						final JSONArray inadimplencias = financialStatus.getJSONArray("Inadimplencias");
						for (int i = 0; i < inadimplencias.length(); i++) {
							inadimplences.add(new SimpleEntry<>(inadimplencias.getJSONObject(i), account.getAppName()));
						}
					}
				} catch (RuntimeException e) {
					Util.logger(StartingGUI.class, e);
				}
			}
			return null;
		}

		@Override
		protected void done() {
			// With no store there is nothing to hand over, and Main would open the login again.
			// Main opens the main window first, so the settings passed here are never read.
			if (false == accounts.isEmpty()) {
				Main.openMainGuiAndStartIntegrations(accounts, accountsInadimplentes,
						MainGUI.CONFIG_SETTINGS_WHEN_NO_ACCOUNT_IS_REGISTERED);
			}
			if (blockedStores.isEmpty() && inadimplences.isEmpty()) {
				dispose();
				return;
			}
			rows.remove(lblChecking);
			for (final String store : blockedStores) {
				final JLabel lblBlocked = new JLabel(I18n.translate("storeBlockedWithName", store));
				lblBlocked.setFont(new Font("Ubuntu", Font.BOLD, 14));
				lblBlocked.setForeground(Color.RED);
				addRow(lblBlocked);
			}
			for (final Map.Entry<JSONObject, String> inadimplence : inadimplences) {
				addRow(new JPanelFinanceRow(inadimplence.getKey(), inadimplence.getValue()));
			}
			pack();
			setLocationRelativeTo(null);
		}
	}
}
