/*
 * Keeps the order list current by reloading the GUI's current page of orders every 30 seconds on
 * its own thread, without end. Any Throwable from a reload is logged after a 10 second pause, and
 * the loop carries on. An interrupted sleep is only logged.
 */
package obnodor;

import obnodor.gui.MainGUI;
import obnodor.models.Order;
import obnodor.util.Util;

import java.util.List;

public class ObnoDor implements Runnable {

    /**
     * The pause in milliseconds between two reloads that did not throw.
     */
    public static final int ORDER_RELOAD_INTERVAL_IN_MILLIS = 30000;
    private final MainGUI mainGui;
    private NotificationTray tray;

    public ObnoDor(MainGUI mainGui, NotificationTray tray) {
        this.mainGui = mainGui;
        this.tray = tray;
    }
    
    @Override
    public void run() {
        while (true) {
            try {
                System.out.println("RUNNING deliveryapp connect thread...");
                mainGui.reloadOrders(mainGui.getCurrentPage());
                
                try {
                    Thread.sleep(ORDER_RELOAD_INTERVAL_IN_MILLIS);
                } catch (InterruptedException ex) {
                    try {
                        Util.logger(getClass().getName(), ex);
                    } catch (Exception ex1) {
                        // ignorar erro de logger.
                        ex1.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                try {
                    // Pausing before logging keeps a reload that keeps failing from being retried
                    // in a tight loop.
                    Thread.sleep(10000);
                } catch (InterruptedException ex1) {
                    e.printStackTrace();
                }
                
                try {
                    Util.logger(getClass(), e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the tray notification when any order in the list has status 0 and stops it otherwise.
     */
    public void enableOrDisableTrayNotificationForNewOrders(List<Order> orders) {
        if (Order.containsOrderWithStatus(orders, 0)) {
                tray.startNotification();
        } else {
            tray.stopNotification();
        }
    }

}
