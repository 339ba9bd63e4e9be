/*
 * Describes a pizza size read from JSON: its title, how many flavours each pizza is split into,
 * and its general complement categories. The getter returns those categories as an empty array
 * when the key is absent.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Tamanho da pizza, com a quantidade de sabores e os complementos gerais.
 */
public class PizzaTamanhoOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	@SerializedName("qtd_sabor")
	private Integer qtdSabor;
	@SerializedName("ComplementCategories")
	private PizzaTamanhoOrderComplementCategory[] pizzaTamanhoOrderComplementCategories;

	public String getTitle() {
		return title;
	}

	public Integer getQtdSabor() {
		return qtdSabor;
	}

	/** @return fração de cada sabor (1/qtdSabor) */
	public double getQuantityFractionMultiplier() {
		// E.g. qtdSabor 2 gives 0.5 and 3 gives about 0.333. A null qtdSabor throws when it is
		// unboxed, and 0 gives Infinity, because double division by zero does not throw.
		return 1d / qtdSabor;
	}

	public PizzaTamanhoOrderComplementCategory[] getPizzaTamanhoOrderComplementCategories() {
		return pizzaTamanhoOrderComplementCategories == null ? new PizzaTamanhoOrderComplementCategory[0] : pizzaTamanhoOrderComplementCategories;
	}

	public void setPizzaTamanhoOrderComplementCategories(PizzaTamanhoOrderComplementCategory[] pizzaTamanhoOrderComplementCategories) {
		this.pizzaTamanhoOrderComplementCategories = pizzaTamanhoOrderComplementCategories;
	}

}
