/*
 * Lets the user pick a delivery person by name from a map of names to integer ids. On confirm it
 * schedules a worker that binds that person to the given order. The translated placeholder text is
 * always the no-choice entry, and the caller's optional text only sets which entry starts
 * selected.
 */
package obnodor.gui;

import obnodor.BindEntregadorToOrderWorker;
import obnodor.HttpClient;
import obnodor.models.Motoboy;
import obnodor.models.Order;
import obnodor.util.I18n;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.SortedMap;

public class JDEntregadorSelector extends JDComboBoxSelector<Integer>{
    
    private static final String ESCOLHA_UM_ENTREGADOR_OPTION = I18n.translate("selectDeliveryman");
    private final MainGUI mainGui;
    private final HttpClient httpClient;
    private final Order order;
    
    public JDEntregadorSelector(Frame parent, boolean modal, MainGUI mainGui, SortedMap<String, Integer> mappings, 
        String title, String topText, String jButtonSelecionarText, String jButtonCancelarText, HttpClient httpClient, Order order, String selectAnItem){
        
        // If mappings already has a key equal to the placeholder text, the superclass constructor
        // throws IllegalArgumentException.
        super(parent, modal, mainGui, mappings, title, topText, jButtonSelecionarText, jButtonCancelarText, ESCOLHA_UM_ENTREGADOR_OPTION, 
                (selectAnItem != null ? selectAnItem : ESCOLHA_UM_ENTREGADOR_OPTION));
        
        this.mainGui = mainGui;
        this.httpClient = httpClient;
        this.order = order;
    }
    
    @Override
    protected void addActionListener(ActionEvent e){
        // Choosing the placeholder, whose value is null, does nothing. Any other key is paired
        // with its id, and the worker is handed to mainGui.scheduleOnSingleThread instead of being
        // run here.
        if(false == ESCOLHA_UM_ENTREGADOR_OPTION.equals(getSelectedItem())){
            BindEntregadorToOrderWorker worker = new BindEntregadorToOrderWorker(mainGui, httpClient, new Motoboy(getSelectedValue(), getSelectedItem()), order);
            mainGui.scheduleOnSingleThread(worker);
        }
    }
}
