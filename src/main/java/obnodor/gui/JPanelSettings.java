/*
 * Builds the settings screen once, in its constructor: four titled sections in a scroll pane, each
 * control with a listener that applies its value at once. The chosen hours live in a volatile
 * field and are pushed to registered listeners. The delivered-status switch and the zoom level are
 * written to AppProperties here, while the legend switch is handed to MainGUI. fillStores and
 * fillPrinters rebuild the store and printer rows from AccountDb and PrinterDb. Each first drops
 * the old rows from the zoom set and then registers the new ones.
 */
package obnodor.gui;

import obnodor.ResizableComponents;
import obnodor.db.AccountDb;
import obnodor.db.AppProperties;
import obnodor.db.PrinterDb;
import obnodor.models.Account;
import obnodor.models.BoldLimiters;
import obnodor.models.Printer;
import obnodor.models.PrinterModel;
import obnodor.util.I18n;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The settings card of MainGUI: order retrieval hours, the keep-delivered-status and legend
 * switches, the font zoom, the stores and the printers. All but the hours persist through
 * AppProperties.
 */
public class JPanelSettings extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Public key; the value written is String.valueOf of the check box, so "true" or "false".
	 */
	public static final String APP_PROPERTY_KEEP_DELIVERED_STATUS = "keep_delivered_status";
	/**
	 * Has to be one of ORDER_RETRIEVAL_INTERVALS_IN_HOURS; otherwise setSelectedItem is ignored
	 * and the combo box shows its first entry (4) while the field keeps this value.
	 */
	static final int DEFAULT_ORDER_RETRIEVAL_INTERVAL_IN_HOURS = 16;
	/**
	 * Choices from 4 hours up to one week (168).
	 */
	private static final Integer[] ORDER_RETRIEVAL_INTERVALS_IN_HOURS = { 4, 8, 12, 16, 24, 48, 72, 168 };
	/**
	 * Printer print modes 1 to 5, in that order (Printer keeps its constants private).
	 */
	private static final String[] PRINT_MODES = { I18n.translate("printModePadrao"), I18n.translate("printModeCozinha"),
			I18n.translate("printModeEntregador"), I18n.translate("printModeResumida"),
			I18n.translate("printModeAgrupamentoPorCategoria") };

	private final MainGUI mainGui;
	/**
	 * A set, so the same listener added twice is notified once; HashSet gives no notification
	 * order.
	 */
	private final Set<HoursSelectionChangeListener> hoursSelectionChangeListeners = new HashSet<>();
	/**
	 * Read off the EDT by the order loading worker, hence volatile.
	 */
	private volatile int orderRetrievalIntervalInHours = DEFAULT_ORDER_RETRIEVAL_INTERVAL_IN_HOURS;

	/**
	 * A field rather than a local, so setCheckBoxShowLegend can mirror the legend state later.
	 */
	private final JCheckBox checkBoxShowLegend = new JCheckBox(I18n.translate("showLegend"));
	/**
	 * Fields because showZoom updates the label and both buttons after construction.
	 */
	private final JLabel lblZoom = new JLabel();
	private final JButton btnZoomOut = new JButton("A-");
	private final JButton btnZoomIn = new JButton("A+");
	/**
	 * Cleared and refilled by fillStores and fillPrinters, one row per store or printer.
	 */
	private final JPanel jPanelStores = new JPanel();
	private final JPanel jPanelPrinters = new JPanel();

	/**
	 * Built inside MainGUI.initComponents, before MainGUI can return this panel, so nothing here
	 * may call back into MainGUI methods that look the panel up.
	 */
	public JPanelSettings(final MainGUI mainGui) {
		// A null MainGUI fails here, before any listener that calls through it is built.
		this.mainGui = Objects.requireNonNull(mainGui);

		final JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

		final JPanel jPanelOrders = newSection(I18n.translate("settingsOrders"));
		final JPanel hoursRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		hoursRow.add(new JLabel(I18n.translate("orderRetrievalIntervalInHours")));
		final JComboBox<Integer> comboBoxHours = new JComboBox<>(ORDER_RETRIEVAL_INTERVALS_IN_HOURS);
		// The listener is added after this call, so the initial selection of 16 notifies no one.
		comboBoxHours.setSelectedItem(orderRetrievalIntervalInHours);
		comboBoxHours.addActionListener(e -> {
			// The value is in place before the listeners run, because they reload with it.
			orderRetrievalIntervalInHours = (Integer) comboBoxHours.getSelectedItem();
			// The loop walks the set directly, so a listener that adds another listener during the
			// callback would throw ConcurrentModificationException.
			for (final HoursSelectionChangeListener listener : hoursSelectionChangeListeners)
				listener.onSelectedHoursChanged(orderRetrievalIntervalInHours);
		});
		hoursRow.add(comboBoxHours);
		jPanelOrders.add(hoursRow);

		final JCheckBox checkBoxKeepDeliveredStatus = new JCheckBox(I18n.translate("keepDeliveredStatus"));
		// setSelected fires no ActionEvent, so restoring the stored value does not write it back.
		checkBoxKeepDeliveredStatus.setSelected(readAppPropertyKeepDeliveredStatus());
		checkBoxKeepDeliveredStatus.addActionListener(e -> AppProperties.getInstance().write(
				APP_PROPERTY_KEEP_DELIVERED_STATUS, String.valueOf(checkBoxKeepDeliveredStatus.isSelected())));
		jPanelOrders.add(checkBoxKeepDeliveredStatus);

		// An ActionListener, not an ItemListener: toggleLegenda calls setCheckBoxShowLegend back,
		// which must not toggle the legend again.
		checkBoxShowLegend.setSelected(mainGui.readShowLegendFromConfigSettings(AppProperties.getInstance()));
		checkBoxShowLegend.addActionListener(e -> mainGui.toggleLegenda());
		jPanelOrders.add(checkBoxShowLegend);
		content.add(jPanelOrders);

		final JPanel jPanelZoom = newSection(I18n.translate("fontZoom"));
		final JPanel zoomRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Each click changes the zoom in ResizableComponents first, then zoomChanged stores and
		// shows the new level.
		btnZoomOut.addActionListener(e -> {
			mainGui.getResizableComponents().decrementCurrentZoom();
			zoomChanged();
		});
		btnZoomIn.addActionListener(e -> {
			mainGui.getResizableComponents().incrementCurrentZoom();
			zoomChanged();
		});
		zoomRow.add(btnZoomOut);
		zoomRow.add(lblZoom);
		zoomRow.add(btnZoomIn);
		jPanelZoom.add(zoomRow);
		content.add(jPanelZoom);

		final JPanel jPanelStoresSection = newSection(I18n.translate("stores"));
		// GridLayout(0, 1): any number of rows in one column, all the same height.
		jPanelStores.setLayout(new GridLayout(0, 1));
		jPanelStoresSection.add(jPanelStores);
		final JButton btnAddStore = new JButton(I18n.translate("addStore"));
		btnAddStore.addActionListener(e -> new JDLogin(mainGui, true, mainGui, this).setVisible(true));
		jPanelStoresSection.add(btnAddStore);
		content.add(jPanelStoresSection);

		final JPanel jPanelPrintersSection = newSection(I18n.translate("printers"));
		jPanelPrinters.setLayout(new GridLayout(0, 1));
		jPanelPrintersSection.add(jPanelPrinters);
		final JButton btnAddPrinter = new JButton(I18n.translate("addPrinter"));
		btnAddPrinter.addActionListener(e -> editPrinter(null));
		jPanelPrintersSection.add(btnAddPrinter);
		content.add(jPanelPrintersSection);

		// Sections and their rows line up on the left and keep their height.
		for (final Component section : content.getComponents()) {
			((JComponent) section).setAlignmentX(LEFT_ALIGNMENT);
			// The casts hold because every section and every child added above is a JPanel or
			// another JComponent.
			for (final Component row : ((Container) section).getComponents())
				((JComponent) row).setAlignmentX(LEFT_ALIGNMENT);
		}
		// Content in the NORTH of a BorderLayout stays at its preferred height at the top instead
		// of stretching to fill the scroll pane.
		final JPanel top = new JPanel(new BorderLayout());
		top.add(content, BorderLayout.NORTH);
		setLayout(new BorderLayout());
		final JScrollPane scrollPane = new JScrollPane(top);
		// 16 px per arrow or wheel step.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(scrollPane, BorderLayout.CENTER);

		// Rows are filled last, once both grids have their layouts.
		fillStores();
		fillPrinters();
	}

	private JPanel newSection(final String title) {
		final JPanel section = new JPanel();
		section.setLayout(new BoxLayout(section, BoxLayout.Y_AXIS));
		section.setBorder(BorderFactory.createTitledBorder(title));
		return section;
	}

	public int getOrderRetrievalIntervalInHours() {
		return orderRetrievalIntervalInHours;
	}

	/**
	 * A null listener is refused here rather than failing later in the notification loop.
	 */
	public void addOrderRetrievalIntervalListener(final HoursSelectionChangeListener listener) {
		this.hoursSelectionChangeListeners.add(Objects.requireNonNull(listener));
	}

	/**
	 * Only mirrors the value; setSelected fires no ActionEvent, so the legend is not toggled again.
	 */
	public void setCheckBoxShowLegend(final boolean showLegend) {
		checkBoxShowLegend.setSelected(showLegend);
	}

	/**
	 * Absent means on, so the last status step stays offered until the user turns it off.
	 */
	public boolean readAppPropertyKeepDeliveredStatus() {
		// A stored "false" gives false; "true", null or any other text gives true.
		return false == "false".equals(AppProperties.getInstance().read(APP_PROPERTY_KEEP_DELIVERED_STATUS));
	}

	private void zoomChanged() {
		final ResizableComponents resizableComponents = mainGui.getResizableComponents();
		// The new level is written under MainGUI's key after every click, then the label and
		// buttons are updated.
		AppProperties.getInstance().write(MainGUI.APP_PROPERTY_FONT_ZOOM, String.valueOf(resizableComponents.getCurrentZoom()));
		showZoom();
	}

	/**
	 * MainGUI calls it once the stored zoom is in force, after this panel is built.
	 */
	void showZoom() {
		final ResizableComponents resizableComponents = mainGui.getResizableComponents();
		lblZoom.setText(String.valueOf(resizableComponents.getCurrentZoom()));
		// Each button is disabled at its zoom limit, so a click is only offered when
		// ResizableComponents allows the step.
		btnZoomOut.setEnabled(resizableComponents.canDecrementCurrentZoom());
		btnZoomIn.setEnabled(resizableComponents.canIncrementCurrentZoom());
	}

	public void refreshAccounts() {
		fillStores();
	}

	/**
	 * Stores come from the local database, which holds the ids that the edit mode of JDAccount
	 * overwrites.
	 */
	private void fillStores() {
		// Old rows leave the zoom set before removeAll, so the set does not keep components that
		// are no longer shown.
		mainGui.getResizableComponents().removeAllFromResizableComponents(jPanelStores);
		jPanelStores.removeAll();
		// Each fill reads the database again, so changes saved elsewhere appear after
		// refreshAccounts.
		for (final Account account : new AccountDb().getAccounts()) {
			final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
			final JLabel lblName = new JLabel(account.getAppName());
			lblName.setFont(lblName.getFont().deriveFont(Font.BOLD));
			row.add(lblName);
			final JButton btnEdit = new JButton(I18n.translate("edit"));
			// The lambda captures this row's account, so each Edit button opens its own store.
			btnEdit.addActionListener(e -> new JDAccount(mainGui, true, account, mainGui, this).setVisible(true));
			row.add(btnEdit);
			jPanelStores.add(row);
		}
		rowsChanged(jPanelStores);
	}

	private void fillPrinters() {
		mainGui.getResizableComponents().removeAllFromResizableComponents(jPanelPrinters);
		jPanelPrinters.removeAll();
		for (final Printer printer : new PrinterDb().getPrinters()) {
			final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// An unknown model id gives null, which leaves the model text empty in the summary.
			final PrinterModel model = PrinterModel.findById(printer.getModelId());
			final JLabel lblName = new JLabel(printer.getName());
			lblName.setFont(lblName.getFont().deriveFont(Font.BOLD));
			row.add(lblName);
			row.add(new JLabel((model != null ? model.toString() : "") + " | " + getPrintModeName(printer.getPrintMode())
					+ " | " + printer.getColumns() + " " + I18n.translate("columns")
					+ (printer.isEnable() ? " | " + I18n.translate("printerEnabled") : "")
					+ (printer.isAutoPrinter() ? " | " + I18n.translate("autoPrinter") : "")));
			final JButton btnEdit = new JButton(I18n.translate("edit"));
			btnEdit.addActionListener(e -> editPrinter(printer));
			row.add(btnEdit);
			final JButton btnDelete = new JButton(I18n.translate("delete"));
			btnDelete.addActionListener(e -> {
				// Only YES deletes; NO or closing the dialog keeps the printer.
				if (JOptionPane.showConfirmDialog(this, I18n.translate("messageDeletePrinterQuestion", printer.getName()),
						I18n.translate("printers"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					new PrinterDb().delete(printer.getId());
					// The whole list is rebuilt, not just this row removed.
					fillPrinters();
				}
			});
			row.add(btnDelete);
			final JButton btnTest = new JButton(I18n.translate("testPrint"));
			btnTest.addActionListener(e -> testPrint(printer));
			row.add(btnTest);
			jPanelPrinters.add(row);
		}
		rowsChanged(jPanelPrinters);
	}

	/**
	 * New rows join the zoom at its current level, as MainGUI does with the store headers.
	 */
	private void rowsChanged(final JPanel rows) {
		// Registers the new rows with the zoom set; revalidate and repaint then make Swing lay out
		// and draw them after removeAll and add.
		mainGui.getResizableComponents().addAllToResizableComponents(rows);
		rows.revalidate();
		rows.repaint();
	}

	private static String getPrintModeName(final int printMode) {
		// Mode 3 gives PRINT_MODES[2]; 0, a negative value or anything above 5 falls back to the
		// first mode.
		return printMode >= 1 && printMode <= PRINT_MODES.length ? PRINT_MODES[printMode - 1] : PRINT_MODES[0];
	}

	private void testPrint(final Printer printer) {
		// The printer is matched by its saved name; a name not installed on this machine shows a
		// message and prints nothing.
		final PrintService printService = Printer.findPrintServiceByName(printer.getName());
		if (printService == null) {
			JOptionPane.showMessageDialog(this, I18n.translate("messagePrinterNotFoundWithName", printer.getName()));
			return;
		}
		printer.print(printService, printer.getTestPageToPrint(null), null, BoldLimiters.newInstance());
	}

	/**
	 * Adds a printer when given null, otherwise edits that one. Item 0 of the print service list is
	 * a prompt, not a printer.
	 */
	private void editPrinter(final Printer printerToEdit) {
		// An edit changes the given Printer object in place before saving; adding uses a new
		// Printer.
		final Printer printer = printerToEdit != null ? printerToEdit : new Printer();
		final List<String> printServiceNames = Printer.getPrintServiceNames();
		final JComboBox<String> comboBoxName = new JComboBox<>(printServiceNames.toArray(new String[0]));
		if (printerToEdit != null) {
			// An edited printer whose name is not in the installed list is appended, so its name
			// can still be selected.
			if (false == printServiceNames.contains(printer.getName()))
				comboBoxName.addItem(printer.getName());
			comboBoxName.setSelectedItem(printer.getName());
		}
		final JComboBox<PrinterModel> comboBoxModel = new JComboBox<>(PrinterModel.values());
		// A NULL model_id reads as 0, which no model has.
		final PrinterModel model = PrinterModel.findById(printer.getModelId());
		// An unknown or unset model is shown as GENERIC_UNFORMATTED_TEXT.
		comboBoxModel.setSelectedItem(model != null ? model : PrinterModel.GENERIC_UNFORMATTED_TEXT);
		final JComboBox<String> comboBoxMode = new JComboBox<>(PRINT_MODES);
		comboBoxMode.setSelectedItem(getPrintModeName(printer.getPrintMode()));
		final JSpinner spinnerColumns = new JSpinner(
				new SpinnerNumberModel(printer.getColumns() > 0 ? printer.getColumns() : 48, 1, 200, 1));
		// A new printer starts enabled; an edited one shows its saved state.
		final JCheckBox enable = new JCheckBox(I18n.translate("printerEnabled"), printerToEdit == null || printer.isEnable());
		final JCheckBox autoPrinter = new JCheckBox(I18n.translate("autoPrinter"), printer.isAutoPrinter());
		final JCheckBox printRef = new JCheckBox(I18n.translate("printRef"), printer.isPrintRef());
		final JCheckBox printSignature = new JCheckBox(I18n.translate("printSignature"), printer.isPrintSignature());
		final JCheckBox shouldBuzz = new JCheckBox(I18n.translate("shouldBuzz"), printer.shouldBuzz());
		final JCheckBox complementosGeraisNoTopo = new JCheckBox(I18n.translate("complementosGeraisNoTopo"),
				printer.getComplementosGeraisNoTopo());
		final JCheckBox negritarComanda = new JCheckBox(I18n.translate("negritarComanda"), printer.isNegritarComanda());
		final JCheckBox printStoreCnpj = new JCheckBox(I18n.translate("printStoreCnpj"), printer.isPrintStoreCnpj());
		final JCheckBox printStoreAddress = new JCheckBox(I18n.translate("printStoreAddress"), printer.isPrintStoreAddress());

		// GridLayout(0, 2): label and control pairs first, then the check boxes two per row.
		final JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.add(new JLabel(I18n.translate("printer")));
		form.add(comboBoxName);
		form.add(new JLabel(I18n.translate("printerModel")));
		form.add(comboBoxModel);
		form.add(new JLabel(I18n.translate("printMode")));
		form.add(comboBoxMode);
		form.add(new JLabel(I18n.translate("columns")));
		form.add(spinnerColumns);
		form.add(enable);
		form.add(autoPrinter);
		form.add(printRef);
		form.add(printSignature);
		form.add(shouldBuzz);
		form.add(complementosGeraisNoTopo);
		form.add(negritarComanda);
		form.add(printStoreCnpj);
		form.add(printStoreAddress);

		// After each refused OK the same form reopens with its values kept; Cancel or closing the
		// dialog ends without saving.
		while (JOptionPane.showConfirmDialog(this, form, I18n.translate("printer"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			// For a new printer, index 0 (the prompt) or -1 (nothing selected) is refused and the
			// form shows again; edits skip this check.
			if (comboBoxName.getSelectedIndex() <= 0 && printerToEdit == null) {
				JOptionPane.showMessageDialog(this, I18n.translate("messagePrinterSelection"));
				continue;
			}
			printer.setName((String) comboBoxName.getSelectedItem());
			printer.setModelId(((PrinterModel) comboBoxModel.getSelectedItem()).getId());
			// Index 0 to 4 maps back to modes 1 to 5, the inverse of getPrintModeName.
			printer.setPrintMode(comboBoxMode.getSelectedIndex() + 1);
			// The spinner model was built with int values, so its value is an Integer.
			printer.setColumns((Integer) spinnerColumns.getValue());
			printer.setEnable(enable.isSelected());
			printer.setAutoPrinter(autoPrinter.isSelected());
			printer.setPrintRef(printRef.isSelected());
			printer.setPrintSignature(printSignature.isSelected());
			printer.setShouldBuzz(shouldBuzz.isSelected());
			printer.setComplementosGeraisNoTopo(complementosGeraisNoTopo.isSelected());
			printer.setNegritarComanda(negritarComanda.isSelected());
			printer.setPrintStoreCnpj(printStoreCnpj.isSelected());
			printer.setPrintStoreAddress(printStoreAddress.isSelected());
			// insert is used for a new printer and update for an edited one; a false result shows
			// the message below.
			final boolean saved = printerToEdit == null ? new PrinterDb().insert(printer) : new PrinterDb().update(printer);
			if (false == saved) {
				JOptionPane.showMessageDialog(this, I18n.translate("messageCouldNotSavePrinter"));
			}
			// The list is rebuilt even when the save failed, and the method returns after the
			// first OK that passes the check.
			fillPrinters();
			return;
		}
	}

	/**
	 * Called with the new hour count each time the user picks an interval.
	 */
	public interface HoursSelectionChangeListener {
		void onSelectedHoursChanged(int hours);
	}
}
