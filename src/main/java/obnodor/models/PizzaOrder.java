/*
 * Models one pizza line of an order, filled from JSON through the Gson field names, with quantity,
 * unit total, notes and arrays of sizes, doughs and flavors. The subtotal and title getters log
 * any exception and return a fallback value. The restructuring entry point changes the object in
 * place: it appends the first size's complement categories, then the first dough, as complement
 * categories of the first flavor, creating a blank flavor if there is none, and then clears the
 * size categories and the dough array.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import obnodor.util.I18n;
import obnodor.util.Util;

import java.io.Serializable;

/**
 * Representa o item de pizza a ser feito venda
 * 
 *
 */
public class PizzaOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer quantity;
	@SerializedName("total_un")
	private Double totalUn;
	private String notes;
	@SerializedName("pizza_maior_valor") 
	private Boolean devePrecoDaPizzaSerCalculadoAPartirDoSaborMaisCaro;
	@SerializedName("PizzaTamanho") 
	private PizzaTamanhoOrder[] pizzaTamanhoOrders;
	@SerializedName("PizzaMassa") 
    private PizzaMassaOrder[] pizzaMassas;
	@SerializedName("PizzaSabor") 
    private PizzaSaborOrder[] pizzaSaborOrders;
	private String category;

	
    /**
     * Calcula o sub-total
     * 
     * @return Double sub-total
     */    
    public Double getSubtotal() {
        try {
            // Auto-unboxing throws NullPointerException when totalUn or quantity is null;
            // otherwise a unit total of 30.0 with quantity 2 gives 60.0.
            return getTotalUn() * getQuantity();
        } catch (Exception e) {
        	Util.logger(this.getClass().getName(), e);
        }
        
        // Reached only after a failure: the unit total is returned without the quantity, and it is
        // null if totalUn was never set.
        return this.totalUn;        
    }

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Double getTotalUn() {
		return totalUn;
	}

	public void setTotalUn(Double totalUn) {
		this.totalUn = totalUn;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public boolean devePrecoDaPizzaSerCalculadoAPartirDoSaborMaisCaro() {
		// A flag missing from the JSON (null) counts as false.
		return devePrecoDaPizzaSerCalculadoAPartirDoSaborMaisCaro != null && devePrecoDaPizzaSerCalculadoAPartirDoSaborMaisCaro;
	}

	public PizzaTamanhoOrder[] getPizzaTamanhoOrders() {
		return pizzaTamanhoOrders;
	}

	public void setPizzaTamanhoOrders(PizzaTamanhoOrder[] pizzaTamanhoOrders) {
		this.pizzaTamanhoOrders = pizzaTamanhoOrders;
	}

	public PizzaMassaOrder[] getPizzaMassas() {
		return pizzaMassas;
	}

	public void setPizzaMassas(PizzaMassaOrder[] pizzaMassas) {
		this.pizzaMassas = pizzaMassas;
	}

	public PizzaSaborOrder[] getPizzaSaborOrders() {
		return pizzaSaborOrders;
	}

	public void setPizzaSaborOrders(PizzaSaborOrder[] pizzaSaborOrders) {
		this.pizzaSaborOrders = pizzaSaborOrders;
	}
	
    /**
     * Obtem do tamanho da pizza o nome e quantidade dos sabores
     * @return String
     */
    public String getPizzaTitle() {
        try {
            // Only the first size is read; a null or empty array throws here, and the method
            // returns the plain fallback.
            String tamanho = getPizzaTamanhoOrders()[0].getTitle();
            Integer qtdSabores = getPizzaTamanhoOrders()[0].getQtdSabor();

            // A size titled "Grande" with 2 flavors gives "Pizza Grande 2 " plus the uppercased
            // plural translation. A title that already starts with "pizza ", in any case, gets no
            // extra prefix, and 1 or fewer flavors takes the singular key.
            return (tamanho.toLowerCase().startsWith("pizza ") ? "" : "Pizza ") + tamanho + " " + qtdSabores + " " + (qtdSabores <= 1 ? I18n.translate("pizzaFlavor").toUpperCase() : I18n.translate("pizzaFlavors").toUpperCase());
        } catch (Exception e) {
        	Util.logger(this.getClass().getName(), e);
        }
        
        return "Pizza";
    }

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
    /**
     * Ajusta a estrutura da pizza para integração com o CheffSolutions.
     * 
     * Os complementos do tamanho da pizza são movidos para o primeiro sabor.
     * 
     * A massa/borda será exibida como se fosse um complemento do primeiro sabor
     * (como os outros complementos do sabor).
     */
	public void adjustStructureForCheffSolutionsIntegration() {
	    // Size complements are moved first, so the dough ends up last; a flavor with 2 categories,
	    // one size category and one dough ends with 4 categories in that order.
	    moveTamanhoComplementsToSabor();
	    moveMassaBordaToSaborComplements();
	}

	/**
	 * 
	 * Joga os complementos do tamanho para o sabor.
	 */
    private void moveTamanhoComplementsToSabor() {
        // Requires at least one size whose category array is non-null, otherwise an exception is
        // thrown; the array overload is chosen from the static type.
        addToSaborComplementCategories(pizzaTamanhoOrders[0].getPizzaTamanhoOrderComplementCategories());
        pizzaTamanhoOrders[0].setPizzaTamanhoOrderComplementCategories(null);
    }

    private void moveMassaBordaToSaborComplements() {
        if (pizzaMassas != null && pizzaMassas.length > 0) {
            addToSaborComplementCategories(pizzaMassas[0]);
        }
        // Only the first dough was moved; the array is cleared whether or not it held anything.
        pizzaMassas = null;
    }

    private void addToSaborComplementCategories(PizzaMassaOrder massaBorda) {
        initSabores();
        PizzaSaborOrderComplementCategory[] saborCcs = pizzaSaborOrders[0].getPizzaSaborOrderComplementCategories();
        if (saborCcs == null) {
            saborCcs = new PizzaSaborOrderComplementCategory[0];
        }
        // Arrays have a fixed size, so a copy one slot longer is built, and the converted dough
        // goes in the last slot.
        PizzaSaborOrderComplementCategory[] temp = new PizzaSaborOrderComplementCategory[saborCcs.length + 1];
        for (int i = 0; i < saborCcs.length; i++) {
            temp[i] = saborCcs[i];
        }
        int lastPosition = temp.length - 1;
        temp[lastPosition] = convertToSaborComplementCategory(massaBorda);
        pizzaSaborOrders[0].setPizzaSaborOrderComplementCategories(temp);
    }

    private PizzaSaborOrderComplementCategory convertToSaborComplementCategory(PizzaMassaOrder massaBorda) {
        // The dough becomes a category with the dough's title and one complement of quantity 1,
        // whose unit price and total both equal the dough price.
        return new PizzaSaborOrderComplementCategory(
                massaBorda.getTitle(),
                new PizzaSaborOrderComplement[] {convertToSaborComplement(massaBorda)});
    }

    private PizzaSaborOrderComplement convertToSaborComplement(PizzaMassaOrder massaBorda) {
        return new PizzaSaborOrderComplement(
                massaBorda.getTitle(),
                1,
                massaBorda.getPrice(),
                massaBorda.getPrice(),
                massaBorda.getRef());
    }

	private void addToSaborComplementCategories(PizzaTamanhoOrderComplementCategory[] tamanhoCcsToInsert) {
		initSabores();
		PizzaSaborOrderComplementCategory[] saborCcs = pizzaSaborOrders[0].getPizzaSaborOrderComplementCategories();
		if (saborCcs == null) {
			saborCcs = new PizzaSaborOrderComplementCategory[0];
		}
		// Existing flavor categories keep their positions and the converted size categories are
		// appended after them, so the source index is the target index minus the old length.
		PizzaSaborOrderComplementCategory[] temp = new PizzaSaborOrderComplementCategory[saborCcs.length + tamanhoCcsToInsert.length];
		for (int i = 0; i < saborCcs.length; i++) {
			temp[i] = saborCcs[i];
		}
		
		for (int i = saborCcs.length; i < temp.length; i++) {
			temp[i] = convertToSaborComplementCategory(tamanhoCcsToInsert[i - saborCcs.length]);
		}
		
		pizzaSaborOrders[0].setPizzaSaborOrderComplementCategories(temp);
	}


    private void initSabores() {
        if (pizzaSaborOrders == null || pizzaSaborOrders.length == 0) {
            // With no flavor present, a blank one is created to hold the moved complements; its
            // other fields stay unset.
            pizzaSaborOrders = new PizzaSaborOrder[] {new PizzaSaborOrder()};
        }
    }

    private PizzaSaborOrderComplementCategory convertToSaborComplementCategory(PizzaTamanhoOrderComplementCategory tamanhoCc) {
        return new PizzaSaborOrderComplementCategory(tamanhoCc.getTitle(), convertToSaborComplements(tamanhoCc.getPizzaTamanhoOrderComplements()));
    }

    private PizzaSaborOrderComplement[] convertToSaborComplements(PizzaTamanhoOrderComplement[] tamanhoCs) {
       PizzaSaborOrderComplement[] temp = new PizzaSaborOrderComplement[tamanhoCs.length];
       for (int i = 0; i < temp.length; i++) {
           temp[i] = convertToSaborComplement(tamanhoCs[i]);
       }
       return temp;
    }

    private PizzaSaborOrderComplement convertToSaborComplement(PizzaTamanhoOrderComplement tamanhoComplement) {
        return new PizzaSaborOrderComplement(
                tamanhoComplement.getTitle(),
                tamanhoComplement.getQuantity(),
                tamanhoComplement.getPriceUn(),
                tamanhoComplement.getTotal(),
                tamanhoComplement.getRef());
    }

	/**
	 * @return true se possui pelo menos um tamanho
	 */
	public boolean hasAtLeastOneTamanho() {
		return pizzaTamanhoOrders != null && pizzaTamanhoOrders.length > 0;
	}

	public double getPrecoDoSaborMaisCaro() {
		double precoSaborMaisCaro = 0;
		// The maximum starts at 0, so the result is never negative; a null flavor array or a null
		// flavor price throws NullPointerException.
		for (PizzaSaborOrder sabor : pizzaSaborOrders) {
			if (sabor.getPrice() > precoSaborMaisCaro) {
				precoSaborMaisCaro = sabor.getPrice();
			}
		}
		return precoSaborMaisCaro;
	}

}
