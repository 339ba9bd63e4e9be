/*
 * Holds one order in immutable fields. A static lookup turns status and formaEntrega into display
 * text, which the constructor takes ready-made rather than computing itself.
 */
package obnodor.jasperreports;

import java.time.LocalDateTime;

public class CustomerOrder {
	private final int status;
	private final String statusText;
	private final int formaEntrega;
	private final int number;
	private final LocalDateTime dateTime;
	private final String simpleAddress;
	private final float total;
	
	/**
	 * Parameters come in the order status, formaEntrega, statusText, which differs from the field
	 * order. Nothing checks that statusText matches status.
	 */
	public CustomerOrder(int status, int formaEntrega, String statusText, int number, LocalDateTime dateTime, String simpleAddress, float total) {
		this.status = status;
		this.formaEntrega = formaEntrega;
		this.statusText = statusText;
		this.number = number;
		this.dateTime = dateTime;
		this.simpleAddress = simpleAddress;
		this.total = total;
	}
	
	public int getStatus() {
		return status;
	}
	
	/**
	 * Codes 0, 1 and 2 map to fixed labels. Code 4 gives Pronto when formaEntrega is 2 and Enviado
	 * otherwise. Every other code, such as 3, 5 or a negative value, falls through to Cancelado.
	 */
	public static String devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(int status, int formaEntrega) {
		switch(status) {
			case 0:
				return "Novo pedido";
			case 1:
				return "Confirmado";
			case 2:
				return "Entregue";
			case 4:
				return (formaEntrega == 2 ? "Pronto" : "Enviado");
		}
		
		return "Cancelado";
	}
	
	public String getStatusText() {
		return statusText;
	}
	
	public int getFormaEntrega() {
		return formaEntrega;
	}
	
	public int getNumber() {
		return number;
	}
	
	public LocalDateTime getDateTime() {
		return dateTime;
	}
	
	public String getSimpleAddress() {
		return simpleAddress;
	}
	
	public float getTotal() {
		return total;
	}
	
	/**
	 * Returns one fixed literal for every order, whatever its fields hold.
	 */
	@Override
	public String toString() {
		return "toString()";
	}
}
