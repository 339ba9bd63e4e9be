package obnodor;

import obnodor.gui.JPanelOrderShow;
import obnodor.gui.MainGUI;
import obnodor.models.Account;
import obnodor.models.CheffSolution;
import obnodor.models.Linx;
import obnodor.models.Order;
import obnodor.util.I18n;
import obnodor.util.LocalCacheUtils;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class UpdateOrderStatusWorker extends SwingWorker<Boolean, Void> {

    private final String accessToken;
    private Order order;
    private final Integer statusAnterior;
    private final int novoStatus;
    private final MainGUI mainGui;
    private final JPanelOrderShow jPanelOrderShow;

    public UpdateOrderStatusWorker(
            final String accessToken,
            final Order order,
            final int novoStatus,
            final MainGUI mainGui,
            final JPanelOrderShow jPanelOrderShow) {
        this.accessToken = Objects.requireNonNull(accessToken);
        this.order = Objects.requireNonNull(order);
        this.statusAnterior = order.getStatus();
        this.novoStatus = novoStatus;
        this.mainGui = Objects.requireNonNull(mainGui);
        this.jPanelOrderShow = Objects.requireNonNull(jPanelOrderShow);
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        final HttpClient client = new HttpClient(accessToken);
        boolean updated = false;
        // An exception before the server took the change yields null, which is kept apart from
        // false, meaning the server refused the change. One in the fetch after it keeps the old
        // copy.
        try {
            updated = client.orderUpdateStatus(order.getId(), novoStatus);
            if (updated) {
                // The order is fetched again so the cache and screens get the server's copy. If the
                // fetch returns null, the old copy is kept.
                Order updatedOrder = client.getOrder(order.getId());                
                if (updatedOrder != null) {                    
                    this.order = updatedOrder;
                }
            }
            return updated;
        } catch (Exception e) {
            return updated ? Boolean.TRUE : null;
        }
    }

    @Override
    protected void done() {
        final Boolean updated;
        try {
            updated = get();
        } catch (ExecutionException | InterruptedException e) {
            // Failures inside the update call become null instead of reaching here. Anything that
            // does reach here is rethrown on the event thread.
            throw new RuntimeException(e);
        }
        if (updated == null) {
            System.err.println(I18n.translate("messageExceptionWhileUpdatingStatus"));
            JOptionPane.showMessageDialog(null,
                    I18n.translate("messageConnectionFailed") + "\n"
                    + I18n.translate("messageLowercaseCouldNotUpdateStatus"));
            return;
        }
        if (updated == false) {
            JOptionPane.showMessageDialog(null,
                    I18n.translate("messageCouldNotUpdateOrderStatus") + "\n"
                    + I18n.translate("messageCheckIfOrderIsNotCancelled"));
            return;
        }

        // Caso seja status CANCELADO e houver integrações
        if (mainGui.isIntegrated()) {
            // Only a new or confirmed order (status before the change) gets the cancel file.
            if (novoStatus == 3 && (statusAnterior == 0 || statusAnterior == 1)) {
                // Cancela o pedido no Integrado
                CheffSolution cheff = new CheffSolution(order);
                cheff.cancelOrder();
            }
        }
        // Runs whether or not the check above applied, so a status-3 update can cancel in both
        // integrations.
        if (Account.hasLinxIntegration() && novoStatus == 3) {
            //Cancela o pedido no Linx
            Linx linx = new Linx();
            linx.cancelOrder(order);
        }

        // Set locally so the cache file, the lists and the panel below all show the new status
        // even if the refetched copy differs.
        order.setStatus(novoStatus);

        LocalCacheUtils.writeObjectToFile(order, LocalCacheUtils.getOrderObjFileName(order.getId()));

        mainGui.updateOrderStatusInFullOrderList(order);

        mainGui.cacheFullOrderList();

        mainGui.generateFilteredAndPageOrderListsAndDisplayPage(mainGui.getCurrentPage());

        jPanelOrderShow.updateOrder(order);

        JOptionPane.showMessageDialog(null, I18n.translate("messageStatusUpdateSuccessfully"));
        // getStatus() equals novoStatus here, so this runs for a status-4 update when
        // getFormaEntrega() is 1.
        if (order.getStatus() == 4 && order.getFormaEntrega() == 1) {
            mainGui.showMessageLoading();
            LoadEntregadoresWorker worker = new LoadEntregadoresWorker(mainGui, new HttpClient(accessToken), order, false);
            mainGui.scheduleOnSingleThread(worker);
        }
    }
}
