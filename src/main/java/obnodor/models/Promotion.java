package obnodor.models;

import com.google.gson.annotations.SerializedName;

import obnodor.util.I18n;
import obnodor.util.Util;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Representa a promoção a ser feito venda
 * 
 
 */
public class Promotion implements Serializable{
    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final String name;
    private final Integer quantity;
    private final String notes;
    private final Integer type;    
    private final Double value;
    private final Bonus bonus;
    private final Double total;
    private final String ref;
    @SerializedName("Products")
    private final List<Product> products;

    /**
     * Of these, only TYPE_NOVO_PRECO is checked by the code here.
     */
    public static final int TYPE_SOMA_TOTAL = 1;
    public static final int TYPE_MAIOR_VALOR = 2;
    public static final int TYPE_NOVO_PRECO = 3;

	public Promotion(Integer id, String name, Integer quantity, String notes, Integer type, Double value, Bonus bonus, Double total, String ref, List<Product> products) {
		super();
		this.id = id;
		this.name = name;
		this.quantity = quantity;
		this.notes = notes;
		this.type = type;
		this.value = value;
		this.bonus = bonus;
		this.total = total;
		this.ref = ref;
		this.products = Objects.requireNonNull(products);
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public String getNotes() {
		return notes;
	}

	public Integer getType() {
		return type;
	}

	public Double getValue() {
		return value;
	}

	public Bonus getBonus() {
		return bonus;
	}

	public Double getTotal() {
		return total;
	}

	public String getRef() {
		return ref;
	}
	
	
	
	public boolean isFixedPrice() {
		return type != null && type.intValue() == TYPE_NOVO_PRECO ;
	}
	
	public List<Product> getProducts() {
		return products;
	}

	public boolean hasAtLeastOneProduct() {
		return products != null && products.size() > 0;
	}

	/**  @return número de opções dessa promoção considerando a quantidade de cada opção */
	private int getOptionCountConsideringQuantity() {
		int optionCount = 0;
		if (products != null) {
			for (Product product : products) {
				optionCount = optionCount + product.getOptionCountConsideringQuantity();
			}
		}
		return optionCount;
	}
	
	/**  @return número de opções dessa promoção */
	public int getOptionCount() {
		int optionCount = 0;
		if (products != null) {
			for (Product product : products) {
				optionCount = optionCount + product.getOptions().size();
			}
		}		
		return optionCount;
	}

	/**
	 * @return subtotal de cada opção considerando o preço fixo da promoção.
	 * @throws IllegalStateException se a promoção não é de "preço fixo"
	 */	
	public double getFixedPriceOptionSubtotal(boolean isLastOption) {
		if (false == isFixedPrice()) {
			throwPrecoFixoException();
		}
		// This count ignores option quantities. An option with quantity 3 still counts as 1.
		int optionCount = getOptionCount();
		
		// A última opção recebe o restante do total
		if (isLastOption && optionCount > 1) {
			// The others' rounded shares are taken off, so the subtotals add up to the total. For
			// example, total 10 with 3 options gives 3.33, 3.33 and 10 - 6.66 = 3.34.
			return Util.roundDecimal(total - (Util.roundDecimal(total / optionCount) * (optionCount - 1)));
		} else {
			// With zero options the whole total is returned. A null total throws on unboxing.
			return Util.roundDecimal(optionCount > 0 ? total / optionCount : total);
		}
	}

    private void throwPrecoFixoException() throws IllegalStateException {
    	throw new IllegalStateException(I18n.translate("messageFixedPriceSaleCallException"));
	}

	/*
	 * Relaciona esta promoção a cada um dos seus produtos.
	 */
	public void setProductsPromotion(){
		// Run this after construction to set the product, option and category back-references.
		// Option.getFixedPriceSubtotal relies on them.
		for (Product product : products) {
			product.setPromotion(this);
		}
	}

	/** @return true se a quantidade (quantity) não é nula */
	public boolean hasQuantity() {
		return quantity != null;
	}

	/** @return true se o produto é igual ao último produto dessa promoção */
	public boolean isLastProduct(Product product) {
		Objects.requireNonNull(product);
		return products.get(products.size() - 1).equals(product);
	}
	
	/*
	 * Move os complementos de cada produto para a primeira opção do produto.
	 */
	public void adjustStructureForCheffSolutionsIntegration() {
    	if (products != null) {
			for (Product product : products) {
				product.moveComplementCategoriesToFirstOption();
			}
		}
	}
	
}
