/*
 * Sends an order to a webhook on a worker thread and reports the outcome in a dialog.
 * doInBackground builds a new HttpClient from the account's access token and returns the Boolean
 * result of the webhook call. done reads that result through get on the event thread.
 */
package obnodor;

import obnodor.gui.MainGUI;
import obnodor.models.Account;
import obnodor.models.Webhook;
import obnodor.util.I18n;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class CallWebhookWorker extends SwingWorker<Boolean, Void> {

    private final MainGUI mainGui;
    private final Account account;
    private final Webhook webhook;
    private final int orderId;

    public CallWebhookWorker(MainGUI mainGui, Account account, Webhook webhook, int orderId) {
        this.mainGui = Objects.requireNonNull(mainGui);
        this.account = Objects.requireNonNull(account);
        this.webhook = Objects.requireNonNull(webhook);
        this.orderId = orderId;
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        return new HttpClient(account.getAccessToken()).callWebhook(webhook.getId(), orderId);
    }

    @Override
    protected void done() {
        try {
            boolean success = get();

            // One dialog covers both outcomes: true picks the success text, title and information
            // icon, and false picks the failure text, title and warning icon.
            JOptionPane.showMessageDialog(mainGui,
                    success ? I18n.translate("messageOrderSuccessfullySentEx") : I18n.translate("messageFailedToSendOrder"),
                    success ? I18n.translate("success") : I18n.translate("failure"),
                    success ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);

        } catch (InterruptedException ignored) {

        } catch (ExecutionException e) {
            // An interrupted wait shows nothing; only an exception thrown by the webhook call
            // reaches the server failure dialog.
            MainGUI.dispatchShowServerAccessFailureDialogAndPrintStackTrace(mainGui, e);
        }
    }
}
