/*
 * Assigns a delivery person to an order off the Swing event thread, then refreshes the GUI.
 * doInBackground sends the binding request through the given HttpClient. done, which Swing runs on
 * the event thread afterwards, hides the loading message and rethrows any failure through get. On
 * success it reopens the order and confirms the change in a dialog.
 */
package obnodor;

import obnodor.gui.MainGUI;
import obnodor.models.Motoboy;
import obnodor.models.Order;
import obnodor.util.I18n;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEntregadorToOrderWorker extends SwingWorker<Void, Void> {

    private final MainGUI mainGui;
    private final HttpClient httpClient;
    private final Motoboy motoboy;
    private final Order order;
    /**
     * Holds the server's reply to the binding request and is written only on the worker thread.
     */
    private JSONObject json = null;

    public BindEntregadorToOrderWorker(MainGUI mainGui, HttpClient httpClient, Motoboy motoboy, Order order) {
        this.mainGui = Objects.requireNonNull(mainGui);
        this.httpClient = Objects.requireNonNull(httpClient);
        this.motoboy = motoboy;
        this.order = Objects.requireNonNull(order);
    }

    @Override
    protected Void doInBackground() throws Exception {
        bindEntregadorToOrderInBackground();
        return null;
    }

    /**
     * A JSONException from the request is wrapped unchecked, so done receives it from get as an
     * ExecutionException.
     */
    private void bindEntregadorToOrderInBackground() {
        try {
            json = httpClient.bindEntregadorToOrder(motoboy.getId(), order.getId());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void done() {
        mainGui.hideMessageLoading();
        // A failed binding shows the connection failure instead of the success message.
        try {
            get();
        } catch (ExecutionException | InterruptedException exception) {
            MainGUI.dispatchShowServerAccessFailureDialogAndPrintStackTrace(mainGui, exception);
            return;
        }
        // Runs only after get succeeded, so the order view is refreshed before the modal success
        // dialog blocks the event thread.
        mainGui.showOrder(order.getId(), order.getAccountId(), null);

        JOptionPane.showMessageDialog(mainGui, I18n.translate("messageDeliverymanChangedSuccessfullyEx"));
    }
}
