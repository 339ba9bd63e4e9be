/*
 * Groups an item's complements under a category title, with the array filled from the Complements
 * JSON key; getComplements hands callers a new empty array when that key was absent, so loops over
 * it need no null check.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemOrderComplementCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	@SerializedName("Complements")
	private ItemOrderComplement[] complements;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Sem complementos (chave ausente) volta vazio. */
	public ItemOrderComplement[] getComplements() {
		return complements == null ? new ItemOrderComplement[0] : complements;
	}

	public void setComplements(ItemOrderComplement[] complements) {
		this.complements = complements;
	}

}
