package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Categoria de adicionais do pedido. Com textInput, cada adicional traz um texto digitado pelo
 * cliente em vez de quantidade e preço.
 */
public class OrderAdditionalCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	@SerializedName("text_input")
	private boolean textInput;
	@SerializedName("Additionals")
	private OrderAdditional[] orderAdditionals;

	public String getTitle() {
		return title;
	}

	public boolean getTextInput() {
		return textInput;
	}

	public OrderAdditional[] getOrderAdditionals() {
		return orderAdditionals == null ? new OrderAdditional[0] : orderAdditionals;
	}

	public void setOrderAdditionals(OrderAdditional[] orderAdditionals) {
		this.orderAdditionals = orderAdditionals;
	}

}
