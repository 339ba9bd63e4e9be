/*
 * Groups a flavour's complements under a title. The array comes from the Complements key or from
 * the constructor, and the getter substitutes a new empty array for null, so callers can loop
 * without checks.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PizzaSaborOrderComplementCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	@SerializedName("Complements")
	private PizzaSaborOrderComplement[] pizzaSaborOrderComplements;

	public PizzaSaborOrderComplementCategory(String title, PizzaSaborOrderComplement[] pizzaSaborOrderComplements) {
		this.title = title;
		this.pizzaSaborOrderComplements = pizzaSaborOrderComplements;
	}

	public String getTitle() {
		return title;
	}

	public PizzaSaborOrderComplement[] getPizzaSaborOrderComplements() {
		return pizzaSaborOrderComplements == null ? new PizzaSaborOrderComplement[0] : pizzaSaborOrderComplements;
	}

	/**
	 * Passing null is allowed: the getter then returns an empty array again.
	 */
	public void setPizzaSaborOrderComplements(PizzaSaborOrderComplement[] pizzaSaborOrderComplements) {
		this.pizzaSaborOrderComplements = pizzaSaborOrderComplements;
	}

}
