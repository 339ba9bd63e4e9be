/*
 * A dialog that registers a store account from an access token, or replaces an existing one. The
 * constructor switches to edit mode when it receives an account and shows that account's app name.
 * On Save, the token is trimmed and must be non-empty and not already stored. It is then checked
 * remotely through HttpClient.validateAccount, and the returned account is inserted, or updated
 * under the old id. On success the main window and, if given, the settings panel reload their
 * accounts before the dialog closes.
 */
package obnodor.gui;

import obnodor.HttpClient;
import obnodor.db.AccountDb;
import obnodor.models.Account;
import obnodor.util.I18n;
import obnodor.util.Util;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class JDAccount extends JDialog {

        private final Account account;

        /**
         * True only when an account was passed in. It decides between update, which reuses that
         * account's id, and insert.
         */
        private boolean isEdit = false;
        
        private final MainGUI mainGui;
    
        private final JPanelSettings panelSettings;

    /**
     * Creates new form JDAccount
     */
    public JDAccount(java.awt.Frame parent, boolean modal, Account account, MainGUI mainGui, JPanelSettings panelSettings) {
        super(parent, modal);
        this.account = account;
        this.mainGui = mainGui;
        this.panelSettings = panelSettings;
        initComponents();
        // A null account means a new store; the name label then stays empty.
        if (account != null) {
            this.isEdit = true;
            this.lblAccountName.setText(account.getAppName());
        }
        mainGui.getResizableComponents().addAllToResizableComponents(this);
    }

    /**
     * Reports true only when the insert succeeds. Any exception is logged and turned into false,
     * so the caller just shows one failure message.
     */
    private boolean save(Account acc) {
        try {
            AccountDb accountDb = new AccountDb();
            if (!accountDb.insert(acc)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Util.logger(getClass().getName(), e);
        }
        return false;
    }

    /**
     * Same contract as save, but for an update keyed by the id the caller has already set.
     */
    private boolean update(Account acc) {
        try {
            AccountDb accountDb = new AccountDb();
            if (!accountDb.update(acc)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Util.logger(getClass().getName(), e);
        }
        return false;
    }
    
    private JTextField jTextFieldAccessToken;
    private JButton jButtonSave;
    private JButton jButtonCancel;
    private JLabel jLabel2;
    private JLabel lblAccountName;

    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
private void initComponents() {

jTextFieldAccessToken = new javax.swing.JTextField();
jButtonSave = new javax.swing.JButton();
jButtonCancel = new javax.swing.JButton();
jLabel2 = new javax.swing.JLabel();
lblAccountName = new JLabel();

// Closing the window disposes the dialog without saving, just like Cancel.
setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
setTitle(I18n.translate("store"));

jButtonSave.setText(I18n.translate("save"));
jButtonSave.addActionListener(new java.awt.event.ActionListener() {
  public void actionPerformed(java.awt.event.ActionEvent evt) {
    jButtonSaveActionPerformed(evt);
  }
});

jButtonCancel.setText(I18n.translate("cancel"));
jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
  public void actionPerformed(java.awt.event.ActionEvent evt) {
    jButtonCancelActionPerformed(evt);
  }
});

jLabel2.setText(I18n.translate("storeToken"));

GroupLayout layout = new GroupLayout(getContentPane());
getContentPane().setLayout(layout);
layout.setHorizontalGroup(
	layout.createParallelGroup(Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addComponent(jLabel2)
					.addGap(39)
					.addComponent(jTextFieldAccessToken, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE))
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addGap(0, 0, Short.MAX_VALUE)
					.addComponent(jButtonCancel, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(jButtonSave, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addComponent(lblAccountName, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
					.addGap(0, 0, Short.MAX_VALUE)))
			.addContainerGap())
);
layout.setVerticalGroup(
	layout.createParallelGroup(Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
			.addGap(11)
			.addComponent(lblAccountName, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
			.addGap(18)
			.addGroup(layout.createParallelGroup(Alignment.BASELINE)
				.addComponent(jTextFieldAccessToken, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(jLabel2))
			.addPreferredGap(ComponentPlacement.RELATED, 41, Short.MAX_VALUE)
			.addGroup(layout.createParallelGroup(Alignment.BASELINE)
				.addComponent(jButtonSave)
				.addComponent(jButtonCancel))
			.addContainerGap())
);

pack();

setLocationRelativeTo(getParent());
}// </editor-fold>                        

private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {                                              
    this.dispose();
}                                             

private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt) {
    // Trimming first means a token made only of spaces counts as empty and is rejected.
    String accessToken = this.jTextFieldAccessToken.getText().trim();
    if (accessToken.isEmpty()) {
        JOptionPane.showMessageDialog(this, I18n.translate("messageTokenFieldEmpty"));
        return;
    }

    AccountDb accountDb = new AccountDb();
    // This duplicate check runs in edit mode as well as for new stores.
    if (accountDb.accountExists(accessToken)) {
        JOptionPane.showMessageDialog(this, I18n.translate("messageExistentStore"));
        return;
    }

    HttpClient httpClient = new HttpClient(accessToken);

    // A null account is read as a rejected token; nothing is written in that case.
    Account acc = httpClient.validateAccount();
    if (acc == null) {
        JOptionPane.showMessageDialog(this, I18n.translate("messageInvalidToken"));
        return;
    }

    boolean saved;

    if (this.isEdit) {
        // The remote lookup returns a fresh account, so the stored id is copied onto it for the
        // update to target the same record.
        acc.setId(this.account.getId());
        saved = update(acc);
    } else {
        saved = save(acc);
    }

    if (false == saved) {
        JOptionPane.showMessageDialog(this, I18n.translate("messageStoreFailRegister"));
        return;
    }

    // The refresh happens only after a successful write, so a failed save leaves both account
    // lists unchanged.
    this.mainGui.refreshAccounts();
    if (this.panelSettings != null) {
        this.panelSettings.refreshAccounts();
    }
    
    JOptionPane.showMessageDialog(this, I18n.translate("messageStoreRegisteredEx"));
    this.dispose();
}                                          

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
  }

}
