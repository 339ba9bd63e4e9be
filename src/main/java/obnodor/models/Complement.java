/*
 * One priced complement line of an order, with unit price, quantity and subtotal. It only learns
 * its place in the order when a ComplementCategory binds it via setComplementCategory. Until then
 * hasTotalQuantity, getTotalQuantity and getProduct throw, because they walk from the category up
 * to its option, product and promotion.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class Complement implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer id;
	private final String title;
	@SerializedName("price_un")
	private final Double priceUn;
	private final Integer quantity;
	private final Double subtotal;
	private final String ref;
	private ComplementCategory complementCategory = null;

	public Complement(Integer id, String title, Double priceUn, Integer quantity, Double subtotal, String ref) {
		this.id = id;
		this.title = title;
		this.priceUn = priceUn;
		this.quantity = quantity;
		this.subtotal = subtotal;
		this.ref = ref;
	}

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Double getPriceUn() {
		return priceUn;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public Double getSubtotal() {
		return subtotal;
	}

	public String getRef() {
		return ref;
	}

	public void setComplementCategory(ComplementCategory complementCategory) {
		this.complementCategory = Objects.requireNonNull(complementCategory);
	}

	public boolean hasQuantity() {
		return quantity != null;
	}

	/**
	 * Every quantity along the chain must be present, since getTotalQuantity multiplies them and
	 * would fail on a null.
	 */
	public boolean hasTotalQuantity() {
		if (complementCategory.isBoundToOption()) {
			return complementCategory.getOption().getProduct().getPromotion().hasQuantity()
					&& complementCategory.getOption().getProduct().hasQuantity()
					&& complementCategory.getOption().hasQuantity() && hasQuantity();
		} else {
			return complementCategory.getProduct().getPromotion().hasQuantity()
					&& complementCategory.getProduct().hasQuantity() && hasQuantity();
		}
	}

	/**
	 * Multiplies the quantities along the chain. With promotion 2, product 3, option 2 and
	 * complement 1 the result is 2 × 3 × 2 × 1 = 12. If the category is geral the option factor
	 * becomes 1, giving 6. Passing false for applyPromotionQuantity replaces the promotion factor
	 * with 1.
	 */
	public Integer getTotalQuantity(boolean applyPromotionQuantity) {
		if (!hasTotalQuantity()) {
			return null;
		}

		if (complementCategory.isBoundToOption()) {
			return (applyPromotionQuantity
					? complementCategory.getOption().getProduct().getPromotion().getQuantity()
					: 1) * complementCategory.getOption().getProduct().getQuantity()
					* (complementCategory.isGeral() ? 1 : complementCategory.getOption().getQuantity())
					* quantity;
		} else {
			return (applyPromotionQuantity ? complementCategory.getProduct().getPromotion().getQuantity()
					: 1)
					* complementCategory.getProduct().getQuantity() * quantity;
		}
	}

	/**
	 * When a category has both an option and a product, the option path is used.
	 */
	public Product getProduct() {
		return complementCategory.isBoundToOption()
				? complementCategory.getOption().getProduct()
				: complementCategory.getProduct();
	}

}
