/*
 * Opens or closes one store on the server off the event thread, then reports the outcome on the
 * event thread. A null result shows an error dialog, and false says the store is closed or
 * blocked, with hints. True updates the header panel and the matching account held by the main
 * window, then queues the delivery-times worker, if any, so it runs only after a successful
 * change.
 */
package obnodor;

import obnodor.gui.JPanelHeaderStore;
import obnodor.gui.MainGUI;
import obnodor.models.Account;
import obnodor.util.I18n;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * The <code>SwingWorker</code> generic type parameters are respectively
 * as follows:<br>
 * <ol>
 *     <li><code>Boolean</code><br>
 *     The background thread returns whether the store status could be
 *     changed, or null if an error has occurred.</li>
 *     <li>
 *         <code>Void</code>
 *         No progress value is used at the moment.
 *     </li>
 * </ol>
 */
public class OpenCloseStoreWorker extends SwingWorker<Boolean, Void> {
    /**
     * Boxed from the constructor's primitive, so it is never null; it is both sent to the server
     * and applied locally on success.
     */
    private final Boolean estadoDesejado;
    private final Account account;
    private final JPanelHeaderStore jPanelHeaderStore;
    private final ChangeDeliveryTimesWorker changeDeliveryTimesWorker;
    private final MainGUI mainGui;

    /**
     * @param changeDeliveryTimesWorker The worker scheduled after the store
     *                                  status has been changed.
     */
    public OpenCloseStoreWorker(
            boolean estadoDesejado,
            Account account, JPanelHeaderStore jPanelHeaderStore,
            ChangeDeliveryTimesWorker changeDeliveryTimesWorker,
            MainGUI mainGui) {
        this.estadoDesejado = estadoDesejado;
        this.account = Objects.requireNonNull(account);
        this.jPanelHeaderStore = Objects.requireNonNull(jPanelHeaderStore);
        this.changeDeliveryTimesWorker = changeDeliveryTimesWorker;
        this.mainGui = mainGui;
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        HttpClient httpClient = new HttpClient(account.getAccessToken());
        return httpClient.restaurantOpenClose(estadoDesejado);
    }

    @Override
    protected void done() {
        Boolean updated;
        try {
            // A failure in doInBackground, or an interrupt, is rethrown as a RuntimeException on
            // the event thread, so no dialog is shown for it.
            updated = get();
        } catch (ExecutionException | InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (updated == null) {
            JOptionPane.showMessageDialog(null,
                    I18n.translate("messageErrorOccurredCouldNotChangeStatus"));
            return;
        }

        if (false == updated) {
            JOptionPane.showMessageDialog(null,
                    I18n.translate("messageStoreClosedOrBlocked")
                            + "\n"
                            + I18n.translate("messageChangeOpeningHoursConfigOr")
                            + "\n"
                            + I18n.translate("messageLowercaseCheckForOverdueInvoice")
            );
            return;
        }

        jPanelHeaderStore.setOpenedClosesStatus(estadoDesejado);
        // Find loaded account:
        if (mainGui != null) {
            // Looked up by outId in the main window's own account list, so that list's entry gets
            // the new opened flag.
            Account theAccount = Account.getAccountInAccounts(
                    mainGui.getAccounts(), account.getOutId()
            );
            theAccount.setOpened(estadoDesejado);
        }

        // Both are optional; without a main window there is nothing to schedule on, so the
        // delivery-times worker is skipped.
        if (changeDeliveryTimesWorker != null && mainGui != null) {
            mainGui.scheduleOnSingleThread(changeDeliveryTimesWorker);
        }
    }
}
