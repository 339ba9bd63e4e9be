package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderAdditional implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private Integer quantity;
	@SerializedName("price_un")
	private Double priceUn;
	private String ref;
	/** Texto digitado pelo cliente, quando a categoria é de texto. */
	@SerializedName("text_input")
	private String textInput;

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

	/** @return preço x quantidade, ou null se algum deles falta */
	public Double getSubtotal() {
		return priceUn == null || quantity == null ? null : priceUn * quantity;
	}

	public String getRef() {
		return ref;
	}

	public String getTextInput() {
		return textInput;
	}

}
