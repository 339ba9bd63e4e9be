/*
 * Builds the filter bar above the order list: a text search with a button, an optional "only
 * scheduled" checkbox, an order-status combo, a store combo and a clear-filters button. Each user
 * action becomes a callback on one of four listener sets, one per filter. The current status set
 * and store are also kept in fields that callers can read through getters. Outside callers add and
 * clear the listeners, and setStoreSelectorItemsPreservingCurrentlySelectedItem mutes the store
 * listeners while it rebuilds the store list. The clear button resets the widgets and then asks
 * MainGUI to rebuild and redisplay its current page.
 */
package obnodor.gui;

import obnodor.util.CollectionUtils;
import obnodor.util.I18n;
import obnodor.util.ImageIconResizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JPanelSearchAndFilter extends JPanel {

	private static final int ICON_WIDTH = 24;
	private static final int ICON_HEIGHT = 24;

	private static final Color BACKGROUND_BAR_COLOR = Color.LIGHT_GRAY;

	/**
	 * Label for the no-status-filter entry. It is both a key of ORDER_STATUSES and the first combo
	 * item, and clearFilters selects it by this exact string.
	 */
	private static final String INITIAL_ORDER_STATUS_SELECTION_TODOS = I18n.translate("orderFilterAll");

	/**
	 * Maps each status label to the set of status codes it selects. LinkedHashMap keeps insertion
	 * order, which becomes the combo's item order. The all-statuses label maps to null, and the
	 * cancelled label groups four codes.
	 */
	private static final Map<String, Set<Integer>> ORDER_STATUSES = new LinkedHashMap<String, Set<Integer>>();

	/**
	 * First item of the store combo; choosing it is reported to listeners as a null store.
	 */
	public static final String STORE_SELECTION_ALL_SELECTED = I18n.translate("orderFilterAllStores");

	static {
		ORDER_STATUSES.put(INITIAL_ORDER_STATUS_SELECTION_TODOS, null);
		ORDER_STATUSES.put(I18n.translate("orderFilterNew"), CollectionUtils.createSet(0));
		ORDER_STATUSES.put(I18n.translate("orderFilterConfirmed"), CollectionUtils.createSet(1));
		ORDER_STATUSES.put(I18n.translate("orderFilterReadyAndDispatched"), CollectionUtils.createSet(4));
		ORDER_STATUSES.put(I18n.translate("orderFilterFinished"), CollectionUtils.createSet(2));
		ORDER_STATUSES.put(I18n.translate("orderFilterCancelled"), CollectionUtils.createSet(3, 5, 6, 7));
	}

	private static final int GAP_BETWEEN_FILTERS = 4;

	/**
	 * HashSet registers each listener object at most once and leaves the notification order
	 * unspecified.
	 */
	private final Set<OrderStatusSelectionChangeListener> orderStatusSelectionChangeListeners = new HashSet<>();
	private final Set<StringSearchListener> stringSearchListeners = new HashSet<JPanelSearchAndFilter.StringSearchListener>();
	private final Set<StoreSelectionChangeListener> storeSelectionChangeListeners = new HashSet<JPanelSearchAndFilter.StoreSelectionChangeListener>();

	/**
	 * Starts as null, the value mapped to the all-statuses label, so the getter and the listeners
	 * see null when no status filter applies.
	 */
	private Set<Integer> selectedOrderStatuses = ORDER_STATUSES.get(INITIAL_ORDER_STATUS_SELECTION_TODOS);
	/**
	 * Holds the all-stores label until the store combo first reports a selection; from then on,
	 * choosing that label stores null.
	 */
	private String selectedStore = STORE_SELECTION_ALL_SELECTED;

	private final JComboBox<String> storeFilterComboBox; // o combo box para filtro de lojas.

	private final Set<CheckboxVerAgendamentosListener> checkboxVerAgendamentosListeners = new HashSet<>();

	private JCheckBox chckbxMostrarAgendamentos;

	/**
	 * Fixed at construction; when false, the checkbox is never created, isVerSomenteAgendamento
	 * returns null and clearFilters skips the checkbox.
	 */
	private final boolean isCheckboxVerSomenteAgendamentosHabilitada;

	private final MainGUI mainGui;
	
	private final JComboBox<String> orderStatusFilterComboBox;
	
	/**
	 * Each row is a BorderLayout with a 4 px horizontal gap. The first row holds the search at
	 * WEST and the checkbox at EAST. The second row holds the status combo at WEST, the store
	 * combo at CENTER and the clear button at EAST.
	 */
	private final JPanel firstFilterRow = new JPanel(new BorderLayout(GAP_BETWEEN_FILTERS, 0));
	private final JPanel secondFilterRow = new JPanel(new BorderLayout(GAP_BETWEEN_FILTERS, 0));
	
	private static final long serialVersionUID = 1L;
	private HintTextField searchField;

	public JPanelSearchAndFilter(final boolean isCheckboxVerSomenteAgendamentosHabilitada, final MainGUI mainGui) {

		this.isCheckboxVerSomenteAgendamentosHabilitada = isCheckboxVerSomenteAgendamentosHabilitada;
		this.mainGui = Objects.requireNonNull(mainGui);

		setBackground(BACKGROUND_BAR_COLOR);
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBorder(BorderFactory.createEmptyBorder(GAP_BETWEEN_FILTERS, GAP_BETWEEN_FILTERS, GAP_BETWEEN_FILTERS, GAP_BETWEEN_FILTERS));

		firstFilterRow.setBackground(BACKGROUND_BAR_COLOR);
		secondFilterRow.setBackground(BACKGROUND_BAR_COLOR);
		add(firstFilterRow);
		add(secondFilterRow);

		final JPanel panelSearch = new JPanel();
		firstFilterRow.add(panelSearch, BorderLayout.WEST);
		panelSearch.setBackground(BACKGROUND_BAR_COLOR);

		searchField = new HintTextField(I18n.translate("orderFilterFieldHint"));
		panelSearch.add(searchField);
		searchField.setForeground(BACKGROUND_BAR_COLOR);
		searchField.setFont(new Font("Tahoma", Font.PLAIN, 15));
		searchField.setToolTipText(I18n.translate("orderFilterFieldHint"));
		searchField.setColumns(10);

		final JButton btnPesquisar = new JButton();
		panelSearch.add(btnPesquisar);
		btnPesquisar.setMargin(new Insets(0, 0, 0, 0));
		btnPesquisar.setIcon(ImageIconResizer.resize("/obnodor/images/14.png", ICON_WIDTH, ICON_HEIGHT));
		btnPesquisar.setBorderPainted(false);
		btnPesquisar.setFocusPainted(false);
		btnPesquisar.setContentAreaFilled(false);
		btnPesquisar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Clicking this button and pressing Enter in the field both send the same trimmed
				// search text to the search listeners.
				notifyStringSearchListeners(getSearchString());
			}

		});

		searchField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(final KeyEvent e) {
			}

			@Override
			public void keyReleased(final KeyEvent e) {
			}

			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					notifyStringSearchListeners(getSearchString());
			}
		});

		if (isCheckboxVerSomenteAgendamentosHabilitada) {
			chckbxMostrarAgendamentos = new JCheckBox(I18n.translate("orderFilterShowOnlyScheduled"));
			chckbxMostrarAgendamentos.setHorizontalAlignment(SwingConstants.CENTER);
			chckbxMostrarAgendamentos.setBackground(BACKGROUND_BAR_COLOR);
			// Fires on both checking and unchecking, passing the new state to every registered
			// listener.
			chckbxMostrarAgendamentos.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(final ItemEvent e) {
					for (final CheckboxVerAgendamentosListener listener : checkboxVerAgendamentosListeners)
						listener.onCheckboxChanged(chckbxMostrarAgendamentos.isSelected());
				}
			});

			firstFilterRow.add(chckbxMostrarAgendamentos, BorderLayout.EAST);
		}

		// Items are the map's keys in insertion order, so index 0 is the all-statuses label.
		final ComboBoxModel<String> orderStatusFilterComboModel = new DefaultComboBoxModel<>(ORDER_STATUSES.keySet().toArray(new String[0]));
		orderStatusFilterComboBox = new JComboBox<String>(orderStatusFilterComboModel);
		orderStatusFilterComboBox.setFont(new Font("Tahoma", Font.PLAIN, 15));
		orderStatusFilterComboBox.setSelectedIndex(0);
		orderStatusFilterComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// JComboBox sends DESELECTED for the old item and SELECTED for the new one;
				// handling only SELECTED notifies once per change. For example, choosing the
				// cancelled label sets the selection to {3, 5, 6, 7}.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					selectedOrderStatuses = ORDER_STATUSES.get(e.getItem());
					for (final OrderStatusSelectionChangeListener listener : orderStatusSelectionChangeListeners)
						listener.onSelectedOrderStatusChanged(selectedOrderStatuses);
				}
			}
		});

		secondFilterRow.add(orderStatusFilterComboBox, BorderLayout.WEST);

		final ComboBoxModel<String> storeFilterComboModel = new DefaultComboBoxModel<>();

		storeFilterComboBox = new JComboBox<String>(storeFilterComboModel);
		storeFilterComboBox.setFont(new Font("Tahoma", Font.PLAIN, 15));
		storeFilterComboBox.addItem(STORE_SELECTION_ALL_SELECTED);
		storeFilterComboBox.setSelectedIndex(0);

		storeFilterComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					final String selectedItem = (String) e.getItem();
					// Translates the all-stores label to null, so listeners receive either a real
					// store name or null.
					selectedStore = STORE_SELECTION_ALL_SELECTED.equals(selectedItem) ? null : selectedItem;
					for (final StoreSelectionChangeListener listener : storeSelectionChangeListeners)
						listener.onSelectedStoreChanged(selectedStore);
				}
			}
		});

		secondFilterRow.add(storeFilterComboBox, BorderLayout.CENTER);
		
		final JButton clearFiltersButton = new JButton(I18n.translate("btnClearFilters"));
		
		clearFiltersButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Resetting the combos fires their own item listeners wherever the selection
				// actually changes, and false unchecks the checkbox if it exists.
				JPanelSearchAndFilter.this.clearFilters(false);
				
				mainGui.generateFilteredAndPageOrderListsAndDisplayPage(mainGui.getCurrentPage());
			}
			
		});
		
		secondFilterRow.add(clearFiltersButton, BorderLayout.EAST);
		this.mainGui.getResizableComponents().addAllToResizableComponents(this);
	}

	public void notifyStringSearchListeners(final String str) {
		for (final StringSearchListener listener : this.stringSearchListeners)
			listener.onStringSearch(str);
	}

	public void addOrderStatusSelectionChangeListener(final OrderStatusSelectionChangeListener listener) {
		this.orderStatusSelectionChangeListeners.add(Objects.requireNonNull(listener));
	}

	public void addStoreSelectionChangeListener(final StoreSelectionChangeListener listener) {
		this.storeSelectionChangeListeners.add(Objects.requireNonNull(listener));
	}

	public void unregisterOrderStatusSelectionChangeListeners() {
		this.orderStatusSelectionChangeListeners.clear();
	}

	public void unregisterStoreSelectionChangeListeners() {
		this.storeSelectionChangeListeners.clear();
	}

	public Set<Integer> getSelectedOrderStatus() {
		return selectedOrderStatuses;
	}

	public String getSelectedStore() {
		return this.selectedStore;
	}

	/**
	 * Three-valued result: null when the checkbox feature is off, otherwise the checkbox's state.
	 */
	public Boolean isVerSomenteAgendamento() {
		return isCheckboxVerSomenteAgendamentosHabilitada ? Boolean.valueOf(chckbxMostrarAgendamentos.isSelected()) : null;
	}

	/**
	 * Altera os items do seletor de lojas, tentando preservar o item atualmente
	 * selecionado.
	 */
	public void setStoreSelectorItemsPreservingCurrentlySelectedItem(final SortedSet<String> items) {
		// Captured before removeAllItems, which clears the selection.
		final String currentlySelectedStore = (String) storeFilterComboBox.getSelectedItem();

		// disable all store selection listeners temporarily while the items of
		// storeFilterComboBox are replaced.
		final Set<StoreSelectionChangeListener> listenersGuardadosTemporariamente = new HashSet<>(
				this.storeSelectionChangeListeners);
		// Removing and adding items fires selection events. With the set emptied, the combo's item
		// listener still updates selectedStore but tells no one.
		this.storeSelectionChangeListeners.clear();

		this.storeFilterComboBox.removeAllItems();
		// All-stores always comes first, and adding the first item to an empty combo selects it.
		this.storeFilterComboBox.addItem(STORE_SELECTION_ALL_SELECTED);

		for (final String item : items)
			this.storeFilterComboBox.addItem(item);

		// Reselects the previous store if it is still listed; a non-editable JComboBox ignores an
		// absent item. For example, if "B" was selected and the new items are {A, C}, the
		// selection stays on all-stores and selectedStore is null.
		this.storeFilterComboBox.setSelectedItem(currentlySelectedStore);

		// restore listeners.
		this.storeSelectionChangeListeners.addAll(listenersGuardadosTemporariamente);

		// The store combo is shown only when more than one store exists; with zero or one store it
		// is hidden.
		this.storeFilterComboBox.setVisible(items.size() > 1);

		if (items.size() > 1)
			this.secondFilterRow.add(storeFilterComboBox, BorderLayout.CENTER);
		
	}

	public String getSearchString() {
		// Trimmed so that surrounding spaces never reach the search listeners.
		return this.searchField.getText().trim();
	}

	public void addStringSearchListener(final StringSearchListener listener) {
		this.stringSearchListeners.add(listener);
	}

	public void unregisterStringSearchListeners() {
		this.stringSearchListeners.clear();
	}

	public void addCheckboxVerAgendamentosListener(final CheckboxVerAgendamentosListener listener) {
		this.checkboxVerAgendamentosListeners.add(listener);
	}

	public void unregisterCheckboxVerAgendamentosListeners() {
		this.checkboxVerAgendamentosListeners.clear();
	}

	public void clearFilters(final Boolean verAgendamentos) {
		this.searchField.setText(null);
		// setSelectedItem fires item events when the selection changes, so the status and store
		// listeners learn of the reset.
		this.storeFilterComboBox.setSelectedItem(STORE_SELECTION_ALL_SELECTED);
		this.orderStatusFilterComboBox.setSelectedItem(INITIAL_ORDER_STATUS_SELECTION_TODOS);
		
		if (isCheckboxVerSomenteAgendamentosHabilitada)
			chckbxMostrarAgendamentos.setSelected(verAgendamentos);
	}
	
	/**
	 * Requires the checkbox to have been enabled at construction; checking it fires the checkbox
	 * listeners if it was unchecked.
	 */
	public void setVerAgendamentos() {
		chckbxMostrarAgendamentos.setSelected(true);
	}
	
	public interface StringSearchListener {
		void onStringSearch(String s);
	}

	public interface OrderStatusSelectionChangeListener {
		/**
		 * Receives null for the all-statuses entry.
		 */
		void onSelectedOrderStatusChanged(Set<Integer> selectedOrderStatus);
	}

	public interface StoreSelectionChangeListener {
		/**
		 * Receives null for the all-stores entry.
		 */
		void onSelectedStoreChanged(String selectedStore);
	}

	public interface CheckboxVerAgendamentosListener {
		void onCheckboxChanged(boolean isCheckboxChecked);
	}
}
