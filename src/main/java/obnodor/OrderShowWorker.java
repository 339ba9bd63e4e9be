package obnodor;

import obnodor.gui.JPanelOrderRow;
import obnodor.gui.JPanelOrderShow;
import obnodor.gui.MainGUI;
import obnodor.models.Account;
import obnodor.models.Order;
import obnodor.models.StoreContactInfo;
import obnodor.util.LocalCacheUtils;

import java.awt.Component;
import java.awt.Container;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Loads an order in the background and shows it in the container.<br>
 * <br>
 * The order is cached locally as object when the http connection works,
 * and the cached object is used when it does not.
 */
public class OrderShowWorker extends SwingWorker<Order, Void> {
    private final Account currentAccount ;
    private final int orderId;
    private final JPanel jPanelOrderShowContainer;
    private final boolean multiStore;
    private final MainGUI mainGui;
    private final JPanelOrderRow jPanelOrderRow;

    public OrderShowWorker(Account currentAccount, int orderId,
                           JPanel jPanelOrderShowContainer,
                           boolean multiStore, MainGUI mainGui,
                           JPanelOrderRow jPanelOrderRow) {
        this.currentAccount = Objects.requireNonNull(currentAccount);
        this.orderId = orderId;
        this.jPanelOrderShowContainer = Objects.requireNonNull(jPanelOrderShowContainer);
        this.multiStore = multiStore;
        this.mainGui = Objects.requireNonNull(mainGui);
        this.jPanelOrderRow = jPanelOrderRow;
    }

    @Override
    protected Order doInBackground() throws Exception {
        Order order;
        try {
            HttpClient httpClient = new HttpClient(currentAccount.getAccessToken());
            order = httpClient.getOrder(orderId);
            StoreContactInfo storeContactInfo = httpClient.getRestaurantContactInfo();
            // The cache is written only when both the order and the contact info arrived.
            // Otherwise the older cached copy is read back. The write uses order.getId(), while
            // reads use orderId.
            if (order != null && storeContactInfo != null) {
                order.setStoreContactInfo(storeContactInfo);
                // Save cache:
                LocalCacheUtils.writeObjectToFile(order, LocalCacheUtils.getOrderObjFileName(order.getId()));
            } else {
                order = LocalCacheUtils.readObjectFromFile(LocalCacheUtils.getOrderObjFileName(orderId), Order.class);
            }
        } catch (RuntimeException runtimeException) {
            runtimeException.printStackTrace();
            // Any runtime failure of the requests falls back to the cached copy.
            order = LocalCacheUtils.readObjectFromFile(LocalCacheUtils.getOrderObjFileName(orderId), Order.class);
        }
        return order;
    }

    @Override
    protected void done() {
        Order order = null;
        try {
            order = get();
        } catch (ExecutionException | InterruptedException exception) {
            // After a failure the order stays null, so only the dialog appears and the panel is
            // left unchanged.
            MainGUI.dispatchShowServerAccessFailureDialogAndPrintStackTrace(new JFrame(), exception);
        }

        // An order without contact info is not shown, so the previous panel and its timer stay.
        if (order != null && order.getStoreContactInfo() != null) {
            updateAccountTypeAndNameInOrder(order);

            // Timers of the old panels are stopped before the panels are removed, so they do not
            // keep running afterwards.
            stopShowOrderPanelTimer();

            addAndRepaintJPanelOrderShow(order);
        }
    }

    /**
     * Copies the current account type and name into the order.
     *
     * @param order To which the current account type is set.
     */
    private void updateAccountTypeAndNameInOrder(Order order) {
        // Type and name always come from the current account, not from the server or cache, so a
        // cached order shows the current values.
        order.setAccountType(currentAccount.getAccountType());
        order.setAccountName(currentAccount.getAppName());
    }

    private void addAndRepaintJPanelOrderShow(Order order) {
        // Deregister the old panels before removeAll and register the new one after adding, so the
        // resizable list matches what is on screen. The container's own entry is left alone, so its
        // font does not get the zoom again. The printed count shows if that list keeps growing.
        for (Component component : jPanelOrderShowContainer.getComponents()) {
            mainGui.getResizableComponents().removeAllFromResizableComponents((Container) component);
        }
        jPanelOrderShowContainer.removeAll();
        JPanelOrderShow jPanelOrderShow = new JPanelOrderShow(order, currentAccount, mainGui, multiStore, jPanelOrderRow);
        jPanelOrderShowContainer.add(jPanelOrderShow);
        mainGui.getResizableComponents().addAllToResizableComponents(jPanelOrderShow);
        System.out.println("Resizable component count: " + mainGui.getResizableComponents().getCount());
        // Recalculates the layout and schedules the repaint of the container.
        jPanelOrderShowContainer.revalidate();
        jPanelOrderShowContainer.repaint();
    }

    private void stopShowOrderPanelTimer() {
        if (jPanelOrderShowContainer.getComponents().length > 0) {
            for (int i = 0; i < jPanelOrderShowContainer.getComponents().length; i++) {
                if (jPanelOrderShowContainer.getComponent(i) instanceof JPanelOrderShow) {
                    JPanelOrderShow jPanelOrderShow = (JPanelOrderShow) (jPanelOrderShowContainer.getComponent(i));
                    if (jPanelOrderShow != null) {
                        jPanelOrderShow.stopTimer();
                    }
                }
            }
        }
    }
}
