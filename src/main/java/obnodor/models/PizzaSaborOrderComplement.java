/*
 * Holds one complement chosen for a pizza flavour, built through the constructor or read from JSON
 * with price_un as the unit price. getTotalByPizza multiplies the per-pizza total by the pizza
 * count to get what the complement adds to the line.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Complemento do sabor. Quantidade e total são por pizza.
 */
public class PizzaSaborOrderComplement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private Integer quantity;
	@SerializedName("price_un")
	private Double priceUn;
	private Double total;
	private String ref;

	public PizzaSaborOrderComplement(String title, Integer quantity, Double priceUn, Double total, String ref) {
		this.title = title;
		this.quantity = quantity;
		this.priceUn = priceUn;
		this.total = total;
		this.ref = ref;
	}

	public String getTitle() {
		return title;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public Double getPriceUn() {
		return priceUn;
	}

	public Double getTotal() {
		return total;
	}

	public String getRef() {
		return ref;
	}

	/** @return total do complemento para qtdPizza pizzas */
	public double getTotalByPizza(Integer qtdPizza) {
		// total and qtdPizza must be non-null; e.g. total 3.0 for 2 pizzas gives 6.0.
		return total * qtdPizza;
	}

}
