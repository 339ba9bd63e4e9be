package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Representa uma opção do produto a ser comprado
 * 
 *
 */
public class Option implements Serializable {

	private static final long serialVersionUID = 1L;
	private final Integer id;
	private final String title;
	@SerializedName("price_un")
	private final Double priceUn;
	private final Integer quantity;
	private final Double subtotal;
	private final String ref;
	@SerializedName("ComplementCategories") 
	private final List<ComplementCategory> complementCategories;
	private Product product = null;

	public Option(Integer id, String title, Double priceUn, Integer quantity, Double subtotal, String ref, List<ComplementCategory> complementCategories) {
		super();
		this.id = id;
		this.title = title;
		this.priceUn = priceUn;
		this.quantity = quantity;
		this.subtotal = subtotal;
		this.ref = ref;
		// complementCategories must not be null, because setProduct iterates it without a null
		// check.
		this.complementCategories = Objects.requireNonNull(complementCategories);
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
	
	/** @return true se o valor unitário (priceUn) não é nulo */
	public boolean hasPriceUn() {
		return priceUn != null;
	}

	public Integer getQuantity() {
		return quantity;
	}
	
	/** @return true se a quantidade (quantity) não é nula */
	public boolean hasQuantity() {
		return quantity != null;
	}

	public Double getSubtotal() {
		return subtotal;
	}

	public String getRef() {
		return ref;
	}

	public List<ComplementCategory> getComplementCategories() {
		return complementCategories;
	}
	
	/** @return somatória dos subtotal de todos os complementos */
	public double getSumOfComplementCategories(){
		double subtotal = 0;
		if (complementCategories != null) {
			for (ComplementCategory complementCategory : complementCategories) {
				subtotal = subtotal + complementCategory.getSumOfComplements();
			}
		}
		return subtotal;
	}
	
	/** @return true se subtotal não é nulo */
	public boolean hasSubtotal(){
		return subtotal != null;
	}
	
	/*
	 * Relaciona o produto a esta opção e às suas categorias de complemento.
	 */
	public void setProduct(Product product) {
		// Other methods here read product without a null check, so this must run before
		// getFixedPriceSubtotal, the total-quantity methods or
		// getFractionFromOptionQuantitiesAsString.
		this.product = Objects.requireNonNull(product);
		for (ComplementCategory complementCategory : complementCategories) {
			complementCategory.setOption(this);
			complementCategory.setProduct(product);
		}		
	}

	public Product getProduct() {
		return product;
	}

	/**
	 * Este método somente deve ser chamado para produtos que usam promoção com
	 * preço fixo.
	 * 
	 * @return subtotal considerando o preço fixo da promoção.
	 * @throws IllegalStateException se a promoção não é de "preço fixo"
	 */
	public double getFixedPriceSubtotal() {
		// The flag is true only for the last option of the last product in the promotion. Throws
		// if product or its promotion is not set, or if the promotion is not fixed-price.
		return product.getPromotion()
				.getFixedPriceOptionSubtotal(product.getPromotion().isLastProduct(product) && product.isLastOption(this));
	}

	/**
	 * @return true se possível obter a quantidade total para uma única promoção, levando em conta a quantidade
	 * do produto e da opção
	 */
	public boolean hasTotalQuantityForSinglePromotion(){
		return hasQuantity() && product.hasQuantity();
	}

	/**
	 * @return a quantidade total para uma única promoção, levando em conta a quantidade
	 * do produto e da opção, ou null se não for possível obtê-la
	 */
	public Integer getTotalQuantityForSinglePromotion(){
		// Integer product of the two quantities. For example, product quantity 2 and option
		// quantity 3 give 6.
		return hasTotalQuantityForSinglePromotion() ? product.getQuantity()*quantity : null;
	}

    /** @return n/m ou n. Pode gerar exceção */
    public String getFractionFromOptionQuantitiesAsString() {
        // The fraction is not reduced. Quantity 2 out of 4 gives "2/4", and 4 out of 2 gives "2".
        // A null quantity, or a total option count of 0, throws.
        return quantity % product.getOptionCountConsideringQuantity() == 0 ? String
                .valueOf(quantity / product.getOptionCountConsideringQuantity()) : quantity + "/" + product.getOptionCountConsideringQuantity();
    }
	
	/**
	 * @return single promotion subtotal, considering option and product quantity
	 */
	public double getSubtotalDividedByTotalQuantityForSinglePromotion(){
		// Unboxing a null total quantity throws NullPointerException. A zero total quantity does
		// not throw, because this is double division and yields Infinity or NaN.
		return subtotal / getTotalQuantityForSinglePromotion();
	}

}
