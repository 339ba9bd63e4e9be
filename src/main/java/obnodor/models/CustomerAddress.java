package obnodor.models;

/**
 * Endereço do cliente. As propriedades são as do relatório (jasperreports.CustomerAddress), de
 * onde vêm; complement pode ser null.
 */
public class CustomerAddress extends obnodor.jasperreports.CustomerAddress {

	public CustomerAddress(String title, String street, String number, String complement, String bairro, String city,
			String cep, String referencePoint) {
		super(title, street, number, complement, bairro, city, cep, referencePoint);
	}

}
