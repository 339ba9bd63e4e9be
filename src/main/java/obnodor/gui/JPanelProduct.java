/*
 * Shows one Product read-only. initComponents builds a quantity field, a bold name field and a
 * vertical stack, then initializeData fills them. Each Option becomes a JPanelOption and each
 * product-level ComplementCategory a JPanelComplementCategory, all in the same stack. There is no
 * catch here, so an exception from a child panel reaches the caller.
 */
package obnodor.gui;

import obnodor.models.ComplementCategory;
import obnodor.models.Option;
import obnodor.models.Product;

import java.awt.Color;
import java.awt.Font;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One product of a promotion: its name, then one JPanelOption per option and one
 * JPanelComplementCategory per product-level ("geral") category, as on the printed receipt.
 */
public class JPanelProduct extends JPanel {

	private static final long serialVersionUID = 1L;
	private final Product product;
	private JTextField lblQtd;
	private JTextField lblTitle;
	private JPanel jPanelOptions;

	public JPanelProduct(Product product) {
		// A null product fails at once here instead of later inside initializeData.
		this.product = Objects.requireNonNull(product);
		initComponents();
		initializeData();
	}

	private void initializeData() {
		// Like the receipt, the line repeats the promotion quantity only when it is not 1.
		if (product.getPromotion() != null && product.getPromotion().getQuantity() != null
				&& product.getPromotion().getQuantity() != 1) {
			// For example, quantity 3 shows "3"; quantity 1, a null quantity or a missing
			// promotion leaves the field empty.
			lblQtd.setText(product.getPromotion().getQuantity().toString());
		}

		if (product.getName() != null) {
			lblTitle.setText(product.getName());
		}

		// Options first, then the product's own categories, stacked in list order.
		if (product.getOptions() != null) {
			for (Option option : product.getOptions()) {
				jPanelOptions.add(new JPanelOption(option));
			}
		}
		if (product.getComplementCategories() != null) {
			for (ComplementCategory complementCategory : product.getComplementCategories()) {
				jPanelOptions.add(new JPanelComplementCategory(complementCategory));
			}
		}
	}

	private void initComponents() {
		lblQtd = new JTextField();
		lblTitle = new JTextField();
		jPanelOptions = new JPanel();

		setBackground(Color.WHITE);

		lblQtd.setEditable(false);
		lblQtd.setBackground(Color.WHITE);
		lblQtd.setFont(new Font("Ubuntu", Font.PLAIN, 14));
		// Right alignment keeps the quantity next to the name across the 30 px column.
		lblQtd.setHorizontalAlignment(JTextField.RIGHT);
		lblQtd.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		lblTitle.setEditable(false);
		lblTitle.setBackground(Color.WHITE);
		lblTitle.setFont(new Font("Ubuntu", Font.BOLD, 14));
		lblTitle.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		jPanelOptions.setBackground(Color.WHITE);
		// A vertical BoxLayout stacks the option and category panels in the order initializeData
		// adds them.
		jPanelOptions.setLayout(new BoxLayout(jPanelOptions, BoxLayout.Y_AXIS));

		final GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Quantity 30 px and title 270 px, the same columns as JPanelOption below it.
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addComponent(jPanelOptions, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(layout.createSequentialGroup()
						.addComponent(lblQtd, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(lblTitle, GroupLayout.PREFERRED_SIZE, 270, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, Short.MAX_VALUE)));
		// The name and quantity share a baseline, and the stack follows with no gap at its
		// preferred height; horizontally it spans the full width.
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblQtd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(0, 0, 0)
						.addComponent(jPanelOptions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)));
	}

}
