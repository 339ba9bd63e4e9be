/*
 * Renders one order line: quantity, a title with an optional name, the line total, optional notes,
 * and a vertical stack of complement-category subpanels. The constructor stores the item,
 * initComponents builds fields with placeholder texts, and initializeData then replaces or hides
 * each of them. That order is required because initializeData writes into components
 * initComponents creates. Each complement category becomes a JPanelItemOrderComplementCategory
 * built with the item's quantity and added to a vertical BoxLayout panel.
 */
package obnodor.gui;

import obnodor.models.ItemOrder;
import obnodor.models.ItemOrderComplementCategory;
import obnodor.util.I18n;
import obnodor.util.Util;

import javax.swing.JTextPane;

public class JPanelItemOrder extends javax.swing.JPanel {

    /**
     * Must be non-null: initializeData calls its getters without checking it.
     */
    ItemOrder itemOrder;

    /**
     * The item is stored before initComponents and filled in afterwards, so initializeData finds
     * both the data and the components.
     */
    public JPanelItemOrder(ItemOrder itemOrder) {
        this.itemOrder = itemOrder;
        initComponents();
        initializeData();

    }

    private void initializeData() {

        // A null quantity shows blank rather than leaving the "lblQtd" placeholder visible.
        lblQtd.setText(itemOrder.getQuantity() != null  ? itemOrder.getQuantity().toString() : "");

        // A title "Pizza" with name "Grande" shows "Pizza (Grande)"; without a name the title shows
        // alone. Without a title lblTitle keeps the empty text it was created with.
        if (itemOrder.getTitle() != null){
            String title = itemOrder.getTitle();
            if (itemOrder.getName() != null && !itemOrder.getName().isEmpty()) title += " (" + itemOrder.getName() + ")";
            lblTitle.setText(title);
        }

        // The total is converted with doubleValue before formatting and placed into the
        // "currencyWithSymbol" translation; a null total shows blank.
        lblTotal.setText(itemOrder.getTotal() != null ? I18n.translate("currencyWithSymbol", Util.formatDoubleToCurrencyValue(itemOrder.getTotal().doubleValue())) : "");

        // Null or empty notes hide both the caption and the text. GroupLayout honors visibility by
        // default, so the hidden fields take no space and the row shrinks.
        if (itemOrder.getNotes() != null && !itemOrder.getNotes().isEmpty()) {
            lblObsTitle.setText("obs:");
            lblObs.setText(itemOrder.getNotes());
        } else {
            lblObs.setVisible(false);
            lblObsTitle.setVisible(false);
        }


        // A null or empty array adds nothing and the complement panel stays empty. Otherwise one
        // subpanel per category is added in array order.
        if (itemOrder.getComplementCategories() != null && itemOrder.getComplementCategories().length > 0) {
            ItemOrderComplementCategory[] complementCategories = itemOrder.getComplementCategories();
            for (ItemOrderComplementCategory complementCategory : complementCategories){
                jPanelComplementCategory.add(new JPanelItemOrderComplementCategory(complementCategory, itemOrder.getQuantity()));
            }

        }

    }


    /**
     * Non-editable text fields with empty borders and the panel's 254 grey background look like
     * plain labels while their text can still be selected. Their placeholder texts are always
     * replaced or hidden by initializeData.
     */
    private void initComponents() {

        lblQtd = new javax.swing.JTextField();
        lblQtd.setText("lblQtd");
        lblTotal = new javax.swing.JTextField();
        lblTotal.setText("lblTotal");
        jPanelComplementCategory = new javax.swing.JPanel();
        lblObsTitle = new javax.swing.JTextField();
        lblObsTitle.setText("lblObsTitle");
        lblObs = new javax.swing.JTextArea();
        lblObs.setText("lblObs");

        setBackground(new java.awt.Color(254, 254, 254));
        setMinimumSize(new java.awt.Dimension(10, 0));

        lblQtd.setEditable(false);
        lblQtd.setBackground(new java.awt.Color(254, 254, 254));
        lblQtd.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
        lblQtd.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        lblTotal.setEditable(false);
        lblTotal.setBackground(new java.awt.Color(254, 254, 254));
        lblTotal.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
        lblTotal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblTotal.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        lblTotal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lblTotalActionPerformed(evt);
            }
        });

        jPanelComplementCategory.setBackground(new java.awt.Color(254, 254, 254));
        // Y_AXIS stacks the complement subpanels top to bottom in the order they are added.
        jPanelComplementCategory.setLayout(new javax.swing.BoxLayout(jPanelComplementCategory, javax.swing.BoxLayout.Y_AXIS));

        lblObsTitle.setEditable(false);
        lblObsTitle.setBackground(new java.awt.Color(254, 254, 254));
        lblObsTitle.setFont(new java.awt.Font("Dialog", 3, 14)); // NOI18N
        lblObsTitle.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        lblObs.setEditable(false);
        lblObs.setBackground(new java.awt.Color(254, 254, 254));
        lblObs.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        lblObs.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // The notes wrap at word boundaries within their fixed 268-pixel width instead of widening
        // the row.
        lblObs.setWrapStyleWord(true);
        lblObs.setLineWrap(true);

        // JTextPane wraps long titles onto more lines within the fixed 300-pixel column.
        lblTitle = new JTextPane();
        lblTitle.setEditable(false);


        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The first row is quantity (38), gap (5), title (300), gap (5) and total (75). The
        // 43-pixel indent below is 38 + 5, so complements and notes line up under the title.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(lblQtd, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(5)
                                .addComponent(lblTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 300, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(5)
                                .addComponent(lblTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(27, Short.MAX_VALUE))

                        .addGroup(layout.createSequentialGroup()
                                .addGap(43)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanelComplementCategory, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(lblObsTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(lblObs, javax.swing.GroupLayout.PREFERRED_SIZE, 268, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap())))
        );
        // Rows are stacked with zero gaps, the first row aligned on its baseline. The final gap
        // absorbs any extra height so the components keep their preferred sizes.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(0)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblQtd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblTotal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(0)
                                .addComponent(jPanelComplementCategory, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblObsTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblObs, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 0, Short.MAX_VALUE))
        );
    }

    private void lblTotalActionPerformed(java.awt.event.ActionEvent evt) {
    }


    private javax.swing.JPanel jPanelComplementCategory;
    private javax.swing.JTextArea lblObs;
    private javax.swing.JTextField lblObsTitle;
    private javax.swing.JTextField lblQtd;
    private javax.swing.JTextField lblTotal;
    private JTextPane lblTitle;

}
