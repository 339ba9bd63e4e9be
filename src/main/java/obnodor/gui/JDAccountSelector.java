/*
 * A dialog that lists the keys of a name-to-address map in a combo box and opens the chosen key's
 * mapped value in the web browser. Open looks up the currently selected key in the map, opens the
 * result and closes the dialog. Cancel, or closing the window, just disposes it. The combo shows
 * keys in the map's own iteration order.
 */
package obnodor.gui;

import obnodor.util.BrowserUtils;
import obnodor.util.I18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JDAccountSelector extends JDialog {
	private static final long serialVersionUID = 1L;
	private final MainGUI mainGui;
	/**
	 * Keys are the labels shown in the combo; values are what gets opened in the browser.
	 */
	private final Map<String, String> accountMappings;
	/**
	 * Create the dialog.
	 */
	public JDAccountSelector(
			Frame parent,
			boolean modal,
			MainGUI mainGui,
			Map<String, String> accountMappings) {
		super(Objects.requireNonNull(parent), modal);
		this.mainGui = Objects.requireNonNull(mainGui);
		this.accountMappings = Objects.requireNonNull(accountMappings);
		initComponents();
	}

	private void initComponents() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(I18n.translate("accountSelection"));
		
		var gridBagLayout = new GridBagLayout();
		// One column and three content rows: prompt, combo and buttons. The trailing 0 and
		// Double.MIN_VALUE entries are GridBagLayout's extra slot that takes any leftover space.
		gridBagLayout.columnWidths = new int[] {328, 0};
		gridBagLayout.rowHeights = new int[] {56, 65, 54, 0};
		gridBagLayout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		getContentPane().setLayout(gridBagLayout);

		var lblEscolhaAConta = new JLabel(I18n.translate("messageSelectAccountToOpen") + ':');
		lblEscolhaAConta.setHorizontalAlignment(SwingConstants.CENTER);
		var gbc_lblEscolhaAConta = new GridBagConstraints();
		gbc_lblEscolhaAConta.insets = new Insets(0, 0, 5, 0);
		gbc_lblEscolhaAConta.gridx = 0;
		gbc_lblEscolhaAConta.gridy = 0;
		getContentPane().add(lblEscolhaAConta, gbc_lblEscolhaAConta);
		
		// The keys are copied into the combo model once, at build time; later changes to the map's
		// keys do not show, though the lookup on Open reads the current map.
		ComboBoxModel<String> accountsComboModel = new DefaultComboBoxModel<>(accountMappings.keySet().toArray(new String[0]));
		var accountsComboBox = new JComboBox<>(accountsComboModel);
		var gbc_accountsComboBox = new GridBagConstraints();
		gbc_accountsComboBox.insets = new Insets(0, 0, 5, 0);
		gbc_accountsComboBox.gridx = 0;
		gbc_accountsComboBox.gridy = 1;
		getContentPane().add(accountsComboBox, gbc_accountsComboBox);
		
		{
			var panelSouth = new JPanel();
			var btnAbrir = new JButton(I18n.translate("open"));
			btnAbrir.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// An I/O or URI error is rethrown unchecked. The dispose call below is
						// then skipped, so the dialog stays open.
						BrowserUtils.openInWebBrowser(accountMappings.get(accountsComboBox.getSelectedItem()));
					} catch (IOException | URISyntaxException ex) {
						throw new RuntimeException(ex);
					}
					dispose();
				}
			});
			var btnCancelar = new JButton(I18n.translate("cancel"));
			btnCancelar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			panelSouth.add(btnAbrir);
			panelSouth.add(btnCancelar);
			var gbc_panelSouth = new GridBagConstraints();
			gbc_panelSouth.gridx = 0;
			gbc_panelSouth.gridy = 2;
			getContentPane().add(panelSouth, gbc_panelSouth);
		}
		// The content is registered with the main window's resizable components before pack sizes
		// the dialog.
		mainGui.getResizableComponents().addAllToResizableComponents(this);
		pack();
        setLocationRelativeTo(getParent());
	}
}
