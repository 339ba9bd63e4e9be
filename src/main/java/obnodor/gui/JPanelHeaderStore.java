/*
 * Builds the header for one store account: a truncated app name, a status button whose icon shows
 * open, closed or unknown, the delivery time range, a settings button and an optional red message.
 * The field opened is tri-state; null means unknown, shows the gray icon, and makes both the
 * status toggle and the settings button ignore clicks. A confirmed toggle creates an
 * OpenCloseStoreWorker for the opposite state and passes it to mainGui.scheduleOnSingleThread,
 * while setOpenedClosesStatus is how the field and icon are changed afterwards. Clicking the
 * message fetches monthly payment statuses and opens the finance dialog only if any of them is
 * blocked or overdue.
 */
package obnodor.gui;

import obnodor.HttpClient;
import obnodor.OpenCloseStoreWorker;
import obnodor.models.Account;
import obnodor.models.DeliveryAndCounterTimes;
import obnodor.models.MonthlyPaymentStatus;
import obnodor.util.I18n;
import obnodor.util.ImageIconResizer;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.List;
import java.util.Objects;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.json.JSONException;

public class JPanelHeaderStore extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Icon paths begin with "/", so getResource resolves them from the classpath root rather than
     * relative to this class's package.
     */
    private static final String OPEN_STORE_ICON = "/obnodor/images/circle-green-16.png";

    private static final String CLOSED_STORE_ICON = "/obnodor/images/circle-red-16.png";

    private static final String GRAY_STORE_ICON = "/obnodor/images/circle-gray-16.png";

    private static final String CONFIG_SETTINGS_ICON = "/obnodor/images/baseline_settings_black_48pt_3x.png";

    /**
     * Tri-state: TRUE open, FALSE closed, null unknown; the constructor may set null, but
     * setOpenedClosesStatus only ever sets true or false.
     */
    private Boolean opened;

    private final Account account;

    private final String message;

    /**
     * May be null; then the delivery time text is empty and the settings button ignores clicks.
     */
    private DeliveryAndCounterTimes deliveryAndCounterTimes;

    private final MainGUI mainGui;

    /**
     * deliveryAndCounterTimes must be assigned before initComponents, because initComponents calls
     * getFormattedDeliveryTime, which reads it; assigned later the label would always be blank.
     * account can be set after initComponents because the message listener only reads it when
     * clicked. A null mainGui or account throws NullPointerException.
     */
    public JPanelHeaderStore(Boolean opened, Account account, String message, DeliveryAndCounterTimes deliveryAndCounterTimes, MainGUI mainGui) {
        
        this.deliveryAndCounterTimes = deliveryAndCounterTimes;
        
		this.mainGui = Objects.requireNonNull(mainGui);
        
        initComponents();
        this.opened = opened;			
        this.account = Objects.requireNonNull(account);
        this.message = message;

        // Truncate long application names to 24 characters
        if (account.getAppName() != null) {                	
        	// A 30-character name becomes its first 24 characters plus "...", 27 in all; a null
        	// name leaves the translated "store" text set in initComponents.
        	if (account.getAppName().length() > 24) 
        		lblAppName.setText(account.getAppName().substring(0, 24) + "...");
        	else 
        		lblAppName.setText(account.getAppName());        		
        }

        URL storeStatusIconResource;
        
        // Null maps to the gray icon, TRUE to green and FALSE to red.
        if (this.opened == null) {
        	storeStatusIconResource = JPanelHeaderStore.class.getResource(GRAY_STORE_ICON);
        }
        else if (this.opened) {
        	storeStatusIconResource = JPanelHeaderStore.class.getResource(OPEN_STORE_ICON);
        }
        else {
        	storeStatusIconResource = JPanelHeaderStore.class.getResource(CLOSED_STORE_ICON);
        }
        
        Icon storeStatusIcon = new javax.swing.ImageIcon(storeStatusIconResource);
        btnStatus.setIcon(storeStatusIcon);
                
        // Only a non-null message gets the underlined text and the hand cursor that mark the label
        // as clickable.
        if (message != null) {
            lblMessage.setText("<HTML><U>" + this.message + "</U></HTML>");
            lblMessage.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        }
        
        // Register this panel's components with the main GUI's resizable components
        this.mainGui.getResizableComponents().addAllToResizableComponents(this);
    }

    /**
     * Takes a primitive boolean, so it can move the panel out of the unknown state but never back
     * into it.
     */
    public void setOpenedClosesStatus(boolean status) {
        opened = status;
        if (opened) {                	
			btnStatus.setIcon(new javax.swing.ImageIcon(getClass().getResource(OPEN_STORE_ICON)));
        }
        else {                	
			btnStatus.setIcon(new javax.swing.ImageIcon(getClass().getResource(CLOSED_STORE_ICON)));
        }        
    }

    private void initComponents() {
    	
        lblAppName = new javax.swing.JLabel();
        btnStatus = new javax.swing.JButton();
        
        setBackground(SystemColor.menu);
        setBorder(null);
        setPreferredSize(new java.awt.Dimension(241, 71));
        
        lblAppName.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
        lblAppName.setText(I18n.translate("store"));
        
        btnStatus.setBorder(null);
        btnStatus.setOpaque(false);
        btnStatus.setFocusPainted(false);
        btnStatus.setBorderPainted(false);
        btnStatus.setContentAreaFilled(false);
        btnStatus.addActionListener(new java.awt.event.ActionListener() {
        	
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOpenCloseStatusActionPerformed(evt);
            }
        });

        lblMessage = new javax.swing.JLabel();
        lblMessage.setForeground(new java.awt.Color(255, 0, 0));
        lblMessage.addMouseListener(new MouseAdapter() {
        	   public void mouseClicked(MouseEvent e) {       		  
        		   // The token is read when the click happens; without a token the click does
        		   // nothing.
        		   String token = account.getAccessToken();
        		   
        		   if (token != null) {
	        		   // The HTTP request runs inside mouseClicked, which Swing calls on the event
	        		   // dispatch thread, so the UI waits for it.
	        		   HttpClient client = new HttpClient(token);
	        		   try {
	        			   List<MonthlyPaymentStatus> paymentStatuses = client.getMonthlyPaymentStatuses();
	        			   
	        			   if (paymentStatuses != null && paymentStatuses.size() > 0) {
	        				   
	        				   // The dialog opens when at least one status is blocked or overdue,
	        				   // and it is given the whole list, settled entries included.
	        				   if (paymentStatuses.stream()
	        				   .filter(o -> o.isBlocked() || o.isOverdue())
	        				   .findFirst().isPresent()) {
	        					   
	        					   JPainelFinanceiroGUI painelFinanceiro = new JPainelFinanceiroGUI(null, true, paymentStatuses);
	        					   painelFinanceiro.setVisible(true);
	        				   }        				  
	        			   }        			   
	        		   } 
	        		   catch (JSONException ex) {
	        			   // The JSONException is rethrown unchecked and propagates out of the
	        			   // listener onto the event thread.
	        			   throw new RuntimeException(ex);
	        		   }
        		   }
        	   }
        });
        lblMessage.setFont(new java.awt.Font("Lucida Grande", 1, 13)); 

        lblTempoDeEntrega = new javax.swing.JLabel(I18n.translate("deliveryTime") + ":");
        lblTempoDeEntrega.setForeground(Color.GRAY);
        lblTempoDeEntrega.setFont(new Font("Tahoma", Font.PLAIN, 12));

        lblFormattedDeliveryTime = new javax.swing.JLabel();
        lblFormattedDeliveryTime.setForeground(Color.GRAY);
        // The text is computed once here, so it reflects deliveryAndCounterTimes as it was at
        // construction.
        lblFormattedDeliveryTime.setText(getFormattedDeliveryTime());

        btnConfigurar = new javax.swing.JButton();
        btnConfigurar.setIcon(ImageIconResizer.resize(CONFIG_SETTINGS_ICON, 24, 24));
        // The pressed icon is 20x20 against 24x24 at rest, so the gear visibly shrinks while held.
        btnConfigurar.setPressedIcon(ImageIconResizer.resize(CONFIG_SETTINGS_ICON, 20, 20));
        btnConfigurar.setOpaque(false);
        btnConfigurar.setFocusPainted(false);
        btnConfigurar.setContentAreaFilled(false);
        btnConfigurar.setBorderPainted(false);
        btnConfigurar.setBorder(null);
        btnConfigurar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                btnConfigurarActionPerformed();
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);        
        // The message spans the full width; below it sits the 30-pixel status button followed by a
        // column holding the 165-pixel app name with the gear, then the delivery caption and time.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblMessage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                        
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        	.addComponent(lblTempoDeEntrega, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        	.addComponent(lblFormattedDeliveryTime, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        	.addGroup(layout.createSequentialGroup()
                        		.addComponent(lblAppName, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE)
                        		.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            	.addComponent(btnConfigurar))))
                    )
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // From the top: a 4-pixel gap, the app name and gear aligned on their baseline beside the
        // status button, then the delivery caption, 1 pixel, the time, 10 pixels, the message and
        // a closing 8-pixel gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(4)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
	                .addComponent(lblAppName, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)	                
                		.addComponent(btnConfigurar, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
	                .addComponent(btnStatus, javax.swing.GroupLayout.DEFAULT_SIZE, 19, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblTempoDeEntrega)
                .addGap(1)
                .addComponent(lblFormattedDeliveryTime)
                .addGap(10)
                .addComponent(lblMessage)
                .addGap(8))
        );
        this.setLayout(layout);        
        
    }
    
    /**
     * Opens the settings dialog only when both the delivery times and the open state are known;
     * otherwise the click is ignored. The dialog receives mainGui, the current state, the account
     * and this panel.
     */
    private void btnConfigurarActionPerformed() {
    	if (deliveryAndCounterTimes != null && opened != null) {
	        JDStoreConfigSettings settingsStoreDialog = 
	        		new JDStoreConfigSettings(mainGui, true, this.mainGui, deliveryAndCounterTimes, opened, account, this);
	        settingsStoreDialog.setVisible(true);
    	}
    }

    /**
     * Min 30 and max 45 give "30-45 min"; min 30 with max null or 0 gives "30 min"; min 0 with max
     * 45 gives "45 min". Both null or 0 give "Não configurado", and a null times object gives "".
     */
    private String getFormattedDeliveryTime() {        	
        if (deliveryAndCounterTimes == null) return "";
        
        Integer minDeliveryTimeInMinutes = deliveryAndCounterTimes.getMinDeliveryTimeInMinutes(), 
        		maxDeliveryTimeInMinutes = deliveryAndCounterTimes.getMaxDeliveryTimeInMinutes();

        if (((minDeliveryTimeInMinutes != null && minDeliveryTimeInMinutes != 0) || 
        		(maxDeliveryTimeInMinutes != null && maxDeliveryTimeInMinutes != 0))) {
            StringBuilder sb = new StringBuilder();               
            sb.append((minDeliveryTimeInMinutes != null && minDeliveryTimeInMinutes > 0) ? String.valueOf(minDeliveryTimeInMinutes) : ""); 
            // The dash appears only when both bounds are positive, so a single bound never gets a
            // dangling "-".
            sb.append((minDeliveryTimeInMinutes != null && minDeliveryTimeInMinutes > 0) && 
            		(maxDeliveryTimeInMinutes != null && maxDeliveryTimeInMinutes > 0) ? "-" : "");
            sb.append((maxDeliveryTimeInMinutes != null && maxDeliveryTimeInMinutes > 0) ? String.valueOf(maxDeliveryTimeInMinutes) : ""); 
            sb.append(" min");                                
            return sb.toString();
        }
        else return "Não configurado";
    }

    /**
     * Ignored while the state is unknown. The question and title depend on the current state, and
     * any answer but Yes, including closing the dialog, cancels. opened is not changed here; the
     * worker receives the inverted value, and the icon only changes when setOpenedClosesStatus is
     * called.
     */
    private void btnOpenCloseStatusActionPerformed(java.awt.event.ActionEvent evt) {     	
        String message, title;

        if (opened == null) return;
        
        if (opened) {
            message = I18n.translate("messageCloseStoreQuestion");
            title = I18n.translate("closeStore");
        }
        else {
            message = I18n.translate("messageOpenStoreQuestion");
            title = I18n.translate("openStore");
        }

        int dialogResult = JOptionPane.showConfirmDialog(null, message,title, JOptionPane.YES_NO_OPTION);

        if (dialogResult != JOptionPane.YES_OPTION) return;
                    
        if (account != null) {                	
                
            OpenCloseStoreWorker worker = new OpenCloseStoreWorker(!opened, account, this, null, null);
            // The worker is handed to mainGui.scheduleOnSingleThread instead of running inside
            // this event handler.
            mainGui.scheduleOnSingleThread(worker);           
        }
    }


    private javax.swing.JButton btnConfigurar;
    private javax.swing.JButton btnStatus;

    private javax.swing.JLabel lblAppName;
    private javax.swing.JLabel lblMessage;
    private javax.swing.JLabel lblTempoDeEntrega;
    private javax.swing.JLabel lblFormattedDeliveryTime;
}
