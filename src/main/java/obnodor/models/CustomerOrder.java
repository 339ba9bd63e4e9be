package obnodor.models;

import com.google.gson.annotations.SerializedName;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Pedido da lista de pedidos do cliente. Lido com Gson; a data fica como texto e é convertida
 * no getter. As propriedades são as do relatório (jasperreports.CustomerOrder).
 */
public class CustomerOrder {

	private int status;
	@SerializedName("forma_entrega")
	private int formaEntrega;
	@SerializedName("order_number")
	private int number;
	@SerializedName("created_at")
	private String createdAt;
	@SerializedName("simple_address")
	private String simpleAddress;
	private float total;

	public int getStatus() {
		return status;
	}

	/** Sem I18n, que falha dentro do JasperReports. */
	public String getStatusText() {
		return obnodor.jasperreports.CustomerOrder.devePegarStatusTextDesteMetodoParaNaoDarExceptionNoJasperReports(status, formaEntrega);
	}

	public int getFormaEntrega() {
		return formaEntrega;
	}

	public int getNumber() {
		return number;
	}

	public LocalDateTime getDateTime() {
		return LocalDateTime.parse(createdAt, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	public String getSimpleAddress() {
		return simpleAddress;
	}

	public float getTotal() {
		return total;
	}

}
