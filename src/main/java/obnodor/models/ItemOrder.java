package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Item simples do pedido. O preço é o unitário, sem os complementos, que vêm nas categorias.
 */
public class ItemOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	/** Nome da variação (tamanho), exibido como "title (name)". */
	private String name;
	private Integer quantity;
	private Double price;
	private String notes;
	private String ref;
	@SerializedName("variacao_ref")
	private String variacaoRef;
	private String category;
	@SerializedName("ComplementCategories")
	private ItemOrderComplementCategory[] complementCategories;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	/** @return preço x quantidade (sem quantidade, 1), ou null sem preço */
	public Double getTotal() {
		return price == null ? null : price * (quantity == null ? 1 : quantity);
	}

	public Double getSubtotal() {
		return getTotal();
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getRef() {
		return ref;
	}

	public String getVariacaoRef() {
		return variacaoRef;
	}

	public void setVariacaoRef(String variacaoRef) {
		this.variacaoRef = variacaoRef;
	}

	public String getCategory() {
		return category;
	}

	public ItemOrderComplementCategory[] getComplementCategories() {
		return complementCategories == null ? new ItemOrderComplementCategory[0] : complementCategories;
	}

}
