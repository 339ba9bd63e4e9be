/*
 * Sends one order to Loggi on a background thread, then shows the outcome in a dialog on the Swing
 * event thread. The HTTP response object is stored during the background step and read in done,
 * after get() has confirmed that no exception occurred. On success the dialog also holds a
 * link-styled button that opens the tracking URL in the system browser. A failure in the
 * background step is sent to the shared server access failure dialog.
 */
package obnodor;

import obnodor.gui.MainGUI;
import obnodor.models.Order;
import obnodor.util.HyperLinkUtils;
import obnodor.util.I18n;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.json.JSONException;

public class SendOrderToLoggiWorker extends SwingWorker<Void, Void> {

    private final MainGUI mainGui;
    private final HttpClient httpClient;
    private final Order order;
    /**
     * Passed unchanged to sendOrderToLoggi as its second argument.
     */
    private final boolean deveTrazerMaquinetaDaLoggi;
    private RespostaHttp200SendOrderToLoggi respostaHttp200 = null;

    public SendOrderToLoggiWorker(
            final MainGUI mainGui,
            final HttpClient httpClient,
            final Order order,
            final boolean deveTrazerMaquinetaDaLoggi) {
        this.mainGui = Objects.requireNonNull(mainGui);
        this.httpClient = Objects.requireNonNull(httpClient);
        this.order = order;
        this.deveTrazerMaquinetaDaLoggi = deveTrazerMaquinetaDaLoggi;
    }

    @Override
    protected Void doInBackground() throws Exception {
        try {
            // A JSONException is wrapped in a RuntimeException so that get() in done reports it as
            // an ExecutionException and it reaches the failure dialog.
            this.respostaHttp200 = httpClient.sendOrderToLoggi(order.getId(), deveTrazerMaquinetaDaLoggi);
            return null;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void done() {
        // The loading message is hidden before the result is checked, so it also goes away on
        // failure or interruption.
        mainGui.hideMessageLoading();
        try {
            get();
            // JOptionPane renders each element of the array in turn, so the text appears above the
            // optional button.
            List<Object> message = new ArrayList<>();
            message.add(respostaHttp200.isSuccess()
                    ? I18n.translate("messageOrderSentToLoggi")
                    : respostaHttp200.getMessageToUser());
            if (respostaHttp200.isSuccess()) {
                JButton btnLinkLoggi = new JButton(I18n.translate("btnClickHereToTrackDelivery"));
                btnLinkLoggi.setHorizontalAlignment(SwingConstants.CENTER);
                btnLinkLoggi.setBorderPainted(false);
                btnLinkLoggi.setOpaque(false);
                HyperLinkUtils.setupHyperLink(btnLinkLoggi);
                btnLinkLoggi.setBackground(null);
                // The tooltip shows the raw tracking URL, and the click handler reads the same
                // value when pressed.
                btnLinkLoggi.setToolTipText(respostaHttp200.getUrlLoggi());
                btnLinkLoggi.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        urlLoggiClicked(respostaHttp200.getUrlLoggi());
                    }
                });
                message.add(btnLinkLoggi);
            }
            // No title or message type is given, so the dialog uses the JOptionPane defaults.
            JOptionPane.showMessageDialog(mainGui, message.toArray());
        } catch (InterruptedException ie) {
            return;
        } catch (ExecutionException ee) {
            MainGUI.dispatchShowServerAccessFailureDialogAndPrintStackTrace(mainGui, ee);
        }
    }

    /**
     * A null URL does nothing, and so does a desktop without BROWSE support. A malformed URL or a
     * failure to launch the browser is rethrown as a RuntimeException from the button's action
     * handler.
     */
    private void urlLoggiClicked(final String url) throws RuntimeException {
        try {
            if (url == null) {
                return;
            }
            Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
            if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop.browse(new URI(url));
            }
        } catch (IOException | URISyntaxException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }
}
