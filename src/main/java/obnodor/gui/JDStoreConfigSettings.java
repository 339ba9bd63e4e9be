/*
 * Runs a dialog that lets the user set the store's open or closed status and its minimum and
 * maximum delivery and takeout times, in whole minutes. The constructor keeps the current times,
 * the current open flag, the account and the header panel, then builds a grid of labels, a status
 * combo box and four text fields filled from those times. Saving first trims the four fields, then
 * checks that each is blank or a non-negative integer, then checks that each minimum does not
 * exceed its maximum. The first failed check shows a message and leaves the dialog open. When all
 * checks pass, a new times object is built and a worker is scheduled on the main GUI's single
 * thread, and then the dialog disposes itself.
 */
package obnodor.gui;

import obnodor.ChangeDeliveryTimesWorker;
import obnodor.DeliveryAndCounterTimeInputVerifier;
import obnodor.OpenCloseStoreWorker;
import obnodor.models.Account;
import obnodor.models.DeliveryAndCounterTimes;
import obnodor.util.I18n;
import obnodor.util.IntegerUtils;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class JDStoreConfigSettings extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Translated labels for the two combo entries. The same constants fill the combo and are
     * compared with the selection on save, so both sides always hold the same strings.
     */
    private static final String COMBOBOX_ITEM_ABERTO = I18n.translate("open");
    private static final String COMBOBOX_ITEM_FECHADO = I18n.translate("closed");
    private static final int TEXTFIELD_COLUMN_NUMBER = 4;
    /**
     * A zero minimum or maximum counts as no bound in isEqualOrSmallerThan, so a pair with a zero
     * on either side skips the ordering check.
     */
    private static final int DELIVERY_AND_COUNTER_MINIMUM_TIME = 0;
    private final MainGUI mainGui;
    private final DeliveryAndCounterTimes deliveryAndCounterTimes;
    /**
     * Status at the moment the dialog was built. On save it is compared with the combo selection
     * to decide whether the store status must change.
     */
    private final boolean isStoreOpen;
    private final Account account;
    private final JPanelHeaderStore jPanelHeaderStore;
    
    /**
     * @param aberto flag indicando se a loja está aberta
     */
    public JDStoreConfigSettings(java.awt.Frame parent, boolean modal,
        MainGUI mainGui, DeliveryAndCounterTimes deliveryAndCounterTimes, boolean aberto, Account account,
        JPanelHeaderStore jPanelHeaderStore) {
        super(parent, modal);
        this.mainGui = mainGui;
        // Times and account are required and fail fast here. mainGui is not checked, but
        // initComponents dereferences it, so a null one throws during construction.
        this.deliveryAndCounterTimes = Objects.requireNonNull(deliveryAndCounterTimes);
        this.isStoreOpen = aberto;
        this.account = Objects.requireNonNull(account);
        this.jPanelHeaderStore = jPanelHeaderStore;
        
        initComponents();
    }

    private void initComponents() {
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(I18n.translate("storeConfiguration"));
        GridBagLayout gridBagLayout = new GridBagLayout();
        // Rows 1, 3, 5, 7 and 9 hold components and the even rows act as fixed spacers. Only
        // columns 1, 2 and 4 have weight, so they share any extra width.
        gridBagLayout.columnWidths = new int[]{122, 46, 39, 0, 38, 46, 0};
        gridBagLayout.rowHeights = new int[]{22, 15, 22, 15, 28, 20, 15, 26, 23, 0, 14, 0};
        gridBagLayout.columnWeights = new double[]{0.0, 1.0, 1.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
        gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        getContentPane().setLayout(gridBagLayout);
        
        JLabel lblNomeDoEstabelecimento = new JLabel(account.getAppName());
        lblNomeDoEstabelecimento.setFont(new Font("Tahoma", Font.BOLD, 13));
        GridBagConstraints gbc_lblNomeDoEstabelecimento = new GridBagConstraints();
        gbc_lblNomeDoEstabelecimento.fill = GridBagConstraints.VERTICAL;
        gbc_lblNomeDoEstabelecimento.insets = new Insets(0, 0, 5, 0);
        // Spans all six columns (0–5) so the account's app name sits centred over the whole form.
        gbc_lblNomeDoEstabelecimento.gridwidth = 6;
        gbc_lblNomeDoEstabelecimento.gridx = 0;
        gbc_lblNomeDoEstabelecimento.gridy = 1;
        getContentPane().add(lblNomeDoEstabelecimento, gbc_lblNomeDoEstabelecimento);
        
        lblDisponibilidade = new javax.swing.JLabel();
        lblDisponibilidade.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        lblDisponibilidade.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        lblDisponibilidade.setText(I18n.translate("status"));
        GridBagConstraints gbc_lblDisponibilidade = new GridBagConstraints();
        gbc_lblDisponibilidade.anchor = GridBagConstraints.EAST;
        gbc_lblDisponibilidade.insets = new Insets(0, 0, 5, 5);
        gbc_lblDisponibilidade.gridx = 0;
        gbc_lblDisponibilidade.gridy = 3;
        getContentPane().add(lblDisponibilidade, gbc_lblDisponibilidade);
        
        comboBox = new javax.swing.JComboBox<>();
        comboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { COMBOBOX_ITEM_ABERTO, COMBOBOX_ITEM_FECHADO }));
        // Preselects the entry that matches the current status, so saving without touching the
        // combo leaves estadoDesejado null.
        comboBox.setSelectedItem(isStoreOpen ? COMBOBOX_ITEM_ABERTO : COMBOBOX_ITEM_FECHADO);
        GridBagConstraints gbc_comboBox = new GridBagConstraints();
        gbc_comboBox.gridwidth = 4;
        gbc_comboBox.insets = new Insets(0, 0, 5, 5);
        gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
        gbc_comboBox.gridx = 1;
        gbc_comboBox.gridy = 3;
        getContentPane().add(comboBox, gbc_comboBox);
        
        lblTempoDeEntrega = new javax.swing.JLabel(I18n.translate("deliveryTime"));
        lblTempoDeEntrega.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        GridBagConstraints gbc_lblTempoDeEntrega = new GridBagConstraints();
        gbc_lblTempoDeEntrega.anchor = GridBagConstraints.EAST;
        gbc_lblTempoDeEntrega.insets = new Insets(0, 0, 5, 5);
        gbc_lblTempoDeEntrega.gridx = 0;
        gbc_lblTempoDeEntrega.gridy = 5;
        getContentPane().add(lblTempoDeEntrega, gbc_lblTempoDeEntrega);
        
        lblDe1 = new javax.swing.JLabel(I18n.translate("from") + ":");
        GridBagConstraints gbc_lblDe = new GridBagConstraints();
        gbc_lblDe.anchor = GridBagConstraints.EAST;
        gbc_lblDe.insets = new Insets(0, 0, 5, 5);
        gbc_lblDe.gridx = 1;
        gbc_lblDe.gridy = 5;
        getContentPane().add(lblDe1, gbc_lblDe);
        
        textFieldTempoDeEntregaMin = new javax.swing.JTextField();
        GridBagConstraints gbc_textFieldTempoDeEntregaMin = new GridBagConstraints();
        gbc_textFieldTempoDeEntregaMin.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldTempoDeEntregaMin.fill = GridBagConstraints.HORIZONTAL;
        gbc_textFieldTempoDeEntregaMin.gridx = 2;
        gbc_textFieldTempoDeEntregaMin.gridy = 5;
        getContentPane().add(textFieldTempoDeEntregaMin, gbc_textFieldTempoDeEntregaMin);
        textFieldTempoDeEntregaMin.setColumns(TEXTFIELD_COLUMN_NUMBER);
        // Each field gets its own verifier instance. The save handler checks the values again no
        // matter what the verifier did.
        textFieldTempoDeEntregaMin.setInputVerifier(new DeliveryAndCounterTimeInputVerifier());
        // A null minute value shows as an empty field, and on save an empty field parses back to
        // null.
        initializeTextField(textFieldTempoDeEntregaMin, deliveryAndCounterTimes.getMinDeliveryTimeInMinutes());
        
        lblMinA1 = new javax.swing.JLabel(I18n.translate("abbrMinutes") + "  " + I18n.translate("upTo") + ":");
        GridBagConstraints gbc_lblMinA1 = new GridBagConstraints();
        gbc_lblMinA1.anchor = GridBagConstraints.EAST;
        gbc_lblMinA1.insets = new Insets(0, 0, 5, 5);
        gbc_lblMinA1.gridx = 3;
        gbc_lblMinA1.gridy = 5;
        getContentPane().add(lblMinA1, gbc_lblMinA1);
        
        textFieldTempoDeEntregaMax = new javax.swing.JTextField();
        GridBagConstraints gbc_textFieldTempoDeEntregaMax = new GridBagConstraints();
        gbc_textFieldTempoDeEntregaMax.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldTempoDeEntregaMax.fill = GridBagConstraints.HORIZONTAL;
        gbc_textFieldTempoDeEntregaMax.gridx = 4;
        gbc_textFieldTempoDeEntregaMax.gridy = 5;
        getContentPane().add(textFieldTempoDeEntregaMax, gbc_textFieldTempoDeEntregaMax);
        textFieldTempoDeEntregaMax.setColumns(TEXTFIELD_COLUMN_NUMBER);
        textFieldTempoDeEntregaMax.setInputVerifier(new DeliveryAndCounterTimeInputVerifier());
        initializeTextField(textFieldTempoDeEntregaMax, deliveryAndCounterTimes.getMaxDeliveryTimeInMinutes());
        
        lblMin1 = new javax.swing.JLabel(I18n.translate("abbrMinutes"));
        GridBagConstraints gbc_lblMin1 = new GridBagConstraints();
        gbc_lblMin1.anchor = GridBagConstraints.WEST;
        gbc_lblMin1.insets = new Insets(0, 0, 5, 0);
        gbc_lblMin1.gridx = 5;
        gbc_lblMin1.gridy = 5;
        getContentPane().add(lblMin1, gbc_lblMin1);
        
        jButtonSalvar = new javax.swing.JButton();
        jButtonSalvar.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jButtonSalvar.setText(I18n.translate("save"));
        // The listener only forwards to jButtonSalvarActionPerformed, where all validation and
        // scheduling happen.
        jButtonSalvar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSalvarActionPerformed(evt);
            }
        });

        lblTempoDeRetirada = new javax.swing.JLabel(I18n.translate("takeoutTime"));
        lblTempoDeRetirada.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        GridBagConstraints gbc_lblTempoDeRetirada = new GridBagConstraints();
        gbc_lblTempoDeRetirada.anchor = GridBagConstraints.EAST;
        gbc_lblTempoDeRetirada.insets = new Insets(0, 0, 5, 5);
        gbc_lblTempoDeRetirada.gridx = 0;
        gbc_lblTempoDeRetirada.gridy = 7;
        getContentPane().add(lblTempoDeRetirada, gbc_lblTempoDeRetirada);
        
        labelDe2 = new javax.swing.JLabel(I18n.translate("from") + ":");
        GridBagConstraints gbc_labelDe2 = new GridBagConstraints();
        gbc_labelDe2.anchor = GridBagConstraints.EAST;
        gbc_labelDe2.insets = new Insets(0, 0, 5, 5);
        gbc_labelDe2.gridx = 1;
        gbc_labelDe2.gridy = 7;
        getContentPane().add(labelDe2, gbc_labelDe2);
        
        textFieldTempoDeRetiradaMin = new javax.swing.JTextField();
        GridBagConstraints gbc_textFieldTempoDeRetiradaMin = new GridBagConstraints();
        gbc_textFieldTempoDeRetiradaMin.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldTempoDeRetiradaMin.fill = GridBagConstraints.HORIZONTAL;
        gbc_textFieldTempoDeRetiradaMin.gridx = 2;
        gbc_textFieldTempoDeRetiradaMin.gridy = 7;
        getContentPane().add(textFieldTempoDeRetiradaMin, gbc_textFieldTempoDeRetiradaMin);
        textFieldTempoDeRetiradaMin.setColumns(TEXTFIELD_COLUMN_NUMBER);
        textFieldTempoDeRetiradaMin.setInputVerifier(new DeliveryAndCounterTimeInputVerifier());
        initializeTextField(textFieldTempoDeRetiradaMin, deliveryAndCounterTimes.getMinCounterTimeInMinutes());
        
        lblMinA2 = new javax.swing.JLabel(I18n.translate("abbrMinutes") + "  " + I18n.translate("upTo") + ":");
        GridBagConstraints gbc_lblMinA2 = new GridBagConstraints();
        gbc_lblMinA2.anchor = GridBagConstraints.EAST;
        gbc_lblMinA2.insets = new Insets(0, 0, 5, 5);
        gbc_lblMinA2.gridx = 3;
        gbc_lblMinA2.gridy = 7;
        getContentPane().add(lblMinA2, gbc_lblMinA2);
        
        textFieldTempoDeRetiradaMax = new javax.swing.JTextField();
        GridBagConstraints gbc_textFieldTempoDeRetiradaMax = new GridBagConstraints();
        gbc_textFieldTempoDeRetiradaMax.insets = new Insets(0, 0, 5, 5);
        gbc_textFieldTempoDeRetiradaMax.fill = GridBagConstraints.HORIZONTAL;
        gbc_textFieldTempoDeRetiradaMax.gridx = 4;
        gbc_textFieldTempoDeRetiradaMax.gridy = 7;
        getContentPane().add(textFieldTempoDeRetiradaMax, gbc_textFieldTempoDeRetiradaMax);
        textFieldTempoDeRetiradaMax.setColumns(TEXTFIELD_COLUMN_NUMBER);
        textFieldTempoDeRetiradaMax.setInputVerifier(new DeliveryAndCounterTimeInputVerifier());
        initializeTextField(textFieldTempoDeRetiradaMax, deliveryAndCounterTimes.getMaxCounterTimeInMinutes());
        
        labelMin2 = new javax.swing.JLabel(I18n.translate("abbrMinutes"));
        GridBagConstraints gbc_labelMin2 = new GridBagConstraints();
        gbc_labelMin2.anchor = GridBagConstraints.WEST;
        gbc_labelMin2.insets = new Insets(0, 0, 5, 0);
        gbc_labelMin2.gridx = 5;
        gbc_labelMin2.gridy = 7;
        getContentPane().add(labelMin2, gbc_labelMin2);
        // The button is added to the pane only after the takeout row, but it sits in row 9,
        // spanning columns 1–3, below both time rows.
        GridBagConstraints gbc_jButtonSalvar = new GridBagConstraints();
        gbc_jButtonSalvar.fill = GridBagConstraints.HORIZONTAL;
        gbc_jButtonSalvar.insets = new Insets(0, 0, 5, 5);
        gbc_jButtonSalvar.gridwidth = 3;
        gbc_jButtonSalvar.gridx = 1;
        gbc_jButtonSalvar.gridy = 9;
        getContentPane().add(jButtonSalvar, gbc_jButtonSalvar);
        
        mainGui.getResizableComponents().addAllToResizableComponents(this);

        pack();
        // Placed after pack because setLocationRelativeTo uses the dialog's current size to centre
        // it on the parent.
        setLocationRelativeTo(getParent());
    }

    /**
     * Maps a missing time to an empty field, which later round-trips to null through
     * parseValidTime.
     */
    private void initializeTextField(JTextField textField, Integer deliveryAndCounterTimeInMinutes) {
        textField.setText(deliveryAndCounterTimeInMinutes != null ? deliveryAndCounterTimeInMinutes.toString() : "");
    }
    
    /**
     * Validation, ordering checks and scheduling run in sequence. Any failure returns with the
     * dialog still open, and only full success reaches dispose.
     */
    private void jButtonSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        
        // Trimming turns a whitespace-only field into the empty string, which parseValidTime maps
        // to null. validateTime trims only for its own emptiness test and does not change the
        // field.
        trimTextField(textFieldTempoDeEntregaMin);
        trimTextField(textFieldTempoDeEntregaMax);
        trimTextField(textFieldTempoDeRetiradaMin);
        trimTextField(textFieldTempoDeRetiradaMax);

        // The checks short-circuit in field order, so the user sees a message for the first bad
        // field only. If any fails, the block is skipped and the dialog stays open.
        if (false != validateTime(textFieldTempoDeEntregaMin, I18n.translate("minimumDeliveryTime"))
            && false != validateTime(textFieldTempoDeEntregaMax, I18n.translate("maximumDeliveryTime"))
            && false != validateTime(textFieldTempoDeRetiradaMin, I18n.translate("minimumTakeoutTime"))
            && false != validateTime(textFieldTempoDeRetiradaMax, I18n.translate("maximumTakeoutTime"))) {
            
            // Runs only after every field is known to be blank or a non-negative integer, so the
            // parsing inside cannot throw.
            if (false == isEqualOrSmallerThan(textFieldTempoDeEntregaMin, textFieldTempoDeEntregaMax)) {
                showMessage(I18n.translate("messageDeliveryTimeInvalid"));
                return;
            }
            if (false == isEqualOrSmallerThan(textFieldTempoDeRetiradaMin, textFieldTempoDeRetiradaMax)) {
                showMessage(I18n.translate("messageTakeoutTimeInvalid"));
                return;
            }
            // Blank fields become null here, so a times object can carry unset bounds.
            Integer minDeliveryTimeInMinutes = parseValidTime(textFieldTempoDeEntregaMin.getText());
            Integer maxDeliveryTimeInMinutes = parseValidTime(textFieldTempoDeEntregaMax.getText());
            Integer minCounterTimeInMinutes = parseValidTime(textFieldTempoDeRetiradaMin.getText());
            Integer maxCounterTimeInMinutes = parseValidTime(textFieldTempoDeRetiradaMax.getText());
            DeliveryAndCounterTimes timesToChange = new DeliveryAndCounterTimes(
                minDeliveryTimeInMinutes, maxDeliveryTimeInMinutes, minCounterTimeInMinutes, maxCounterTimeInMinutes);
            
            String disponibilidade = (String) comboBox.getSelectedItem();
            boolean desejaFecharEstabelecimento = COMBOBOX_ITEM_FECHADO.equals(disponibilidade);
            boolean desejaAbrirEstabelecimento = COMBOBOX_ITEM_ABERTO.equals(disponibilidade);
            Boolean estadoDesejado = null;
            // Gives a non-null target only when the selection differs from the current status. For
            // example, isStoreOpen true with "closed" selected gives estadoDesejado false, while
            // "open" selected leaves it null.
            if (isStoreOpen && desejaFecharEstabelecimento || false == isStoreOpen && desejaAbrirEstabelecimento) {
                estadoDesejado = !isStoreOpen;
            }
            if (estadoDesejado != null) {
                // On a status change, the open/close worker is built with a
                // ChangeDeliveryTimesWorker for the same new times as an argument. The times
                // worker is scheduled directly only when the status is unchanged.
                OpenCloseStoreWorker openCloseStoreWorker = new OpenCloseStoreWorker(estadoDesejado, account, jPanelHeaderStore,
                    new ChangeDeliveryTimesWorker(timesToChange, account, mainGui, jPanelHeaderStore), mainGui);
                mainGui.scheduleOnSingleThread(openCloseStoreWorker);
            } else {
                ChangeDeliveryTimesWorker changeDeliveryTimesWorker =
                    new ChangeDeliveryTimesWorker(timesToChange, account, mainGui, jPanelHeaderStore);
                mainGui.scheduleOnSingleThread(changeDeliveryTimesWorker);
            }
            // The dialog closes right after scheduling and does not wait for the worker to finish.
            dispose();
        }
    }

    private void trimTextField(JTextField textField) {
        textField.setText(textField.getText().trim());
    }
    
    /**
     * Blank text passes, because blank times are allowed. Non-integer text fails first, then
     * negative text, each with a message prefixed by the given field name.
     */
    private boolean validateTime(JTextField textField, String fieldName) {
        String text = textField.getText();
        if (isNotEmptyNorParsableToInteger(text)) {
            showMessage(fieldName + ": " + I18n.translate("messageNotAnIntegerNumber"));
            return false;
        } else if (isParsableToNegative(text)) {
            showMessage(fieldName + ": " + I18n.translate("messageValueLessThanZero"));
            return false;
        }
        return true;
    }

    private boolean isParsableToNegative(String text) {
        // The isParsable test guards Integer.parseInt, so text that is not an integer returns
        // false instead of throwing.
        return IntegerUtils.isParsable(text) && Integer.parseInt(text) < 0;
    }

    private boolean isNotEmptyNorParsableToInteger(String text) {
        // True only for non-blank text that is not an integer. Null, empty and whitespace-only
        // text return false, so they count as acceptable blanks.
        return text != null && false == text.trim().isEmpty() && false == IntegerUtils.isParsable(text);
    }

    private void showMessage(String message) {
        JOptionPane.showMessageDialog(this, message);
    }

    /**
     * Returns true when either side is blank or zero, otherwise compares the values. For example,
     * 30 and 20 gives false, 30 and 0 gives true, and blank and 20 gives true.
     */
    private boolean isEqualOrSmallerThan(JTextField textFieldMinimum, JTextField textFieldMaximum) {

        String textMinimum = textFieldMinimum.getText();
        String textMaximum = textFieldMaximum.getText();
        Integer minimum = parseValidTime(textMinimum);
        Integer maximum = parseValidTime(textMaximum);
        return minimum == null || minimum.intValue() == DELIVERY_AND_COUNTER_MINIMUM_TIME
            || maximum == null || maximum.intValue() == DELIVERY_AND_COUNTER_MINIMUM_TIME || minimum.intValue() <= maximum.intValue();
    }

    /**
     * Returns null for empty text and the value for a non-negative integer. It throws
     * IllegalStateException for negative or non-integer text, but the save path calls it only
     * after validateTime has accepted every field.
     */
    private Integer parseValidTime(String validTime) {
        if (IntegerUtils.isParsable(validTime)) {
            if (Integer.parseInt(validTime) < 0) {
                throw new IllegalStateException(I18n.translate("messageNegativeTimeWithValue", validTime));
            } else {
                return Integer.parseInt(validTime);
            }
        } else if (validTime != null && false == validTime.isEmpty()) {
            throw new IllegalStateException(I18n.translate("messageInvalidTimeWithValue", validTime));
        } else {
            return null;
        }
    }

    /**
     * Components are created in initComponents. The combo and the four text fields are read again
     * by the save handler.
     */
    private javax.swing.JLabel lblDisponibilidade;
    private javax.swing.JComboBox<String> comboBox;
    private javax.swing.JLabel lblTempoDeEntrega;
    private javax.swing.JLabel lblDe1;
    private javax.swing.JLabel lblMinA1;
    private javax.swing.JLabel lblMin1;
    private javax.swing.JButton jButtonSalvar;
    private javax.swing.JLabel lblTempoDeRetirada;
    private javax.swing.JLabel labelDe2;
    private javax.swing.JLabel lblMinA2;
    private javax.swing.JLabel labelMin2;
    private javax.swing.JTextField textFieldTempoDeEntregaMin;
    private javax.swing.JTextField textFieldTempoDeEntregaMax;
    private javax.swing.JTextField textFieldTempoDeRetiradaMin;
    private javax.swing.JTextField textFieldTempoDeRetiradaMax;
}
