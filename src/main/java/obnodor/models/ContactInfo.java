package obnodor.models;

/**
 * Dados de contato da loja; a integração Linx usa só a UF.
 */
public class ContactInfo {

	private String state;

	public String getState() {
		return state;
	}

}
