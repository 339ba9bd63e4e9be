/*
 * Holds one customer's order number, contact details, birthday and a note in immutable fields, set
 * by the constructor and exposed by one getter each.
 */
package obnodor.jasperreports;

import java.time.LocalDate;

public class CustomerInfo {
	private final int orderNumber;
	private final String name;
	private final String email;
	private final LocalDate birthday;
	private final String ddd;
	private final String phone;
	private final String observacao;
	
	/**
	 * No argument is checked, so any string or the birthday may be null. ddd and phone are kept as
	 * two separate strings.
	 */
	public CustomerInfo(int orderNumber, String name, String email, LocalDate birthday, String ddd, String phone, String observacao) {
		this.orderNumber = orderNumber;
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
