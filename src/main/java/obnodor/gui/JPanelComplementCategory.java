/*
 * Renders a ComplementCategory as a title field over a vertical stack of rows. The protected
 * String constructor fixes the bold flag and builds the components. The public constructor then
 * keeps the category and adds one row per complement through addComplementRow, which subclasses
 * also call for their own rows. The flag is set once and applies to the title and to every row
 * added afterwards.
 */
package obnodor.gui;

import obnodor.models.Complement;
import obnodor.models.ComplementCategory;
import obnodor.models.Order;
import obnodor.util.I18n;
import obnodor.util.StringUtils;
import obnodor.util.Util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * Groups the complements of one promotion category (of an option or of the product) under its
 * title, one "quantity title ... price" row per complement, stacked vertically.
 */
@SuppressWarnings("serial")
public class JPanelComplementCategory extends JPanel {

	/**
	 * Null when the panel is built through the String constructor; only initializeData reads it,
	 * and only the public constructor calls that method.
	 */
	private ComplementCategory complementCategory;
	/**
	 * Final and set before initComponents, which reads it for the title font; addComplementRow
	 * reads it again for each row.
	 */
	private final boolean shouldItemsBeRemovedFromTheRecipe;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel jPanelComplements;
	private javax.swing.JTextField lblTitle;
	// End of variables declaration//GEN-END:variables

	public JPanelComplementCategory(ComplementCategory complementCategory) {
		// Delegates first, so the title and row panel exist before the category is stored; a null
		// category throws here, outside any catch, and reaches the caller.
		this(complementCategory.getTitle());
		this.complementCategory = complementCategory;
		initializeData();
	}

	/** Title and bold rule only; the rows come from addComplementRow (JPanelPizzaTamanhoOrderComplementCategory). */
	protected JPanelComplementCategory(String title) {
		// Same rule as JPanelItemOrderComplementCategory; initComponents reads the flag.
		this.shouldItemsBeRemovedFromTheRecipe = (false == StringUtils.isNullOrEmpty(title) && StringUtils
				.contains(title, Order.LITERAIS_QUE_SE_PRESENTES_DEVE_NEGRITAR));
		initComponents();
		// A null or empty title leaves the title field blank, but the field keeps its place in the
		// layout.
		if (false == StringUtils.isNullOrEmpty(title)) {
			lblTitle.setText(title);
		}
	}

	private void initializeData() {
		try {
			if (complementCategory.getComplements() != null) {
				for (Complement complement : complementCategory.getComplements()) {
					// A quantity of 2 and the title "Bacon" give the row text "2 Bacon"; a null
					// quantity drops both the number and the space.
					String qtd = complement.getQuantity() != null ? complement.getQuantity() + " " : "";
					// Promotions with a fixed price show no complement price, as in JPanelOption.
					String price = (false == complement.getProduct().getPromotion().isFixedPrice() && complement.getSubtotal() != null)
							? I18n.translate("currencyWithSymbol", Util.formatDoubleToCurrencyValue(complement.getSubtotal()))
							: "";
					addComplementRow(qtd + (complement.getTitle() != null ? complement.getTitle() : ""), price);
				}
			}
		} catch (Exception e) {
			// Rows added before a failing complement stay; later ones are not added.
			Util.logger(getClass().getName(), e);
		}
	}

	/** One row laid out like JPanelItemOrderComplement: title 290 px, price 75 px. */
	protected void addComplementRow(String title, String price) {
		// Each call builds a new row panel with its own GroupLayout and appends it to
		// jPanelComplements, so rows appear in call order.
		JPanel row = new JPanel();
		javax.swing.JTextField lblRowTitle = new javax.swing.JTextField(title);
		javax.swing.JTextField lblRowPrice = new javax.swing.JTextField(price);
		row.setBackground(new java.awt.Color(254, 254, 254));
		for (javax.swing.JTextField field : new javax.swing.JTextField[] { lblRowTitle, lblRowPrice }) {
			field.setEditable(false);
			field.setBackground(new java.awt.Color(254, 254, 254));
			field.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
			// Bold rows derive BOLD from the field's current font; other rows keep the
			// look-and-feel default font rather than Ubuntu 13.
			if (shouldItemsBeRemovedFromTheRecipe) {
				field.setFont(field.getFont().deriveFont(Font.BOLD));
			}
		}
		lblRowPrice.setHorizontalAlignment(javax.swing.JTextField.RIGHT);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(row);
		row.setLayout(layout);
		// No leading gap, title 290, the look-and-feel's related gap, price 75, then a stretching
		// trailing gap, so the columns keep their width when the panel widens.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGap(0, 0, 0)
						.addComponent(lblRowTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 290, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(lblRowPrice, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
				.addComponent(lblRowTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(lblRowPrice, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE));
		jPanelComplements.add(row);
	}

	private void initComponents() {

		lblTitle = new javax.swing.JTextField();
		jPanelComplements = new javax.swing.JPanel();

		setBackground(new java.awt.Color(254, 254, 254));

		lblTitle.setEditable(false);
		lblTitle.setBackground(new java.awt.Color(254, 254, 254));
		// Only bold titles are forced to black; the others keep the look-and-feel's default text
		// colour.
		if (shouldItemsBeRemovedFromTheRecipe) {
			lblTitle.setForeground(Color.BLACK);
		}
		lblTitle.setFont(new java.awt.Font("Ubuntu", shouldItemsBeRemovedFromTheRecipe ? Font.BOLD : Font.PLAIN, 13));
		lblTitle.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		jPanelComplements.setBackground(new java.awt.Color(254, 254, 254));
		jPanelComplements.setLayout(new javax.swing.BoxLayout(jPanelComplements, javax.swing.BoxLayout.Y_AXIS));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// Container gaps indent the title and rows from both edges; the title prefers 480 px and
		// can grow to fill the panel.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jPanelComplements, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(lblTitle, javax.swing.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addComponent(lblTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(jPanelComplements, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)));
	}

}
