/*
 * Holds one order combo as parsed by Gson, with a derived subtotal and an item array that is never
 * null.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Combo do pedido. totalUn é o preço de um combo.
 */
public class ComboOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String ref;
	private Integer quantity;
	@SerializedName("total_un")
	private Double totalUn;
	private String category;
	@SerializedName("ComboItens")
	private ComboItem[] comboItens;

	public String getComboTitle() {
		return title;
	}

	public String getRef() {
		return ref;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public Double getTotalUn() {
		return totalUn;
	}

	/** @return preço unitário x quantidade */
	public Double getSubtotal() {
		// If either value is null, the unit price is returned as is; totalUn 12.5 and quantity 3
		// give 37.5.
		return totalUn == null || quantity == null ? totalUn : totalUn * quantity;
	}

	public String getCategory() {
		return category;
	}

	public ComboItem[] getComboItens() {
		// A missing ComboItens gives an empty array, so callers can loop over it without a null
		// check.
		return comboItens == null ? new ComboItem[0] : comboItens;
	}

	public void setComboItens(ComboItem[] comboItens) {
		this.comboItens = comboItens;
	}

}
