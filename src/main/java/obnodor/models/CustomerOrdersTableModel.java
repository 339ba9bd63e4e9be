/*
 * Read-only Swing table model showing a customer's orders in five columns: status, number, date,
 * address and total. It keeps its own copy of the list and fires the matching table events
 * whenever rows are added or the list is replaced.
 */
package obnodor.models;

import obnodor.util.I18n;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

public class CustomerOrdersTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final DateTimeFormatter DATETIME_FORMATTER = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

	private final List<CustomerOrder> customerOrders;

	public CustomerOrdersTableModel(List<CustomerOrder> customerOrders) {
		// Copies the list, so later changes to the caller's list do not reach the table without an
		// event.
		this.customerOrders = new ArrayList<>(Objects.requireNonNull(customerOrders));
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public int getRowCount() {
		return customerOrders.size();
	}

	@Override
	public int getColumnCount() {
		// Must match the five cases in getColumnName, getValueAt and getColumnClass.
		return 5;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case 0:
				return I18n.translate("status");
			case 1:
				return I18n.translate("number");
			case 2:
				return I18n.translate("date");
			case 3:
				return I18n.translate("address");
			case 4:
				return I18n.translate("total");
			default:
				return "";
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		final CustomerOrder customerOrder = customerOrders.get(rowIndex);

		switch(columnIndex) {
			case 0:
				// The whole order is returned for column 0, matching getColumnClass, so a renderer
				// registered for CustomerOrder can draw the status.
				return customerOrder;
			case 1:
				return "#" + customerOrder.getNumber();
			case 2:
				return customerOrder.getDateTime().format(DATETIME_FORMATTER);
			case 3:
				return customerOrder.getSimpleAddress();
			case 4:
				// Formatting uses the default locale, so 12.5 shows as "R$ 12,50" under a
				// Brazilian locale and "R$ 12.50" under an English one.
				return String.format("R$ %.2f", customerOrder.getTotal());
			default:
				return "";
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch(columnIndex) {
			case 0:
				return CustomerOrder.class;
			case 1:
			case 2:
			case 3:
			case 4:
				return String.class;
			default:
				return Object.class;
		}
	}

	public void addCustomerOrder(CustomerOrder customerOrder) {
		insertCustomerOrder(getRowCount(), customerOrder);
	}

	/**
	 * The row must be between 0 and the row count inclusive; the event is fired only after the
	 * list has changed, so listeners see the new row.
	 */
	public void insertCustomerOrder(int row, CustomerOrder customerOrder) {
		customerOrders.add(row, customerOrder);
		fireTableRowsInserted(row, row);
	}

	/**
	 * Replaces every row and fires a full data change, since row indices no longer line up.
	 */
	public void setCustomerOrders(List<CustomerOrder> customerOrders) {
		this.customerOrders.clear();
		this.customerOrders.addAll(customerOrders);
		fireTableDataChanged();
	}

}
