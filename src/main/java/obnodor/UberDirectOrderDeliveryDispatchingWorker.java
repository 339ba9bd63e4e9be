/*
 * Asks the server, on a background thread, to schedule an order's delivery through Uber Direct,
 * using the account's access token. Back on the Swing event thread, it decides success from both
 * the HTTP status and the body's own code. It then shows a success or failure dialog. After a
 * success it refreshes the order's display.
 */
package obnodor;

import obnodor.gui.JPanelOrderRow;
import obnodor.gui.MainGUI;
import obnodor.models.Account;
import obnodor.models.OrderDeliveryScheduling;
import obnodor.util.I18n;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import kong.unirest.HttpResponse;
import kong.unirest.JsonNode;

public class UberDirectOrderDeliveryDispatchingWorker extends SwingWorker<HttpResponse<JsonNode>, Void> {

    private final MainGUI mainGui;
    private final Account account;
    private final OrderDeliveryScheduling orderDeliveryScheduling;
    private final int orderId;
    private final JPanelOrderRow jPanelOrderRow;

    /**
     * jPanelOrderRow is not checked for null and is passed unchanged to showOrder.
     */
    public UberDirectOrderDeliveryDispatchingWorker(
            final MainGUI mainGui,
            final Account account,
            final OrderDeliveryScheduling orderDeliveryScheduling,
            final int orderId,
            final JPanelOrderRow jPanelOrderRow) {
        this.mainGui = Objects.requireNonNull(mainGui);
        this.account = Objects.requireNonNull(account);
        this.orderDeliveryScheduling = Objects.requireNonNull(orderDeliveryScheduling);
        this.orderId = orderId;
        this.jPanelOrderRow = jPanelOrderRow;
    }

    @Override
    protected HttpResponse<JsonNode> doInBackground() throws Exception {
        // A new HttpClient is built for each run from the account's current access token, and the
        // raw response is returned so that done can inspect the status and the body.
        return new HttpClient(this.account.getAccessToken()).scheduleOrderDeliveryThroughUberDirect(orderId);
    }

    @Override
    protected void done() {
        try {
            final HttpResponse<JsonNode> response = get();
            // Both the HTTP status and the body's own "code" must be 2xx. A body that is not JSON
            // (null), an array body, or a missing code read as -1, counts as failure.
            final boolean success = response.getStatus() >= 200 && response.getStatus() <= 299 
                    && response.getBody() != null && false == response.getBody().isArray() && response.getBody().getObject().optInt("code", -1) >= 200
                    && response.getBody().getObject().optInt("code", -1) <= 299;
            // The failure text includes the HTTP status, its status text and the body. When the
            // body could not be parsed as JSON, the original unparsed text taken from the parsing
            // error is shown instead.
            JOptionPane.showMessageDialog(mainGui,
                    success 
                            ? I18n.translate("messageOrderSuccessfullySentEx")
                            : I18n.translate("messageFailedToSendOrderThroughUberDirect",
                                    String.valueOf(response.getStatus()),  
                                    response.getStatusText(), 
                                    response.getBody() != null ? response.getBody().toString()
                                            : response.getParsingError().get().getOriginalBody()),
                    I18n.translate(success ? "success" : "failure"),
                    success ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
                    // The order row is refreshed only after the user has closed the dialog, since
                    // showMessageDialog blocks until it is dismissed.
                    if (success) {
                        mainGui.showOrder(orderId, this.account.getOutId(), jPanelOrderRow);
                    }
        } catch (InterruptedException ie) {
        } catch (ExecutionException ee) {
            // A background failure shows the connection failure. An interrupted wait is ignored
            // silently.
            MainGUI.dispatchShowServerAccessFailureDialogAndPrintStackTrace(mainGui, ee);
        }
    }
}
