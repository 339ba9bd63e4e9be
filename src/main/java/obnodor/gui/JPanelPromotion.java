/*
 * Builds a read-only white card for one promotion. The top row holds a quantity, a title and a
 * formatted total. Below it sits a vertical stack with one JPanelProduct per product, then an
 * optional bonus line and an optional note. The constructor must call initComponents before
 * initializeData, because initializeData only sets text on, and adds children to, the fields that
 * initComponents creates. The promotion is fixed at construction, and nothing in the class
 * refreshes the card afterwards.
 */
package obnodor.gui;

import obnodor.models.Product;
import obnodor.models.Promotion;
import obnodor.util.I18n;
import obnodor.util.StringUtils;
import obnodor.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JPanelPromotion extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Supplies every value shown on the card; the constructor rejects null.
	 */
	private final Promotion promotion;
	/**
	 * BoxLayout column that receives one JPanelProduct per product, in the order the promotion's
	 * list returns them.
	 */
	private JPanel jPanelProducts;
	/**
	 * The quantity, title and total are JTextFields used as display-only labels; initComponents
	 * makes them non-editable, white and borderless.
	 */
	private JTextField lblQtd;
	private JTextField lblTitle;
	private JTextField lblTotal;
	private JLabel lblObsTitle;
	private JTextField txtObs;
	private JTextField txtBrinde;

	public JPanelPromotion(Promotion promotion) {
		this.promotion = Objects.requireNonNull(promotion);
		initComponents();
		initializeData();
	}

	private void initializeData() {
		// Each value is written only when present; a null quantity, name or total leaves its field
		// with the empty text it was created with.
		if (promotion.getQuantity() != null) {
			lblQtd.setText(promotion.getQuantity().toString());
		}
		
		if (promotion.getName()!= null) {
			lblTitle.setText(promotion.getName());
		}

		// A null or empty product list adds nothing, so the products column stays empty.
		if (promotion.getProducts() != null && promotion.getProducts().size() > 0) {
			for (Product product : promotion.getProducts()) {
				jPanelProducts.add(new JPanelProduct(product));
			}
		}

		if (promotion.getTotal() != null) {
			
			// The total is first turned into a currency value by Util. I18n then inserts it into
			// the localised "currencyWithSymbol" pattern.
			lblTotal.setText(
							I18n.currency(
									"currencyWithSymbol", 
									Util.formatDoubleToCurrencyValue(promotion.getTotal())
							)
			);
			
		}

		// Notes count as present only when neither null nor empty. Otherwise both the "note:"
		// label and the field are hidden, so no dangling label is shown.
		final boolean hasNotesAkaObservacao = false == StringUtils.isNullOrEmpty(promotion.getNotes());
		lblObsTitle.setVisible(hasNotesAkaObservacao);
		txtObs.setVisible(hasNotesAkaObservacao);
		
		txtObs.setText(hasNotesAkaObservacao ? promotion.getNotes() : "");

		// The bonus line is shown only when the bonus type is greater than 1. For example, type 2
		// shows it, while types 0 and 1 hide it. The description is set either way, and the
		// promotion must return a bonus object here.
		final boolean hasBonusAkaBrinde = promotion.getBonus().getType() > 1;

		txtBrinde.setVisible(hasBonusAkaBrinde);
		txtBrinde.setText(promotion.getBonus().getBonusDescription());
	}
	
	private void initComponents() {
		lblQtd = new JTextField();
		lblTitle = new JTextField();
		lblTotal = new JTextField();
		jPanelProducts = new JPanel();
		lblObsTitle = new JLabel();
		txtObs = new JTextField();
		txtBrinde = new JTextField();

		setBackground(Color.WHITE);
		setMinimumSize(new Dimension(10, 0));

		lblQtd.setEditable(false);
		lblQtd.setBackground(Color.WHITE);
		// Font style 1 is Font.BOLD; the styles used further down are 2 for italic and 3 for bold
		// italic.
		lblQtd.setFont(new Font("Ubuntu", 1, 14)); // NOI18N
		lblQtd.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		lblTitle.setEditable(false);
		lblTitle.setBackground(Color.WHITE);
		lblTitle.setFont(new Font("Ubuntu", 1, 14)); // NOI18N
		lblTitle.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		lblTotal.setEditable(false);
		lblTotal.setBackground(Color.WHITE);
		lblTotal.setFont(new Font("Ubuntu", 1, 14)); // NOI18N
		lblTotal.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTotal.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		jPanelProducts.setBackground(Color.WHITE);
		jPanelProducts.setLayout(new BoxLayout(jPanelProducts, BoxLayout.Y_AXIS));
		txtBrinde.setBackground(new Color(248, 248, 248));
		txtBrinde.setFont(new Font("Ubuntu", 2, 13)); // NOI18N

		lblObsTitle.setFont(new Font("Dialog", 3, 14)); // NOI18N
		lblObsTitle.setText(I18n.translate("note") + ":");

		txtObs.setEditable(false);
		txtObs.setBackground(Color.WHITE);
		txtObs.setFont(new Font("Dialog", 1, 14)); // NOI18N
		txtObs.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		txtBrinde.setEditable(false);
		txtBrinde.setBackground(Color.WHITE);
		txtBrinde.setFont(new Font("Dialog", 1, 14)); // NOI18N
		txtBrinde.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		// Horizontally, the quantity gets a fixed 38 px, then a 5 px gap. After that comes one
		// column in which the products panel stretches to the full width. The bonus, note and
		// title/total rows sit left-aligned in that column, and a trailing gap takes the slack.
		// The title is fixed at 300 px and the total at 75 px.
		final GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);

		layout.setHorizontalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(lblQtd, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
								.addGap(5, 5, 5)
								.addGroup(
										layout.createParallelGroup(Alignment.LEADING)
												.addComponent(jPanelProducts, Alignment.TRAILING,
														GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(Alignment.LEADING)
																				.addComponent(txtBrinde)
																				.addGroup(
																						layout.createSequentialGroup()
																								.addComponent(lblObsTitle)
																								.addGap(0, 0, 0)
																								.addComponent(txtObs,
																										GroupLayout.PREFERRED_SIZE,
																										GroupLayout.DEFAULT_SIZE,
																										GroupLayout.PREFERRED_SIZE))
																				.addGroup(
																						layout.createSequentialGroup()
																								.addComponent(
																										lblTitle,
																										GroupLayout.PREFERRED_SIZE,
																										300,
																										GroupLayout.PREFERRED_SIZE)
																								.addGap(5, 5, 5)
																								.addComponent(
																										lblTotal,
																										GroupLayout.PREFERRED_SIZE,
																										75,
																										GroupLayout.PREFERRED_SIZE)))
																.addGap(0, 0, Short.MAX_VALUE)))
								.addContainerGap()));

		// Vertically, the quantity, title and total share a baseline on the top row, and the
		// products, bonus and note rows follow with no gaps. GroupLayout by default gives no space
		// to invisible components, so a hidden note or bonus line collapses.
		layout.setVerticalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addGroup(
										layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(lblQtd, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(lblTitle, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(lblTotal, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGap(0)
								.addComponent(jPanelProducts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(txtBrinde)
								.addGroup(
										layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(lblObsTitle)
												.addComponent(txtObs, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGap(0, 0, 0)));
	}

}
