package obnodor.gui;

import obnodor.models.OrderAdditional;
import obnodor.util.I18n;
import obnodor.util.Util;

import javax.swing.JPanel;

/**
 * One order additional under its category header: "quantity title" on the left, subtotal on the
 * right. A free-text category shows "1" and the text the customer typed, without a price.
 */
@SuppressWarnings("serial")
public class jPanelOrderAdditional extends JPanel {

	private final OrderAdditional orderAdditional;
	private final boolean textInput;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JTextField lblPrice;
	private javax.swing.JTextField lblTitle;
	// End of variables declaration//GEN-END:variables

	public jPanelOrderAdditional(OrderAdditional orderAdditional, boolean textInput) {
		this.orderAdditional = orderAdditional;
		this.textInput = textInput;
		initComponents();
		initializeData();
	}

	private void initializeData() {
		try {
			if (textInput) {
				lblTitle.setText("1 " + (orderAdditional.getTextInput() != null ? orderAdditional.getTextInput() : ""));
				return;
			}
			// A voucher gift comes with no quantity and no price, so it shows the title alone.
			String qtd = orderAdditional.getQuantity() != null ? orderAdditional.getQuantity() + " " : "";
			lblTitle.setText(qtd + (orderAdditional.getTitle() != null ? orderAdditional.getTitle() : ""));
			if (orderAdditional.getSubtotal() != null) {
				lblPrice.setText(I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(orderAdditional.getSubtotal())));
			}
		} catch (Exception e) {
			Util.logger(getClass().getName(), e);
		}
	}

	private void initComponents() {

		lblTitle = new javax.swing.JTextField();
		lblPrice = new javax.swing.JTextField();

		setBackground(new java.awt.Color(254, 254, 254));

		lblTitle.setEditable(false);
		lblTitle.setBackground(new java.awt.Color(254, 254, 254));
		lblTitle.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		lblPrice.setEditable(false);
		lblPrice.setBackground(new java.awt.Color(254, 254, 254));
		lblPrice.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		lblPrice.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// The leading container gap matches the one before the category title in
		// JPanelItemOrderComplementCategory, so the rows line up under the header.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addComponent(lblTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 290, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(lblPrice, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGap(0, 0, 0)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(lblTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(lblPrice, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(0, 0, 0)));
	}

}
