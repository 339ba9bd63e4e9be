package obnodor.models;

import java.time.LocalDate;

/**
 * Dados do cliente. As propriedades são as do relatório (jasperreports.CustomerInfo).
 */
public class CustomerInfo {

	private int orderNumber;
	private final String name;
	private final String email;
	private final LocalDate birthday;
	private final String ddd;
	private final String phone;
	private final String observacao;

	/** birthday e observacao podem ser null. */
	public CustomerInfo(String name, String email, LocalDate birthday, String ddd, String phone, String observacao) {
		this.name = name;
		this.email = email;
		this.birthday = birthday;
		this.ddd = ddd;
		this.phone = phone;
		this.observacao = observacao;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	/** Número do pedido a partir do qual o cliente foi aberto. */
	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public LocalDate getBirthday() {
		return birthday;
	}

	public String getDdd() {
		return ddd;
	}

	public String getPhone() {
		return phone;
	}

	public String getObservacao() {
		return observacao;
	}

}
