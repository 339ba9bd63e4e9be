/*
 * Logs in with an email and password in the background. Then, on the Swing thread, it adds the
 * returned account to the local database and refreshes the account lists. Each failing step shows
 * a dialog and keeps the login dialog open; only a newly saved account closes it.
 */
package obnodor;

import obnodor.db.AccountDb;
import obnodor.gui.JDLogin;
import obnodor.gui.JPanelSettings;
import obnodor.gui.MainGUI;
import obnodor.models.Account;
import obnodor.util.I18n;
import obnodor.util.Util;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import kong.unirest.UnirestException;

import org.json.JSONException;

public class LoginWorker extends SwingWorker<LoginResponse, Void>
{
  private final String email;
  private final char[] password;
  private final boolean isAbrafood;
  private final JButton jButtonLogin;
  private final JDLogin loginDialog;
  private final MainGUI mainGui;
  private final JPanelSettings panelSettings;

  public LoginWorker(String email, char[] password, boolean isAbrafood, JButton jButtonLogin, JDLogin loginDialog, MainGUI mainGui, JPanelSettings panelSettings)
  {
    this.email = email;
    this.password = password;
    this.isAbrafood = isAbrafood;
    this.jButtonLogin = jButtonLogin;
    this.loginDialog = loginDialog;
    this.mainGui = mainGui;
    this.panelSettings = panelSettings;
  }

  @Override
  protected LoginResponse doInBackground() throws JSONException, UnirestException, IOException
  {
    // The flag passes 1 when true and 2 otherwise as logIn's third argument.
    return new HttpClient().logIn(email, password, isAbrafood ? 1 : 2);
  }

  @Override
  protected void done()
  {
    LoginResponse response;
    try
    {
      // The button icon is cleared before get(), so it is reset when the login fails too.
      jButtonLogin.setIcon(null);
      response = get();
    }
    catch(ExecutionException | InterruptedException e) {
      // A failed login task shows the connection failure and leaves the dialog open.
      MainGUI.dispatchShowServerAccessFailureDialogAndPrintStackTrace(mainGui, e);
      return;
    }

    if(false == response.isSuccess())
    {
      JOptionPane.showMessageDialog(loginDialog, response.getMessage());
      return;
    }
    Account acc = response.getAccount();
    if(acc == null)
    {
      JOptionPane.showMessageDialog(loginDialog, I18n.translate("messageCouldNotSearchForAccount"));
      return;
    }
    // Duplicates are checked by access token against the local database before inserting.
    if((new AccountDb()).accountExists(acc.getAccessToken()))
    {
      JOptionPane.showMessageDialog(loginDialog, I18n.translate("messageStoreAlreadyExists"));
      return;
    }
    boolean saved = save(acc);
    if(false == saved)
    {
      JOptionPane.showMessageDialog(loginDialog, I18n.translate("messageCouldNotSaveThisStore"));
      return;
    }
    mainGui.refreshAccounts();
    // panelSettings may be null; the main window's accounts are refreshed either way.
    if(panelSettings != null) {
      panelSettings.refreshAccounts();
    }
    JOptionPane.showMessageDialog(loginDialog, I18n.translate("messageStoreSavedSuccessfullyEx"));
    loginDialog.dispose();
  }

  private boolean save(Account account)
  {
    // Returns insert's result. A RuntimeException is logged and reported as false, which leads to
    // the could-not-save dialog.
    try
    {
      AccountDb accountDb = new AccountDb();
      return accountDb.insert(account);
    }
    catch(RuntimeException e) {
      Util.logger(this.getClass().getName(), e);
      return false;
    }
  }
}
