/*
 * Immutable pair of a numeric bonus type code and a value, turned into a display label.
 */
package obnodor.models;

import obnodor.util.I18n;

import java.io.Serializable;

public class Bonus implements Serializable{

	private static final long serialVersionUID = 1L;

	private final Integer type;
	private final String value;

	public Bonus(Integer type, String value) {
		this.type = type;
		this.value = value;
	}

	public Integer getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Types 2 and 3 give translated labels, type 4 returns the stored value as is, and type 1,
	 * null or any other code gives an empty string.
	 */
	public String getBonusDescription() {

		String brinde;

		if (getType() == null) {
			brinde = "";
		} else {
			switch (getType()) {
			case 1:// Brinde
				brinde = "";
				break;
			case 2:// Frete grátis
				brinde = I18n.translate("freeDeliveryTax");
				break;
			case 3:// Pontos
				brinde = I18n.translate("points");
				break;
			case 4:// Descrição
				brinde = getValue();
				break;
			default:
				brinde = "";
				break;
			}
		}

		return brinde;
	}

}
