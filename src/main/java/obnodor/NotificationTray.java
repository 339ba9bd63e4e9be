/*
 * Alerts the user to new orders. While the notify flag is set, a loop on its own thread shows a
 * tray icon with a balloon, plays a sound, waits 3 s, removes the icon and waits 5 s, giving one
 * alert every 8 s. startNotification and stopNotification flip the volatile flag from other
 * threads. The idle loop checks the flag every 8 s, so an alert can begin up to 8 s late. Clicking
 * the icon clears the window's filters, reloads orders and restores the window.
 */
package obnodor;

import obnodor.gui.MainGUI;
import obnodor.util.I18n;
import obnodor.util.Util;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

public class NotificationTray implements Runnable {

    private String sistema = I18n.translate("appName");
    private final AudioClip audioClip;
    private final SystemTray systemTray;
    /**
     * volatile so that a change made by another thread is seen by the loop on its next pass.
     */
    private volatile boolean notify = false;
    /*
     * Full objects to be used during the whole time and within different methods.
     */
    private final TrayIcon trayIcon;
    private MainGUI mainGui;

    @SuppressWarnings("deprecation")
    public NotificationTray(MainGUI mainGui) {
        URL url = NotificationTray.class.getResource("/obnodor/sounds/success.wav");
        audioClip = Applet.newAudioClip(url);
        this.mainGui = mainGui;
        // Without tray support, both fields are null; the loop still plays the sound, and the add
        // and remove paths check for null.
        if (SystemTray.isSupported()) {
            // Get the SystemTray instance
            systemTray = SystemTray.getSystemTray();
            // Get image
            Image image = Toolkit.getDefaultToolkit().createImage(getClass().getResource("/obnodor/images" +
                    "/icon.png"));

            trayIcon = new TrayIcon(image);
        } else {
            this.systemTray = null;
            this.trayIcon = null;
        }
    }


    public void stopNotification() {
        notify = false;
    }

    public void startNotification() {
        notify = true;
    }

    public void run() {
        try {
            // An interrupt during any sleep ends the loop for good; any other exception is logged
            // and also ends it, after which no alerts play.
            while (true) {
                // Enquanto a notificação estiver ativa, exibe o ícone e toca o áudio
                // de x em x segundos.
                if (notify) {
                    if (systemTray != null) {
                        addTrayIconToDisplayTray();
                    }
                    audioClip.play();
                    /*
                     * Dá um tempo para tocar o audio antes de remover o ícone da system tray.
                     */
                    Thread.sleep(3000);
                    removeTrayIconFromDisplayTray();
                    Thread.sleep(5000);
                } else {
                    Thread.sleep(8000);
                }
            }
        } catch (InterruptedException exception) {
            Util.logger(getClass().getName(), "Notification tray thread interrupted.");
        } catch (Exception exception) {
            Util.logger(getClass().getName(), exception);
        }

    }

    private void removeTrayIconFromDisplayTray() {
        if (systemTray != null) {
            systemTray.remove(trayIcon);
        }
    }

    private void addTrayIconToDisplayTray() {
        try {
            trayIcon.setImageAutoSize(true);
            trayIcon.setToolTip(I18n.translate("newOrder"));

            // Removed first because SystemTray.add rejects an icon that is already present;
            // removing an absent icon does nothing.
            systemTray.remove(trayIcon);
            systemTray.add(trayIcon);
            trayIcon.displayMessage(mainGui.getTextNotification(), I18n.translate("newOrderArrivedEx"), TrayIcon.MessageType.INFO);

            // The same icon object is reused every cycle, so the click listener is added only when
            // none exists yet.
            if (trayIcon.getActionListeners() == null || trayIcon.getActionListeners().length == 0) {
                /*
                 * Evita que seja adicionado mais de um listener.
                 */
                trayIcon.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        mainGui.clearFilters(false);
                        mainGui.reloadOrders(1);
                        mainGui.runRestoreFromTrayOnEventDispatchThread();
                    }
                });
            }
            mainGui.createThreadWhichSleepsAndThenRestoresFromTrayIfNotExists();
        } catch (Exception exception) {
            Util.logger(getClass().getName(), exception);
        }
    }
}
