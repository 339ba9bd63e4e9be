/*
 * Shows one overdue charge as a fixed-height row: due date, days late, corrected value, account
 * name, and a clickable label that opens a second-copy link in the system browser. The constructor
 * builds the Swing components, stores the account name and then fills the labels from the JSON
 * object. Every key is optional, so a missing key leaves its label at the text initComponents gave
 * it. The link read during filling is the only state the click handler later uses; without it a
 * click does nothing.
 */
package obnodor.gui;

import obnodor.util.I18n;
import obnodor.util.Util;

import java.awt.Desktop;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class JPanelFinanceRow extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null unless the JSON has "link_2via"; the click handler tests for null before opening
     * anything.
     */
    private String link2via;
    private String accountName = "";

    /**
     * initComponents must run first because initializeData writes into the labels it creates, and
     * accountName must be set before initializeData reads it. A key that is present with the wrong
     * type makes the JSON getters throw JSONException out of the constructor.
     */
    public JPanelFinanceRow(JSONObject inadimplence, String accountName) throws JSONException {
        initComponents();
        this.accountName = accountName;
        initializeData(inadimplence);
    }

    private void initializeData(JSONObject inadimplence) throws JSONException {
        // "dias_atraso" is only read inside this block, so a delay without a "data_vc" due date is
        // never shown.
        if (inadimplence.has("data_vc")) {
            lblDate.setText(inadimplence.getString("data_vc"));
            if (inadimplence.has("dias_atraso")) {            
                int delayedDays = inadimplence.getInt("dias_atraso");
                // Only values above 1 get the plural: 5 gives "(há 5 dias)", while 1 and 0 both
                // give the singular form, e.g. "(há 1 dia)".
                if (delayedDays > 1) {
                    lblDelayedDays.setText("(há " + delayedDays + " dias)");
                }
                else {
                    lblDelayedDays.setText("(há " + delayedDays + " dia)");
                }
            }
        }

        if (inadimplence.has("valor_corrigido")) {
            // The double is formatted by Util.formatDoubleToCurrencyValue and then placed into the
            // "currencyWithSymbol" translation, so the symbol and layout come from I18n.
            lblValue.setText(I18n.translate("currencyWithSymbol", Util.formatDoubleToCurrencyValue(inadimplence.getDouble("valor_corrigido"))));
        }

        // The link is stored even without "msg_2via", in which case the default underlined text
        // still opens it; a message without a link is ignored.
        if (inadimplence.has("link_2via")) {
            link2via = inadimplence.getString("link_2via");
            if (inadimplence.has("msg_2via")) {
                lbl2viaBoleto.setText("<HTML><U>" + inadimplence.getString("msg_2via") + "</U></HTML>");
            }
        }
        lblAccountName.setText(accountName);
    }


    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        lblDate = new javax.swing.JLabel();
        lblDelayedDays = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        lblValue = new javax.swing.JLabel();
        lbl2viaBoleto = new javax.swing.JLabel();
        lblAccountName = new javax.swing.JLabel();

        setBackground(new java.awt.Color(245, 245, 245));
        setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(252, 252, 252)));
        // Equal minimum and maximum heights of 69 keep the row from growing or shrinking
        // vertically, while its width may range from 602 to 2000.
        setMaximumSize(new java.awt.Dimension(2000, 69));
        setMinimumSize(new java.awt.Dimension(602, 69));

        jLabel1.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
        jLabel1.setText("Data do vencimento:");

        lblDate.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N

        lblDelayedDays.setFont(new java.awt.Font("Ubuntu", 2, 12)); // NOI18N

        jLabel2.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
        jLabel2.setText("Valor:");

        lblValue.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N

        lbl2viaBoleto.setFont(new java.awt.Font("Ubuntu", 0, 12)); // NOI18N
        lbl2viaBoleto.setForeground(new java.awt.Color(2, 97, 216));
        lbl2viaBoleto.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbl2viaBoleto.setText("<html><U>Gerar 2º via <br>do boleto</U><html>");
        lbl2viaBoleto.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        lbl2viaBoleto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbl2viaBoletoMouseClicked(evt);
            }
        });

        lblAccountName.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Date and value captions share one left column; the date, delay and account name follow,
        // and the stretchable gap pushes the 95-pixel link label to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblValue))
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblDate)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblDelayedDays)
                .addGap(18, 18, 18)
                .addComponent(lblAccountName)
                .addGap(18, 18, Short.MAX_VALUE)
                .addComponent(lbl2viaBoleto, javax.swing.GroupLayout.PREFERRED_SIZE, 95, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // The date line and the value line stack on the left while the link label sits beside both
        // of them.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(lblDate)
                            .addComponent(lblDelayedDays)
                            .addComponent(lblAccountName))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel2)
                            .addComponent(lblValue))
                        .addGap(0, 6, Short.MAX_VALUE))
                    .addComponent(lbl2viaBoleto))
                .addContainerGap())
        );
    }

    /**
     * Opens the browser only when a link was read, the platform supports Desktop and it supports
     * BROWSE; in any other case the click does nothing. A malformed link (URISyntaxException) or a
     * failed browse is caught and logged through Util.logger instead of reaching the event thread.
     */
    private void lbl2viaBoletoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbl2viaBoletoMouseClicked
        try {
            if (link2via != null) {
                // Desktop.getDesktop throws UnsupportedOperationException on platforms without
                // Desktop support, so support is checked first.
                Desktop desktop = (Desktop.isDesktopSupported() ? Desktop.getDesktop() : null);
                if (desktop != null) {
                    if (desktop.isSupported(Desktop.Action.BROWSE)) {
                        desktop.browse(new URI(link2via));
                    }
                }
            }
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
        }
    }//GEN-LAST:event_lbl2viaBoletoMouseClicked


    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel lbl2viaBoleto;
    private javax.swing.JLabel lblAccountName;
    private javax.swing.JLabel lblDate;
    private javax.swing.JLabel lblDelayedDays;
    private javax.swing.JLabel lblValue;
}
