/*
 * Models one product inside a promotion, built from JSON with its options and its product-level
 * complement categories, both required to be non-null by the constructor. setPromotion stores the
 * promotion and gives every option and category a back-reference to this product, which the
 * option's promotion and quantity calculations read. The restructuring method moves the
 * product-level categories onto the first option. The counting and last-option helpers supply
 * option pricing and fraction display.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class Product implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private static final String PIZZA_TYPE = "pizza";
	private static final String ITEM_TYPE = "item";
	private final Integer id;
	private final String type;
	private final String name;
	private final Integer calculation;
	private final Integer quantity;
	private final Double subtotal;
	@SerializedName("Options") 
	private final List<Option> options; 
	@SerializedName("ComplementCategories") 
	private final List<ComplementCategory> complementCategories;
	private Promotion promotion = null;

	public Product(Integer id, String type, String name, Integer calculation, Integer quantity, Double subtotal, List<Option> options, List<ComplementCategory> complementCategories) {
		super();
		this.id = id;
		this.type = type;
		this.name = name;
		this.calculation = calculation;
		this.quantity = quantity;
		this.subtotal = subtotal;
		this.options = Objects.requireNonNull(options);
		this.complementCategories = Objects.requireNonNull(complementCategories);
	}

	public Integer getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public Integer getCalculation() {
		return calculation;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public Double getSubtotal() {
		return subtotal;
	}

	public List<Option> getOptions() {
		return options;
	}

	private boolean hasAtLeastOneOption() {
		return options != null &&  options.size() > 0;
	}

	public List<ComplementCategory> getComplementCategories() {
		return complementCategories;
	}
	
	public void setPromotion(Promotion promotion) {
		// A null promotion throws NullPointerException before any back-reference is set.
		this.promotion = Objects.requireNonNull(promotion);
		
		for (Option option : options) {
			option.setProduct(this);
		}
		
		for (ComplementCategory complementCategory : complementCategories) {
			// Categories held by the product itself, rather than by an option, are marked with
			// setGeral before they get the product link.
			complementCategory.setGeral();
			complementCategory.setProduct(this);
		}
	}

	public Promotion getPromotion() {
		return promotion;
	}
	
	public boolean hasAtLeastOneComplementCategory() {
		return complementCategories != null && complementCategories.size() > 0;
	}
	
	public boolean isPizza() {
		return PIZZA_TYPE.equals(type);
	}
	
	public boolean isItem() {
		return ITEM_TYPE.equals(type);
	}
	
	/**  @return número de opções desse produto levando em conta quantidade */
	public int getOptionCountConsideringQuantity() {
		int optionCount = 0;
		if (options != null) {
			for (Option option : options) {
				// Adds up option quantities, not options; quantities 2 and 1 give 3. A null
				// quantity throws on unboxing.
				optionCount = optionCount +  option.getQuantity();
			}
		}
		return optionCount;
	}

	/** @return true se a opção é igual a última opção desse produto */
	public boolean isLastOption(Option option) {
		Objects.requireNonNull(option);
		// Compares with equals against the last element of the list; an empty option list throws
		// IndexOutOfBoundsException.
		return options.get(options.size() - 1).equals(option);
	}

	/** @return true se a quantidade (quantity) não é nula */
	public boolean hasQuantity() {
		return quantity != null;
	}

	/**
	 * Move os complementos de um produto, se existem, para a primeira opção.
	 * Assim, todos os complementos serão exibidos abaixo das opções na comanda
	 * (chit).
	 */
	public void moveComplementCategoriesToFirstOption() {
		// Nothing is moved without a first option to receive the categories or a category to move.
		// This also makes a second call do nothing.
		if (false == hasAtLeastOneOption() || false == hasAtLeastOneComplementCategory()) {
			return;
		}
		
		for (ComplementCategory complementCategory : complementCategories) {
			complementCategory.setOption(options.get(0));
			// The first option's category list must accept additions; each category is also
			// pointed at that option.
			options.get(0).getComplementCategories().add(complementCategory);
		}
		
		// The list is cleared after the loop, because removing inside the for-each would throw
		// ConcurrentModificationException. Clearing also keeps the categories from appearing at
		// both levels.
		complementCategories.clear();
	}

}
