/*
 * Holds one complement of an order item as read from JSON, with a per-unit quantity, a unit price
 * from the price_un key and a per-unit total. getTotalByItem scales that total by the item's
 * quantity, so callers pass the item quantity to get what the complement adds to the whole line.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Complemento de um item. Quantidade e total são por unidade do item.
 */
public class ItemOrderComplement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private Integer quantity;
	@SerializedName("price_un")
	private Double priceUn;
	private Double total;
	private String ref;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Double getPriceUn() {
		return priceUn;
	}

	public void setPriceUn(Double priceUn) {
		this.priceUn = priceUn;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	/** @return total do complemento para qtdItem unidades do item */
	public double getTotalByItem(Integer qtdItem) {
		// Both total and qtdItem must be non-null, since unboxing a null throws
		// NullPointerException; e.g. total 2.5 with qtdItem 3 gives 7.5.
		return total * qtdItem;
	}

}
