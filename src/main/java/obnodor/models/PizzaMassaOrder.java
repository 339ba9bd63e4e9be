package obnodor.models;

import java.io.Serializable;

/**
 * Massa/borda da pizza. O preço é por pizza.
 */
public class PizzaMassaOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private Double price;
	private String ref;

	public String getTitle() {
		return title;
	}

	public Double getPrice() {
		return price;
	}

	public String getRef() {
		return ref;
	}

	/** @return preço x quantidade de pizzas */
	public double getTotalByPizza(int qtdPizza) {
		return price * qtdPizza;
	}

}
