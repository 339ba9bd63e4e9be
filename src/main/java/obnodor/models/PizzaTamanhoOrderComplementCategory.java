/*
 * Groups a size's general complements under a title, filled from the Complements key. The getter
 * returns a new empty array when the key was absent or null was set, so callers never loop over
 * null.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PizzaTamanhoOrderComplementCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	@SerializedName("Complements")
	private PizzaTamanhoOrderComplement[] pizzaTamanhoOrderComplements;

	public String getTitle() {
		return title;
	}

	public PizzaTamanhoOrderComplement[] getPizzaTamanhoOrderComplements() {
		return pizzaTamanhoOrderComplements == null ? new PizzaTamanhoOrderComplement[0] : pizzaTamanhoOrderComplements;
	}

	public void setPizzaTamanhoOrderComplements(PizzaTamanhoOrderComplement[] pizzaTamanhoOrderComplements) {
		this.pizzaTamanhoOrderComplements = pizzaTamanhoOrderComplements;
	}

}
