/*
 * Serializable combo entry mapped from JSON fields item_name and price_name, with a price and a
 * display title.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

import obnodor.util.Util;

import java.io.Serializable;

public class ComboItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Double price;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("price_name")
    private String priceName;

    /**
     * Appends the price name in parentheses when both parts exist, e.g. "Pizza" and "Large" give
     * "Pizza (Large)". A price name without an item name is ignored and the title is empty.
     */
    public String getComboItemTitle() {
        try {
            String title = "";
            if (itemName != null) {
                title = itemName;
                if (priceName != null)
                    title += " (" + priceName + ")";
            }
            return title;
        } catch (Exception e) {
            Util.logger(ComboItem.class.getName(), e);

        }
        return itemName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPriceName() {
        return priceName;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

}
