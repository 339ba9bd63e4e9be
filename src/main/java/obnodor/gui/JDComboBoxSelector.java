/*
 * Shows a dialog with a caption, a combo box listing the string keys of a sorted map, and confirm
 * and cancel buttons, then maps the chosen key back to its value. The constructor copies the map
 * and adds a placeholder key whose value is null. It then stores the texts and only after that
 * builds the widgets, because initComponents reads those fields and the key set. The confirm
 * button calls the subclass hook addActionListener and then disposes the dialog, while cancel only
 * disposes it.
 */
package obnodor.gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Subclasses decide what a confirmed choice does; getSelectedValue returns null both for the
 * placeholder and when nothing is selected.
 */
public abstract class JDComboBoxSelector<T> {

    /**
     * Holds the caller's entries plus the placeholder, and its key order is also the order of the
     * combo entries.
     */
    private final SortedMap<String, T> mappings;
    private final JDialog jDComboBoxSelector;
    private final String title;
    private final String topText;
    private final String jButtonSelecionarText;
    private final String jButtonCancelarText;
    private final String selectAnItem;
    private final String initialSelection;
    private JButton btnSelecionar;
    private JButton btnCancelar;
    private JComboBox<String> comboBox;
    
    public JDComboBoxSelector(Frame parent, boolean modal, MainGUI mainGui, SortedMap<String, T> mappings, String title, String topText, String jButtonSelecionarText, String jButtonCancelarText, String selectAnItem, String initialSelection){
        
        // Both strings are trimmed, so the placeholder key and the initial selection are used in
        // trimmed form; for example " Choose " becomes "Choose".
        this.selectAnItem = selectAnItem != null ? selectAnItem.trim() : null;
        this.initialSelection = initialSelection != null ? initialSelection.trim() : null;
        this.jDComboBoxSelector = new JDialog(Objects.requireNonNull(parent), modal);
        // A copy is kept, so the placeholder put below leaves the caller's map as it was.
        this.mappings = new TreeMap<>(Objects.requireNonNull(mappings));
        // Rejects a placeholder that is already a real key, since the put below would otherwise
        // overwrite that key's value with null.
        if(mappings.containsKey(this.selectAnItem))
            throw new IllegalArgumentException(this.selectAnItem + " already exists in mappings");
        
        // placeholder option without a value
        this.mappings.put(this.selectAnItem, null);
        this.title = title;
        this.topText = topText;
        this.jButtonSelecionarText = jButtonSelecionarText;
        this.jButtonCancelarText = jButtonCancelarText;
        
        // Must stay last, because initComponents reads the title, the texts and the mappings set
        // above.
        this.initComponents();
    }
    
    protected abstract void addActionListener(ActionEvent e);
    
    /**
     * Returns null when the combo box has no selection.
     */
    public String getSelectedItem(){
        return (String) comboBox.getSelectedItem();
    }
    
    /**
     * Scans the entries for the key equal to the current selection. The placeholder yields its
     * null value, and no selection also yields null because no key equals null.
     */
    public T getSelectedValue(){
        for(Map.Entry<String, T> item : mappings.entrySet()){
            if(item.getKey().equals(getSelectedItem()))
                return item.getValue();
        }
        return null;
    }
 
    public void setVisible(boolean visible){
        jDComboBoxSelector.setVisible(visible);
    }
    
    protected JButton getButtonSelecionar(){
        return btnSelecionar;
    }
    
    protected JButton getButtonCancelar(){
        return btnCancelar;
    }
    
    private void initComponents(){
        
        jDComboBoxSelector.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        jDComboBoxSelector.setTitle(title);

        GridBagLayout gridBagLayout = new GridBagLayout();
        // Three columns and three rows of fixed preferred sizes are used, and every widget goes in
        // the middle column, so the 43 and 41 pixel columns act as side margins.
        gridBagLayout.columnWidths = new int[]{43, 318, 41, 0};
        gridBagLayout.rowHeights = new int[]{56, 65, 54, 0};
        gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
        gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
        jDComboBoxSelector.getContentPane().setLayout(gridBagLayout);
        
        JLabel lblEscolhaOItem = new JLabel(topText);
        lblEscolhaOItem.setHorizontalAlignment(SwingConstants.CENTER);
        GridBagConstraints gbc_lblEscolhaOItem = new GridBagConstraints();
        gbc_lblEscolhaOItem.insets = new Insets(0, 0, 5, 5);
        gbc_lblEscolhaOItem.gridx = 1;
        gbc_lblEscolhaOItem.gridy = 0;
        jDComboBoxSelector.getContentPane().add(lblEscolhaOItem, gbc_lblEscolhaOItem);
        
        // Entries appear in the map's sorted order, so the placeholder sits where its text sorts
        // and not necessarily first.
        ComboBoxModel<String> comboModel = new DefaultComboBoxModel<>(mappings.keySet().toArray(new String[0]));
        comboBox = new JComboBox<>(comboModel);
        // If the initial text matches no key, an uneditable JComboBox keeps its current selection,
        // which is the first entry of the model.
        comboBox.setSelectedItem(initialSelection);
        GridBagConstraints gbc_comboBox = new GridBagConstraints();
        gbc_comboBox.insets = new Insets(0, 0, 5, 5);
        gbc_comboBox.gridx = 1;
        gbc_comboBox.gridy = 1;
        jDComboBoxSelector.getContentPane().add(comboBox, gbc_comboBox);
        
        JPanel panelBottom = new JPanel();
        btnSelecionar = new JButton(jButtonSelecionarText);
        // Runs the subclass hook on the event thread and then closes the dialog; if the hook
        // throws, dispose is not reached and the dialog stays open.
        btnSelecionar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addActionListener(e);
                jDComboBoxSelector.dispose();
            };
        });
        btnCancelar = new JButton(jButtonCancelarText);
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jDComboBoxSelector.dispose();
            }
        });
        panelBottom.add(btnSelecionar);
        panelBottom.add(btnCancelar);
        GridBagConstraints gbc_panelBottom = new GridBagConstraints();
        gbc_panelBottom.insets = new Insets(0, 0, 0, 5);
        gbc_panelBottom.gridx = 1;
        gbc_panelBottom.gridy = 2;
        jDComboBoxSelector.getContentPane().add(panelBottom, gbc_panelBottom);
        
        // The dialog is sized before centering, so setLocationRelativeTo works with the final
        // size.
        jDComboBoxSelector.pack();
        jDComboBoxSelector.setLocationRelativeTo(jDComboBoxSelector.getParent());
    }
}
