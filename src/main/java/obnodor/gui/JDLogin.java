/*
 * Collects an email and a password in a dialog and starts a LoginWorker with them, together with
 * the checkbox state and this dialog's login button. Empty fields are rejected with a message
 * before any work starts. A link label opens one of two password-reset pages in the system
 * browser, chosen by the same checkbox. A second button closes this dialog and opens a JDAccount
 * dialog instead. The widgets are built and laid out with GroupLayout once, from the constructor.
 */
package obnodor.gui;

import obnodor.LoginWorker;
import obnodor.db.AccountDb;
import obnodor.models.Account;
import obnodor.util.I18n;
import obnodor.util.Util;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Fields hold the widgets that the event handlers read after initComponents has created them,
 * while labels used only for layout stay local.
 */
public class JDLogin extends javax.swing.JDialog {

    /**
     * Translated once at class load; the labels append a colon to each translated text.
     */
    private static final String TEXTO_LABEL_EMAIL = I18n.translate("email");
    private static final String TEXTO_LABEL_PASSWORD = I18n.translate("password");
    private final MainGUI mainGui;
    private final JPanelSettings panelSettings;
    private JButton jButtonManualConfig;  
    private JButton jButtonLogin;  
    private JLabel lblEmail;
    private JTextField jTextFieldEmail;
    private JLabel lblMessage;
    private JPasswordField jPasswordField;
    private JCheckBox checkBoxAbrafood;
    private JLabel lblSelectOnlyIfAbrafood;
    private JLabel lblForgotMyPassword;
            
    /**
     * mainGui must not be null, because initComponents asks it for its resizable components.
     * panelSettings is only passed on to LoginWorker and JDAccount.
     */
    public JDLogin(java.awt.Frame parent, boolean modal, MainGUI mainGui, JPanelSettings panelSettings) {
        super(parent, modal);
        this.mainGui = mainGui;
        this.panelSettings = panelSettings;
        initComponents();
    }    

    private boolean save(Account account) {
        
        try{
            AccountDb accountDb = new AccountDb();
            return accountDb.insert(account);
        }
        catch(RuntimeException e){
            Util.logger(getClass().getName(), e);
            return false;
        }
    }

  private void initComponents(){
        
        jTextFieldEmail = new javax.swing.JTextField();
        jButtonLogin = new javax.swing.JButton();
        // In these java.awt.Font calls style 1 is bold and 0 is plain, and the sizes are in
        // points.
        jButtonLogin.setFont(new java.awt.Font("Tahoma", 1, 12));
        jButtonManualConfig = new javax.swing.JButton();
        jButtonManualConfig.setFont(new java.awt.Font("Tahoma", 0, 12));
        lblEmail = new javax.swing.JLabel();
        lblEmail.setFont(new java.awt.Font("Tahoma", 1, 12));
        lblEmail.setHorizontalAlignment(SwingConstants.TRAILING);
        lblMessage = new JLabel();
        lblMessage.setFont(new java.awt.Font("Tahoma", 0, 11));
        lblMessage.setText(I18n.translate("messageLoginDescription"));

        // Closing the window disposes it instead of only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(I18n.translate("login"));

        jButtonLogin.setText(I18n.translate("login"));
        // Each listener only forwards to a named handler method further down.
        jButtonLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonLoginActionPerformed(evt);
            }
        });

        jButtonManualConfig.setText(I18n.translate("tokenAuthentication"));
        jButtonManualConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonManualConfigActionPerformed(evt);
            }
        });

        lblEmail.setText(TEXTO_LABEL_EMAIL+":");

        jPasswordField = new JPasswordField();
        JLabel lblPassword = new JLabel();
        lblPassword.setFont(new java.awt.Font("Tahoma", 1, 12));
        lblPassword.setText(TEXTO_LABEL_PASSWORD+":");

        checkBoxAbrafood = new JCheckBox(I18n.translate("abrafood"));
        checkBoxAbrafood.setFont(new java.awt.Font("Tahoma", 1, 12));

        JLabel lblAutenticacaoEstabelecimento = new JLabel(I18n.translate("storeAuthentication"));
        lblAutenticacaoEstabelecimento.setFont(new java.awt.Font("Tahoma", 1, 13));

        JSeparator separator = new JSeparator();
        lblSelectOnlyIfAbrafood = new JLabel("* "+I18n.translate("messageAbrafoodClientsOnly"));
        lblForgotMyPassword = new JLabel(I18n.translate("forgotPassword"));
        // Font and color are set before underlineLink, which derives the underlined font from the
        // current one; reversing the order would lose the underline.
        lblForgotMyPassword.setFont(new java.awt.Font("Ubuntu", 1, 12));
        lblForgotMyPassword.setForeground(new java.awt.Color(0, 46, 255));
        this.underlineLink();
        // A mouse listener makes the label act as a link, so a click anywhere on the label opens
        // the reset page.
        lblForgotMyPassword.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent  evt){
                lblForgotPasswordLinkMouseClicked(evt);
            }
        });

        // Horizontally, three rows share the left edge: the separator after a container gap, the
        // checkbox and link 20 pixels in with the note below them, and the form column 21 pixels
        // in. The email field is fixed at 366 pixels, while the password field may grow. The gap
        // between the 135 pixel token button and the 202 pixel login button prefers 29 pixels and
        // may stretch.
        GroupLayout layout = new GroupLayout(getContentPane());
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(separator, GroupLayout.PREFERRED_SIZE, 377, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(20)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(checkBoxAbrafood)
                                .addGap(163)
                                .addComponent(lblForgotMyPassword))
                            .addComponent(lblSelectOnlyIfAbrafood)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblEmail)
                            .addComponent(lblPassword, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblAutenticacaoEstabelecimento)
                            .addComponent(lblMessage, GroupLayout.PREFERRED_SIZE, 366, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jButtonManualConfig, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 29, Short.MAX_VALUE)
                                .addComponent(jButtonLogin, GroupLayout.PREFERRED_SIZE, 202, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jTextFieldEmail, 366, 366, 366)
                            .addComponent(jPasswordField, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE))))
                    .addContainerGap()));

        // Vertically the widgets stack in reading order: heading, description, email label and
        // field, password label and field, and the two buttons on one baseline. Below them come
        // the separator, the checkbox beside the link, and then the note.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(16)
                .addComponent(lblAutenticacaoEstabelecimento, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblMessage, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addGap(18)
                .addComponent(lblEmail)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(11)
                .addComponent(lblPassword)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(21)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonManualConfig)
                    .addComponent(jButtonLogin))
                .addGap(18)
                .addComponent(separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(checkBoxAbrafood)
                    .addComponent(lblForgotMyPassword))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblSelectOnlyIfAbrafood)
                .addGap(14)));

        // The groups take effect only once the layout is installed on the content pane it was
        // created for.
        getContentPane().setLayout(layout);
       
        // Called before pack, so the size that pack computes includes any change this registration
        // makes to the dialog.
        mainGui.getResizableComponents().addAllToResizableComponents(this);
        pack();

        // Centering happens after pack, so the dialog is placed according to its final size.
        setLocationRelativeTo(getParent());
    }

    /**
     * Copies the current font's attribute map, turns on TextAttribute.UNDERLINE and derives a new
     * font from it, so family, style and size stay as they were.
     */
    private void underlineLink() { 
        java.awt.Font font = lblForgotMyPassword.getFont();
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>(font.getAttributes());
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        lblForgotMyPassword.setFont(font.deriveFont(attributes));
    }
    
    private void lblForgotPasswordLinkMouseClicked(java.awt.event.MouseEvent evt) {
        // The checkbox is read at click time, so ticking it before clicking switches which reset
        // page opens.
        String url = checkBoxAbrafood.isSelected() ? 
                    "https://portal.example/admin_extranet/password/new" :
                    "https://portal.example/admin/password/new";
        // When the platform has no Desktop or cannot browse, the click does nothing. A failure to
        // open the page is rethrown unchecked on the event thread.
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null) {
            if (desktop.isSupported(Desktop.Action.BROWSE)){
                try {
                    desktop.browse(new URI(url));
                } catch (URISyntaxException | IOException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    /**
     * This dialog is disposed before the modal JDAccount dialog is shown, so the two never appear
     * together.
     */
    private void jButtonManualConfigActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
        new JDAccount(this.mainGui, true, null, mainGui, panelSettings).setVisible(true);
    }                                                

    private void jButtonLoginActionPerformed(java.awt.event.ActionEvent evt) {
        
        // The email is trimmed first, so a field of only spaces counts as empty and the worker
        // gets the address without surrounding blanks.
        final String email = jTextFieldEmail.getText().trim();

        if(email == null || email.isEmpty()){     
            JOptionPane.showMessageDialog(this, I18n.translate("messageEmailEmpty"));
            return;
        }
        // The password is not trimmed, so a password made only of spaces passes this check and
        // only a zero-length one is rejected.
        char[] password = jPasswordField.getPassword();
        if(password == null || password.length==0){     
            JOptionPane.showMessageDialog(this, I18n.translate("messagePasswordEmpty"));
            return;
        }
        
        // A loading icon on the login button shows that work has started; the button itself is
        // also passed to the worker, along with the dialog and panelSettings.
        jButtonLogin.setIcon(new ImageIcon(this.getClass().getResource("/obnodor/images/loading.gif")));
        LoginWorker loginWorker = new LoginWorker(email, password, checkBoxAbrafood.isSelected(), jButtonLogin, this, mainGui, this.panelSettings);
        // The handler returns as soon as the worker is started, and it leaves the login result to
        // LoginWorker without resetting anything itself.
        loginWorker.execute();
    }

    public static void main(String args[]) {
    }
}
