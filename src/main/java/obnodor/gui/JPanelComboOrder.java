/*
 * Shows a ComboOrder read-only. The constructor builds the fields and layout first, then fills
 * them, so every field exists before any text is set. Quantity, title and subtotal go into three
 * borderless, non-editable text fields. Each combo item becomes a plain-font row from
 * JPanelPizzaSaborOrder.newRow, stacked in a vertical BoxLayout under the title. A null quantity
 * or subtotal leaves that field blank, and a null item list adds no rows.
 */
package obnodor.gui;

import obnodor.models.ComboItem;
import obnodor.models.ComboOrder;
import obnodor.util.I18n;
import obnodor.util.Util;

import java.awt.Font;

/**
 * One combo of an order: quantity, title and subtotal on top, then one "title ... price" row per
 * combo item.
 */
@SuppressWarnings("serial")
public class JPanelComboOrder extends javax.swing.JPanel {

	/**
	 * Set once and read only by initializeData; a null value makes it throw, which its catch logs,
	 * leaving every field empty.
	 */
	private final ComboOrder comboOrder;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel jPanelComboItens;
	private javax.swing.JTextField lblQtd;
	private javax.swing.JTextField lblTitle;
	private javax.swing.JTextField lblTotal;
	// End of variables declaration//GEN-END:variables

	public JPanelComboOrder(ComboOrder comboOrder) {
		this.comboOrder = comboOrder;
		initComponents();
		initializeData();
	}

	private void initializeData() {
		try {
			lblQtd.setText(comboOrder.getQuantity() != null ? comboOrder.getQuantity().toString() : "");
			lblTitle.setText(comboOrder.getComboTitle());
			if (comboOrder.getSubtotal() != null) {
				// A null subtotal leaves the total field empty rather than showing a zero price.
				lblTotal.setText(I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(comboOrder.getSubtotal())));
			}
			if (comboOrder.getComboItens() != null) {
				for (ComboItem comboItem : comboOrder.getComboItens()) {
					// A flavour's row: item title 300 px, price 75 px.
					jPanelComboItens.add(JPanelPizzaSaborOrder.newRow(comboItem.getComboItemTitle(), comboItem.getPrice() != null
							? I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(comboItem.getPrice()))
							: "", false));
				}
			}
		} catch (Exception e) {
			// Failures are logged, and any field or row not yet set stays empty.
			Util.logger(getClass().getName(), e);
		}
	}

	private void initComponents() {

		lblQtd = new javax.swing.JTextField();
		lblTitle = new javax.swing.JTextField();
		lblTotal = new javax.swing.JTextField();
		jPanelComboItens = new javax.swing.JPanel();

		setBackground(new java.awt.Color(254, 254, 254));
		// A minimum of 10x0 lets the panel shrink in a container instead of forcing its preferred
		// size.
		setMinimumSize(new java.awt.Dimension(10, 0));

		// The three header fields share one look: read-only, the panel's near-white background,
		// bold 14 pt and a 1 px empty border, so they read as labels.
		for (javax.swing.JTextField field : new javax.swing.JTextField[] { lblQtd, lblTitle, lblTotal }) {
			field.setEditable(false);
			field.setBackground(new java.awt.Color(254, 254, 254));
			field.setFont(new java.awt.Font("Ubuntu", Font.BOLD, 14));
			field.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		}
		// Right alignment lines the subtotal up with the item prices, which newRow also aligns
		// right.
		lblTotal.setHorizontalAlignment(javax.swing.JTextField.RIGHT);

		jPanelComboItens.setBackground(new java.awt.Color(254, 254, 254));
		jPanelComboItens.setLayout(new javax.swing.BoxLayout(jPanelComboItens, javax.swing.BoxLayout.Y_AXIS));

		// Item rows start at 43 px (38 quantity + 5 gap), like the title, and newRow uses the same
		// 300 + 5 + 75 columns, so each item price sits under the subtotal at offset 348 px.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// Same columns as JPanelItemOrder: 38 + 5 + 300 + 5 + 75; the items start under the title.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addComponent(lblQtd, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jPanelComboItens, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(lblTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 300, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(5, 5, 5)
										.addComponent(lblTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, Short.MAX_VALUE)))
						.addContainerGap()));
		// The header fields share a baseline, and the item stack follows with no gap at its
		// preferred height.
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(lblQtd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(lblTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(lblTotal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(0, 0, 0)
						.addComponent(jPanelComboItens, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)));
	}

}
