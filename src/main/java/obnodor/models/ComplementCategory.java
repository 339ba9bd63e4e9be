/*
 * Groups the complements of one category and links them back to either an option or a product.
 * Calling setOption or setProduct stores the parent and makes each complement point to this
 * category, which the complements need before any quantity or product lookup.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ComplementCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final String title;
    @SerializedName("Complements")
    private final List<Complement> complements;
    private Option option = null;
    private Product product = null;
    private boolean isGeral = false;

    public ComplementCategory(Integer id, String title, List<Complement> complements) {
        this.id = id;
        this.title = title;
        this.complements = Objects.requireNonNull(complements);
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Complement> getComplements() {
        return complements;
    }

    /**
     * Adds price times quantity, skipping complements with either value missing; e.g. 2.5 × 2 and
     * 1.0 × 3 sum to 8.0.
     */
    public double getSumOfComplements() {
        double sum = 0;
        if (complements != null) {
            for (Complement complement : complements) {
                if (complement.getPriceUn() != null && complement.getQuantity() != null)
                    sum += complement.getPriceUn() * complement.getQuantity();
            }
        }
        return sum;
    }

    public void setOption(Option option) {
        this.option = Objects.requireNonNull(option);
        bindComplements();
    }

    public void setProduct(Product product) {
        this.product = Objects.requireNonNull(product);
        bindComplements();
    }

    /**
     * Repeated on each setter call, which is harmless since each complement just gets the same
     * back reference again.
     */
    private void bindComplements() {
        for (Complement complement : complements)
            complement.setComplementCategory(this);
    }

    public boolean isBoundToOption() {
        return option != null;
    }

    public Option getOption() {
        return option;
    }

    public Product getProduct() {
        return product;
    }

	/**
	 * One-way flag; once set, Complement totals ignore the option's own quantity.
	 */
	public void setGeral() {
		this.isGeral = true;
	}

	public boolean isGeral() {
		return isGeral;
	}

}
