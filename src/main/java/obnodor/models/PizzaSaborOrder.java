package obnodor.models;

import com.google.gson.annotations.SerializedName;

import obnodor.util.Util;

import java.io.Serializable;

/**
 * Representa o sabor da pizza a ser feito venda
 * 
 *
 */
public class PizzaSaborOrder implements Serializable {
    
    private static final long serialVersionUID = 1L;

    private String title;
    private Double price;
    @SerializedName("ComplementCategories") 
    private PizzaSaborOrderComplementCategory[] pizzaSaborOrderComplementCategories;    
    private String ref;
    @SerializedName("ref_sabor_tamanho")
    private String refSaborTamanho;
    
    /**
     * Obtem o label de quantidade dos sabores para exibição na impressão da nota
     * 
     * @param qtdSabor Quantidade de sabores que a pizza possui para calcular a quantidade
     * @return String Ou '1' ou '1/-quantidade de sabores-'
     */
    public String getSaborQuantity(int qtdSabor) {
        try {
            // Any qtdSabor of 1 or less, including 0 and negatives, gives "1". For example, 3
            // gives "1/3".
            if(qtdSabor <= 1) {
                return "1";
            } else {
                return "1/" + String.valueOf(qtdSabor);
            }
        } catch (Exception e) {
        	Util.logger(PizzaSaborOrder.class.getName(), e);
        }
        
        return "1";
    }
    
    /**
     * Calcula o subtotal do sabor dividido pela quantidade de sabores que a pizza possui,
     * multiplicado pela quantidade de pizzas. Se o resultado não for positivo, retorna o preço do sabor.
     *       
     * @return  Double value
     */
    public Double getTotalByPizza(int qtdSabor, int qtdPizza) {
        try {
            // Example: price 30 with 3 flavors and 2 pizzas gives 20. A price of 0 or less returns
            // the price itself. A null price throws, the exception is swallowed, and null is
            // returned.
            Double subTotal = (this.price / qtdSabor);

            if (subTotal > 0) {
                return subTotal * qtdPizza;
            }
        } catch (Exception e) {
        }
        
        return this.price;         
    }
    
    /**
     * Calcula o valor do sabor e do respctivo complemento
     * 
     * @return  Double value
     */    
    public Double getTotalWithComplements(Double quantity) {
        try {
            // Each term is rounded before it is summed. No categories (null) add nothing. If any
            // value is null, the exception is swallowed and the bare price is returned, ignoring
            // quantity.
            Double total = Util.roundDecimal(getPrice() * quantity);
            
            for (PizzaSaborOrderComplementCategory compCategory : getPizzaSaborOrderComplementCategories() != null ? getPizzaSaborOrderComplementCategories() : new PizzaSaborOrderComplementCategory[0]) {
                for(PizzaSaborOrderComplement complement : compCategory.getPizzaSaborOrderComplements()) {
                    total += Util.roundDecimal(complement.getPriceUn() * complement.getQuantity());
                }
            }
            
            return total;
            
        } catch (Exception e) {
        	
        }
        
        return getPrice();
    }    

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public PizzaSaborOrderComplementCategory[] getPizzaSaborOrderComplementCategories() {
        return pizzaSaborOrderComplementCategories;
    }

    public void setPizzaSaborOrderComplementCategories(PizzaSaborOrderComplementCategory[] pizzaSaborOrderComplementCategories) {
        this.pizzaSaborOrderComplementCategories = pizzaSaborOrderComplementCategories;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * Obtem a ref do sábores
     * 
     * @return 1-895, retorna 1
     */
    public String getRefSaborTamanho() {
        try {
            // "1-895" gives "1". A null value throws, the exception is caught, and null is
            // returned.
            String[] refSabor =  this.refSaborTamanho.split("-");            
            return refSabor[0];
            
        } catch (Exception e) {
            return this.refSaborTamanho;
        }
    }
    
    /**
     * Obtem a posição do sabor do tamanho
     * 
     * @return 1-895, retorna 895; sem posição, retorna 999
     */
    public int getRefSaborTamanhoPosition() {
        try {
            String[] refSaborTamanho =  this.refSaborTamanho.split("-");
            
            // 999 means no position. It is returned when there is no second part, when that part
            // is not an integer, or when the value is null.
            if (refSaborTamanho.length <= 1) {
                return 999;
            }
            return Integer.parseInt(refSaborTamanho[1]);
        } catch (Exception e) {
            return 999;
        }
    }
    
    /**
     * Obtem a ref adicional do sabor
     * 
     * @return 1-895-05, retorna 05
     */
    public String getRefSaborTamanhoAdditionalRef() {
        try {
            String[] refSaborTamanho =  this.refSaborTamanho.split("-");
            
            // "1-895-05" gives "05". Anything with fewer than three parts gives "".
            if (refSaborTamanho.length <= 2) {
                return "";
            }
            return refSaborTamanho[2];
            
        } catch (Exception e) {
            return "";
        }
    }

    public void setRefSaborTamanho(String refSaborTamanho) {
        this.refSaborTamanho = refSaborTamanho;
    }

}
