package obnodor.models;

/**
 * Endereço do cliente. As propriedades são as do relatório (jasperreports.CustomerAddress);
 * complement pode ser null.
 */
public class CustomerAddress {

	private final String title;
	private final String street;
	private final String number;
	private final String complement;
	private final String bairro;
	private final String city;
	private final String cep;
	private final String referencePoint;

	public CustomerAddress(String title, String street, String number, String complement, String bairro, String city,
			String cep, String referencePoint) {
		this.title = title;
		this.street = street;
		this.number = number;
		this.complement = complement;
		this.bairro = bairro;
		this.city = city;
		this.cep = cep;
		this.referencePoint = referencePoint;
	}

	public String getTitle() {
		return title;
	}

	public String getStreet() {
		return street;
	}

	public String getNumber() {
		return number;
	}

	public String getComplement() {
		return complement;
	}

	public String getBairro() {
		return bairro;
	}

	public String getCity() {
		return city;
	}

	public String getCep() {
		return cep;
	}

	public String getReferencePoint() {
		return referencePoint;
	}

}
