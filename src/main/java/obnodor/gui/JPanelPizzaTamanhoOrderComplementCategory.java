package obnodor.gui;

import obnodor.models.Order;
import obnodor.models.PizzaTamanhoOrderComplement;
import obnodor.models.PizzaTamanhoOrderComplementCategory;
import obnodor.util.I18n;
import obnodor.util.StringUtils;
import obnodor.util.Util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * One complement category of a pizza size (the pizza's general complements) under its title, one
 * "quantity title ... price" row per complement for all pizzas, stacked vertically.
 */
@SuppressWarnings("serial")
public class JPanelPizzaTamanhoOrderComplementCategory extends JPanel {

	private final PizzaTamanhoOrderComplementCategory complementCategory;
	private final Integer qtdPizza;
	private final boolean shouldItemsBeRemovedFromTheRecipe;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel jPanelComplements;
	private javax.swing.JTextField lblTitle;
	// End of variables declaration//GEN-END:variables

	public JPanelPizzaTamanhoOrderComplementCategory(PizzaTamanhoOrderComplementCategory complementCategory, Integer qtdPizza) {
		this.complementCategory = complementCategory;
		this.qtdPizza = qtdPizza;
		// Same rule as JPanelItemOrderComplementCategory; initComponents reads the flag.
		this.shouldItemsBeRemovedFromTheRecipe = (false == StringUtils.isNullOrEmpty(complementCategory.getTitle()) && StringUtils
				.contains(complementCategory.getTitle(), Order.LITERAIS_QUE_SE_PRESENTES_DEVE_NEGRITAR));
		initComponents();
		initializeData();
	}

	private void initializeData() {
		try {
			if (false == StringUtils.isNullOrEmpty(complementCategory.getTitle())) {
				lblTitle.setText(complementCategory.getTitle());
			}
			if (complementCategory.getPizzaTamanhoOrderComplements() != null) {
				for (PizzaTamanhoOrderComplement complement : complementCategory.getPizzaTamanhoOrderComplements()) {
					// The per-pizza quantity is scaled by the pizza count, as on the receipt.
					String qtd = complement.getQuantity() != null ? String.valueOf(qtdPizza * complement.getQuantity()) + " " : "";
					String price = complement.getTotal() != null
							? I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(complement.getTotalByPizza(qtdPizza)))
							: "";
					jPanelComplements.add(newComplementRow(qtd + (complement.getTitle() != null ? complement.getTitle() : ""), price));
				}
			}
		} catch (Exception e) {
			// A null qtdPizza or a failing complement stops the loop; rows added before it stay.
			Util.logger(getClass().getName(), e);
		}
	}

	/** One row laid out like JPanelItemOrderComplement: title 290 px, price 75 px. */
	private JPanel newComplementRow(String title, String price) {
		JPanel row = new JPanel();
		javax.swing.JTextField lblRowTitle = new javax.swing.JTextField(title);
		javax.swing.JTextField lblRowPrice = new javax.swing.JTextField(price);
		row.setBackground(new java.awt.Color(254, 254, 254));
		for (javax.swing.JTextField field : new javax.swing.JTextField[] { lblRowTitle, lblRowPrice }) {
			field.setEditable(false);
			field.setBackground(new java.awt.Color(254, 254, 254));
			field.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
			if (shouldItemsBeRemovedFromTheRecipe) {
				field.setFont(field.getFont().deriveFont(Font.BOLD));
			}
		}
		lblRowPrice.setHorizontalAlignment(javax.swing.JTextField.RIGHT);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(row);
		row.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGap(0, 0, 0)
						.addComponent(lblRowTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 290, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(lblRowPrice, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
				.addComponent(lblRowTitle, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(lblRowPrice, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE));
		return row;
	}

	private void initComponents() {

		lblTitle = new javax.swing.JTextField();
		jPanelComplements = new javax.swing.JPanel();

		setBackground(new java.awt.Color(254, 254, 254));

		lblTitle.setEditable(false);
		lblTitle.setBackground(new java.awt.Color(254, 254, 254));
		if (shouldItemsBeRemovedFromTheRecipe) {
			lblTitle.setForeground(Color.BLACK);
		}
		lblTitle.setFont(new java.awt.Font("Ubuntu", shouldItemsBeRemovedFromTheRecipe ? Font.BOLD : Font.PLAIN, 13));
		lblTitle.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		jPanelComplements.setBackground(new java.awt.Color(254, 254, 254));
		jPanelComplements.setLayout(new javax.swing.BoxLayout(jPanelComplements, javax.swing.BoxLayout.Y_AXIS));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jPanelComplements, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(lblTitle, javax.swing.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addComponent(lblTitle, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(jPanelComplements, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)));
	}

}
