/*
 * Saves new delivery and counter times for one account on the server and keeps the times the
 * server sends back. doInBackground posts the times, rebuilds a DeliveryAndCounterTimes from the
 * JSON reply and hands it to MainGUI under the account's out id. done then refreshes the
 * multistore statuses and reports any failure.
 */
package obnodor;

import obnodor.gui.JPanelHeaderStore;
import obnodor.gui.MainGUI;
import obnodor.models.Account;
import obnodor.models.DeliveryAndCounterTimes;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeDeliveryTimesWorker extends SwingWorker<Void, Void> {

    private final DeliveryAndCounterTimes times;
    private final Account account;
    private final MainGUI mainGui;
    private final JPanelHeaderStore jPanelHeaderStore;
    /**
     * Set only in doInBackground, from the server's reply rather than from the requested times.
     */
    private DeliveryAndCounterTimes returnedDeliveryAndCounterTimes = null;

    public ChangeDeliveryTimesWorker(DeliveryAndCounterTimes times, Account account, MainGUI mainGui, JPanelHeaderStore jPanelHeaderStore) {
        this.times = Objects.requireNonNull(times);
        this.account = Objects.requireNonNull(account);
        this.mainGui = Objects.requireNonNull(mainGui);
        this.jPanelHeaderStore = Objects.requireNonNull(jPanelHeaderStore);
    }

    @Override
    protected Void doInBackground() throws Exception {
        HttpClient httpClient = new HttpClient(account.getAccessToken());

        try {
            JSONObject json = httpClient.setDeliveryAndCounterTimes(times);
            // optInt turns each field missing from the reply into 0, so a reply of
            // {"delivery_time": 40} yields 40, 0, 0, 0.
            returnedDeliveryAndCounterTimes = new DeliveryAndCounterTimes(json.optInt("delivery_time", 0), json.optInt("end_delivery_time", 0), json.optInt("min_time_balcao", 0), json.optInt("max_time_balcao", 0));
            // This call runs on the worker thread, not on the Swing event thread.
            mainGui.addDeliveryAndCounterTimes(account.getOutId(), returnedDeliveryAndCounterTimes);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    @Override
    protected void done() {
        // The statuses are refreshed before get, so they are redrawn whether or not the change
        // succeeded.
        mainGui.setMultistoreStatuses();
        // A failed change leaves the times shown as they were and shows the connection failure.
        try {
            get();
        } catch (ExecutionException | InterruptedException exception) {
            MainGUI.dispatchShowServerAccessFailureDialogAndPrintStackTrace(mainGui, exception);
        }
    }
}
