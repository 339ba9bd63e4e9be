package obnodor.models;

/**
 * Marks an order id as printed, one row of the printed_orders table.
 */
public class PrintedOrder {

	private final int orderId;

	public PrintedOrder(int orderId) {
		this.orderId = orderId;
	}

	public int getOrderId() {
		return orderId;
	}
}
