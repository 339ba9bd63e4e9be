package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Uma página dos pedidos do cliente e o total de pedidos, no envelope da lista de pedidos:
 * {"Orders":[...],"paging":{"total":n}}.
 */
public class CustomerOrderResponse {

	@SerializedName("Orders")
	private List<CustomerOrder> customerOrders;
	private Paging paging;

	private static class Paging {
		private int total;
	}

	public List<CustomerOrder> getCustomerOrders() {
		return customerOrders == null ? new ArrayList<>() : customerOrders;
	}

	/** @return total de pedidos do cliente (todas as páginas) */
	public int getTotal() {
		return paging == null ? 0 : paging.total;
	}

}
