package obnodor.gui;

import obnodor.models.PizzaTamanhoOrderComplement;
import obnodor.models.PizzaTamanhoOrderComplementCategory;
import obnodor.util.I18n;
import obnodor.util.Util;

/**
 * One complement category of a pizza size (the pizza's general complements) under its title, one
 * "quantity title ... price" row per complement for all pizzas, laid out as JPanelComplementCategory.
 */
@SuppressWarnings("serial")
public class JPanelPizzaTamanhoOrderComplementCategory extends JPanelComplementCategory {

	public JPanelPizzaTamanhoOrderComplementCategory(PizzaTamanhoOrderComplementCategory complementCategory, Integer qtdPizza) {
		super(complementCategory.getTitle());
		try {
			if (complementCategory.getPizzaTamanhoOrderComplements() != null) {
				for (PizzaTamanhoOrderComplement complement : complementCategory.getPizzaTamanhoOrderComplements()) {
					// The per-pizza quantity is scaled by the pizza count, as on the receipt.
					String qtd = complement.getQuantity() != null ? String.valueOf(qtdPizza * complement.getQuantity()) + " " : "";
					String price = complement.getTotal() != null
							? I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(complement.getTotalByPizza(qtdPizza)))
							: "";
					addComplementRow(qtd + (complement.getTitle() != null ? complement.getTitle() : ""), price);
				}
			}
		} catch (Exception e) {
			// A null qtdPizza or a failing complement stops the loop; rows added before it stay.
			Util.logger(getClass().getName(), e);
		}
	}

}
