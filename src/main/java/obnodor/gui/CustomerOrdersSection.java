/*
 * Shows one customer's orders in a table with a pager of four buttons and a "page X of Y" label.
 * The constructor builds the panels, the table, the label and the button states, in that order. A
 * button click disables the pager, puts a loading icon on the clicked button, moves currentPage
 * and schedules a LoadCustomerOrdersWorker on the main window. The loaded page comes back through
 * updateCustomerOrdersAndPagingInformation, which swaps the rows, recomputes maxPage and
 * re-enables the buttons. currentPage and maxPage are the state that both the click handlers and
 * the update path read and write.
 */
package obnodor.gui;

import obnodor.HttpClient;
import obnodor.LoadCustomerOrdersWorker;
import obnodor.models.CustomerOrder;
import obnodor.models.CustomerOrdersTableModel;
import obnodor.models.Order;
import obnodor.util.I18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class CustomerOrdersSection extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel panelAbaixoDeCustomerOrders;
	private JPanel panelContendoOsPedidos;
	private JPanel panelTituloPedidos;
	private JLabel lblPedidos;
	private JTable tableOrders;
	private JPanel panelPagination;
	private JButton btnBeginning;
	private JButton btnPrevious;
	private JButton btnNext;
	private JButton btnEnd;
	private JLabel lblPageSelection;
	// We always start in the 1st page by default. 
	private int currentPage = 1;
	/**
	 * Highest page number. It starts as the constructor argument, is recomputed from the total on
	 * every update, and is the upper bound for the > and >> buttons.
	 */
	private int maxPage;
	private CustomerOrdersTableModel tableModel;
	/**
	 * Holds only the first rows given to the constructor; later pages go straight into the table
	 * model, so this list is not kept in step.
	 */
	private final List<CustomerOrder> customerOrders;
	private final MainGUI mainGui;
	private final HttpClient httpClient;
	private final int customerId;
	private final JDViewCustomer jDViewCustomer;
	
	/**
	 * Null checks cover the list, window, client and dialog; customerId and maxPage are taken as
	 * given. The layout must run before the table is created, because the table is added to a
	 * panel that the layout creates. The label and toggle calls need the buttons that the layout
	 * makes.
	 */
	public CustomerOrdersSection(
			List<CustomerOrder> customerOrders,
			MainGUI mainGui,
			HttpClient httpClient,
			int customerId,
			JDViewCustomer jDViewCustomer,
			int maxPage) {
		this.customerOrders = Objects.requireNonNull(customerOrders);
		this.mainGui = Objects.requireNonNull(mainGui);
		this.httpClient = Objects.requireNonNull(httpClient);
		this.customerId = customerId;
		this.jDViewCustomer = Objects.requireNonNull(jDViewCustomer);
		this.maxPage = maxPage;
		layoutCustomerOrdersSection();
		createCustomerOrdersTable();
		updateCurrentPageLabel();
		togglePaginationButtons();
	}
	
	/**
	 * Nests box panels vertically: a bordered outer panel holds a gray title bar, the white orders
	 * area that later receives the table, and the pagination bar.
	 */
	private void layoutCustomerOrdersSection() {
			setBackground(new Color(255, 255, 255));
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			panelAbaixoDeCustomerOrders = new JPanel();
			panelAbaixoDeCustomerOrders.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
			add(panelAbaixoDeCustomerOrders);
			panelAbaixoDeCustomerOrders.setLayout(new BoxLayout(panelAbaixoDeCustomerOrders, BoxLayout.Y_AXIS));
			
			panelTituloPedidos = new JPanel();
			panelAbaixoDeCustomerOrders.add(panelTituloPedidos);
			panelTituloPedidos.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
			panelTituloPedidos.setBackground(Color.LIGHT_GRAY);
			
			lblPedidos = new JLabel(I18n.translate("orders"));
			panelTituloPedidos.add(lblPedidos);
			
			panelContendoOsPedidos = new JPanel();
			panelContendoOsPedidos.setBorder(new CompoundBorder(new LineBorder(new Color(0, 0, 0), 1, true), new EmptyBorder(10, 10, 10, 10)));
			panelContendoOsPedidos.setBackground(Color.WHITE);
			panelAbaixoDeCustomerOrders.add(panelContendoOsPedidos);
			panelContendoOsPedidos.setLayout(new BoxLayout(panelContendoOsPedidos, BoxLayout.Y_AXIS));
			
			panelPagination = new JPanel();
			panelAbaixoDeCustomerOrders.add(panelPagination);
			addPaginationComponentsToPaginationPanel();
	}
	
	/**
	 * All four handlers follow the same order: disable every button so no second load can start,
	 * mark the clicked button with the loading icon, clamp currentPage to 1..maxPage, then request
	 * that page. The page is requested even when it did not change; for example, '<' on page 1
	 * loads page 1 again.
	 */
	private void addPaginationComponentsToPaginationPanel() {
		btnBeginning = new JButton("<<");
		setButtonFont(btnBeginning);
		btnBeginning.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				disableAllButtons();
				setLoadingIcon(btnBeginning);
				if (currentPage > 1) {
					currentPage = 1;
				}
				loadCustomerOrders();
			}
		});
		panelPagination.add(btnBeginning);
		
		btnPrevious = new JButton("<");
		setButtonFont(btnPrevious);
		btnPrevious.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				disableAllButtons();
				setLoadingIcon(btnPrevious);
				if (currentPage > 1) {
					currentPage--;
				}
				loadCustomerOrders();
			}
		});
		panelPagination.add(btnPrevious);
		
		// Placeholder only; the constructor replaces it at once through updateCurrentPageLabel.
		lblPageSelection = new JLabel("0");
		panelPagination.add(lblPageSelection);
		
		btnNext = new JButton(">");
		setButtonFont(btnNext);
		btnNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				disableAllButtons();
				setLoadingIcon(btnNext);
				if (currentPage < maxPage) {
					currentPage++;
				}
				loadCustomerOrders();
			}
		});
		panelPagination.add(btnNext);
		
		btnEnd = new JButton(">>");
		setButtonFont(btnEnd);
		btnEnd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				disableAllButtons();
				setLoadingIcon(btnEnd);
				if (currentPage < maxPage) {
					currentPage = maxPage;
				}
				loadCustomerOrders();
			}
		});
		panelPagination.add(btnEnd);
	}
	
	/**
	 * Only togglePaginationButtons turns the buttons back on; it runs in the constructor and after
	 * each update.
	 */
	private void disableAllButtons() {
		btnBeginning.setEnabled(false);
		btnPrevious.setEnabled(false);
		btnNext.setEnabled(false);
		btnEnd.setEnabled(false);
	}
	
	private void setLoadingIcon(JButton button) {
		button.setIcon(new ImageIcon(JDViewCustomer.class.getResource("/obnodor/images/loading.gif")));
	}
	
	private void setButtonFont(JButton button) {
		button.setFont(new Font("Tahoma", Font.BOLD, 11));
	}
	
	/**
	 * The worker captures currentPage as it is at this moment, so the handler must change the page
	 * before calling this.
	 */
	private void loadCustomerOrders() {
		var worker = new LoadCustomerOrdersWorker(
			jDViewCustomer,
			httpClient,
			currentPage,
			customerId);
		mainGui.scheduleOnSingleThread(worker);
	}
	
	/**
	 * Applies a finished load. maxPage has to be recomputed before the label and toggles run,
	 * because both read it. The page number reported by the caller replaces the one the click
	 * handler set.
	 */
	public void updateCustomerOrdersAndPagingInformation(
			List<CustomerOrder> customerOrders,
			int total,
			int currentPage) {
		tableModel.setCustomerOrders(customerOrders);
		// Rounds up, e.g. a total of 25 gives 3 pages; no orders still show page 1 of 1.
		maxPage = Math.max(1, (total + JDViewCustomer.CUSTOMER_ORDERS_LIMIT - 1) / JDViewCustomer.CUSTOMER_ORDERS_LIMIT);
		this.currentPage = currentPage;
		updateCurrentPageLabel();
		unsetLoadingIconInOneOfTheButtons();
		togglePaginationButtons();
	}
	
	/**
	 * Clears the icon on all four buttons, since which one showed the loader is not recorded.
	 */
	private void unsetLoadingIconInOneOfTheButtons() {
		btnBeginning.setIcon(null);
		btnPrevious.setIcon(null);
		btnNext.setIcon(null);
		btnEnd.setIcon(null);
	}
	
	/**
	 * On page 1 of 1 all four buttons stay disabled. On page 2 of 3 all are enabled. On page 3 of
	 * 3 only << and < are enabled.
	 */
	private void togglePaginationButtons() {
		toggleBeginningButton();
		togglePreviousButton();
		toggleNextButton();
		toggleEndButton();
	}
	
	private void toggleBeginningButton() {
		btnBeginning.setEnabled(currentPage > 1);
	}
	
	private void togglePreviousButton() {
		btnPrevious.setEnabled(currentPage > 1);
	}
	
	private void toggleNextButton() {
		btnNext.setEnabled(currentPage < maxPage);
	}
	
	private void toggleEndButton() {
		btnEnd.setEnabled(currentPage < maxPage);
	}
	
	private void updateCurrentPageLabel() {
		lblPageSelection.setText(I18n.translate("XoutOfY", String.valueOf(currentPage), String.valueOf(maxPage)));
	}
	
	private void createCustomerOrdersTable() {
			tableModel = new CustomerOrdersTableModel(customerOrders);
			// Returning the full preferred size makes the scroll pane's viewport fit the whole
			// table instead of Swing's fixed default viewport size.
			tableOrders = new JTable(tableModel) {
				private static final long serialVersionUID = 1L;

				@Override
				public Dimension getPreferredScrollableViewportSize() {
					return getPreferredSize();
				}
			};
			// Cells of class CustomerOrder become a new opaque, centred label for each call. The
			// label shows the upper-cased status text with a background color chosen by status.
			// Any other value yields null. Selection and focus are not reflected.
			tableOrders.setDefaultRenderer(CustomerOrder.class, new TableCellRenderer() {
	            @Override
	            public Component getTableCellRendererComponent(JTable table, Object value,
	                    boolean isSelected, boolean hasFocus, int row, int column) {
	            	JLabel jLabelStatus = null;
	                if (value != null && value instanceof CustomerOrder) {
	                    final CustomerOrder customerOrder = (CustomerOrder)value;
	                    jLabelStatus = new JLabel(
                    		Order.getStatusText(customerOrder.getStatus(), customerOrder.getFormaEntrega()).toUpperCase());
	                    jLabelStatus.setOpaque(true);
	                    jLabelStatus.setForeground(Color.WHITE);
	                    jLabelStatus.setBackground(new Color(Order.getStatusBgColor(customerOrder.getStatus())));
	                    jLabelStatus.setHorizontalAlignment(SwingConstants.CENTER);
	                }
	                return jLabelStatus;
	            }
	        });
			centralizeTextInTableCells();
			// Indexes 2 and 3 require the table model to have at least four columns, otherwise
			// getColumn throws.
			TableColumnModel colModel = tableOrders.getColumnModel();
			colModel.getColumn(2).setPreferredWidth(80);
			colModel.getColumn(3).setPreferredWidth(250);
			
			tableOrders.getTableHeader().setReorderingAllowed(false);
			
			JScrollPane scrollPane = new JScrollPane(tableOrders);
			panelContendoOsPedidos.add(scrollPane);
	}
	
	private void centralizeTextInTableCells() {
		// JTable registers no String renderer by default, so this lookup falls back to the Object
		// renderer instance. The centring therefore also applies to every column that resolves to
		// that renderer.
		var stringCellRenderer = (DefaultTableCellRenderer)tableOrders.getDefaultRenderer(String.class);
		stringCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		tableOrders.setDefaultRenderer(String.class, stringCellRenderer);
	}
}
