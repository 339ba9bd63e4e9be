/*
 * Renders one PizzaSaborOrder. A title/price line comes first, then, in a vertical BoxLayout, each
 * complement category as a title row followed by its indented complement rows. The counts are
 * passed in: qtdSabor feeds the fraction in the title through getSaborQuantity, and both counts
 * feed getTotalByPizza for the price. The static newRow and layoutRow give every row the same 300
 * + 5 + 75 px columns, and JPanelComboOrder reuses newRow.
 */
package obnodor.gui;

import obnodor.models.Order;
import obnodor.models.PizzaSaborOrder;
import obnodor.models.PizzaSaborOrderComplement;
import obnodor.models.PizzaSaborOrderComplementCategory;
import obnodor.util.I18n;
import obnodor.util.StringUtils;
import obnodor.util.Util;

import java.awt.Font;

import javax.swing.JPanel;

/**
 * One flavour line of a pizza: fraction and title on the left, total for all pizzas on the right,
 * followed by the flavour's complement categories, each title above its complement rows.
 */
@SuppressWarnings("serial")
public class JPanelPizzaSaborOrder extends JPanel {

	private final PizzaSaborOrder saborOrder;
	/**
	 * Passed straight to the model; the panel does no arithmetic with it.
	 */
	private final int qtdSabor;
	/**
	 * Multiplies each complement quantity that is shown, and is passed to the model for the
	 * flavour and complement totals.
	 */
	private final int qtdPizza;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel jPanelComplementCategories;
	private javax.swing.JTextField lblPrice;
	private javax.swing.JTextField lblTitle;
	// End of variables declaration//GEN-END:variables

	public JPanelPizzaSaborOrder(PizzaSaborOrder saborOrder, int qtdSabor, int qtdPizza) {
		this.saborOrder = saborOrder;
		this.qtdSabor = qtdSabor;
		this.qtdPizza = qtdPizza;
		initComponents();
		initializeData();
	}

	private void initializeData() {
		try {
			if (saborOrder.getTitle() != null) {
				// "1" for a whole pizza, "1/n" for one of n flavours, e.g. "1/2 Calabresa".
				lblTitle.setText(saborOrder.getSaborQuantity(qtdSabor) + " " + saborOrder.getTitle());
			}
			// The check is on the unit price, but the text shown is the total from getTotalByPizza
			// for these counts.
			if (saborOrder.getPrice() != null) {
				lblPrice.setText(I18n.currency("currencyWithSymbol",
						Util.formatDoubleToCurrencyValue(saborOrder.getTotalByPizza(qtdSabor, qtdPizza))));
			}
			if (saborOrder.getPizzaSaborOrderComplementCategories() != null) {
				for (PizzaSaborOrderComplementCategory category : saborOrder.getPizzaSaborOrderComplementCategories()) {
					// Same bold rule as JPanelItemOrderComplementCategory, for the title and its rows.
					boolean bold = false == StringUtils.isNullOrEmpty(category.getTitle())
							&& StringUtils.contains(category.getTitle(), Order.LITERAIS_QUE_SE_PRESENTES_DEVE_NEGRITAR);
					// The category row has an empty price column; a null title still adds an empty
					// row that takes its height.
					jPanelComplementCategories.add(newRow(category.getTitle() != null ? category.getTitle() : "", "", bold));
					if (category.getPizzaSaborOrderComplements() != null) {
						for (PizzaSaborOrderComplement complement : category.getPizzaSaborOrderComplements()) {
							// The per-pizza quantity is scaled by the pizza count, as on the receipt.
							String qtd = complement.getQuantity() != null ? String.valueOf(qtdPizza * complement.getQuantity()) + " " : "";
							// As with the flavour line, the check is on getTotal, while the value
							// shown is getTotalByPizza(qtdPizza).
							String price = complement.getTotal() != null
									? I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(complement.getTotalByPizza(qtdPizza)))
									: "";
							// Three leading spaces indent each complement under its category
							// title.
							jPanelComplementCategories.add(newRow("   " + qtd + (complement.getTitle() != null ? complement.getTitle() : ""), price, bold));
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures are logged, and any field or row not yet set stays empty.
			Util.logger(getClass().getName(), e);
		}
	}

	/** A title 300 px / price 75 px row, the same columns as the flavour line; JPanelComboOrder's item rows too. */
	static JPanel newRow(String title, String price, boolean bold) {
		// Each call makes new components: both fields are read-only, Ubuntu 13 in bold or plain,
		// and the price is right-aligned.
		JPanel row = new JPanel();
		javax.swing.JTextField lblRowTitle = new javax.swing.JTextField(title);
		javax.swing.JTextField lblRowPrice = new javax.swing.JTextField(price);
		row.setBackground(new java.awt.Color(254, 254, 254));
		for (javax.swing.JTextField field : new javax.swing.JTextField[] { lblRowTitle, lblRowPrice }) {
			field.setEditable(false);
			field.setBackground(new java.awt.Color(254, 254, 254));
			field.setFont(new java.awt.Font("Ubuntu", bold ? Font.BOLD : Font.PLAIN, 13));
			field.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		}
		lblRowPrice.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		layoutRow(row, lblRowTitle, lblRowPrice);
		return row;
	}

	private static void layoutRow(JPanel row, javax.swing.JTextField title, javax.swing.JTextField price) {
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(row);
		row.setLayout(layout);
		// No leading gap, title 300, a fixed 5 px gap, price 75, then a trailing gap that absorbs
		// extra width so the columns never stretch.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGap(0, 0, 0)
						.addComponent(title, javax.swing.GroupLayout.PREFERRED_SIZE, 300, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5)
						.addComponent(price, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		// Baseline alignment keeps the title and price text on one line at their preferred
		// heights.
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
				.addComponent(title, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(price, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE));
	}

	private void initComponents() {

		lblTitle = new javax.swing.JTextField();
		lblPrice = new javax.swing.JTextField();
		jPanelComplementCategories = new javax.swing.JPanel();

		setBackground(new java.awt.Color(254, 254, 254));

		lblTitle.setEditable(false);
		lblTitle.setBackground(new java.awt.Color(254, 254, 254));
		lblTitle.setFont(new java.awt.Font("Ubuntu", Font.PLAIN, 13));
		lblTitle.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		lblPrice.setEditable(false);
		lblPrice.setBackground(new java.awt.Color(254, 254, 254));
		lblPrice.setFont(new java.awt.Font("Ubuntu", Font.PLAIN, 13));
		lblPrice.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		lblPrice.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		jPanelComplementCategories.setBackground(new java.awt.Color(254, 254, 254));
		jPanelComplementCategories.setLayout(new javax.swing.BoxLayout(jPanelComplementCategories, javax.swing.BoxLayout.Y_AXIS));

		JPanel jPanelSabor = new JPanel();
		jPanelSabor.setBackground(new java.awt.Color(254, 254, 254));
		// The flavour line uses the same layoutRow as the category rows, so its price lines up
		// with theirs at 305 px.
		layoutRow(jPanelSabor, lblTitle, lblPrice);

		// A BoxLayout on the panel itself stacks the flavour line above the categories in add
		// order.
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));
		add(jPanelSabor);
		add(jPanelComplementCategories);
	}

}
