/*
 * Retries order status updates that failed earlier, using the files left in the ERRORS folder
 * under the solution path. run wakes every 15 seconds and scans that folder. For each file,
 * updateStatus reads an attempt number, an order id and a status suffix from the name, sends the
 * mapped status to the server, then deletes or renames the file. CheffSocket writes these files
 * with attempt number 1. The loop ends once a scan finds the folder empty.
 */
package obnodor;

import obnodor.gui.MainGUI;
import obnodor.models.CheffSolution;
import obnodor.util.Util;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Processo que le os erros de retornos emitidos pela NEEMO.
 */
public class CheffErrosThread implements Runnable {

    /**
     * Cleared by searchErrosPath when the folder has no files, which ends the run loop.
     */
    private boolean hasFile = true;
    private final MainGUI mainGui;

    public CheffErrosThread(MainGUI mainGui) {
        this.mainGui = mainGui;
    }
    
    @Override
    public void run() {
        hasFile = true;
        while (hasFile) {
            System.out.println("Thread Erros is running...");
            try {
                // The sleep comes before the first scan, so a newly copied file waits 15 seconds
                // before its first retry.
                Thread.sleep(15000);
                searchErrosPath();
            } catch (InterruptedException ex) {
                Util.logger(getClass(), ex);
                Logger.getLogger(CheffErrosThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void searchErrosPath() {
        try {
            File directoryErros = new File(CheffSolution.getPath() + "/Neemo/ERRORS");
            System.out.println("file: " + directoryErros.listFiles().length);
            if (directoryErros.listFiles().length > 0) {
                for (final File file : directoryErros.listFiles()) {
                    System.out.println("file name: " + file.getName());
                    updateStatus(file.getName(), file);
                }
            } else {
                // Together with the interrupt flag set below, this makes run exit its loop as soon
                // as this call returns.
                hasFile = false;
                Thread.currentThread().interrupt();
            }
        } catch (Exception e) {
            Util.logger(getClass(), e);
        }
    }

    /**
     * Expects names such as "1_88_104.xml": attempt 1, order 88, suffix "104.xml", which maps to
     * status 4. A true reply deletes the file, and a false reply leaves it unchanged for the next
     * scan. A file with an unrecognised suffix is left in place.
     */
    private boolean updateStatus(String fileName, File file) {
        String[] fileNameParts = fileName.split("_");
        if (fileNameParts.length > 1) {
            String index = fileNameParts[0];
            String orderId = fileNameParts[1];
            String status = fileNameParts[2];
            System.out.println("  > index: " + index);
            System.out.println("  > orderId: " + orderId);
            System.out.println("  > status: " + status);
            Integer orderStatus = null;
            if (status.equals("102.xml")) {
                orderStatus = 1;
            } else if (status.equals("104.xml")) {
                orderStatus = 4;
            } else if (status.equals("105.xml")) {
                orderStatus = 2;
            } else if (status.equals("106.xml")) {
                orderStatus = 3;
            }

            if (orderStatus != null) {
                try {
                    HttpClient client = new HttpClient(mainGui.getAccount().getAccessToken());
                    boolean updated = client.orderUpdateStatus(Integer.parseInt(orderId), orderStatus);
                    if (updated) {
                        file.delete();
                    }
                } catch (Exception e) {
                    // A request that throws raises the attempt number in the name, so
                    // "1_88_104.xml" becomes "2_88_104.xml". When attempt 3 fails the number
                    // reaches 4 and the file is deleted, which gives three tries in this thread.
                    int idx = Integer.valueOf(index);
                    idx += 1;
                    if (idx > 3) {
                        file.delete();
                    } else {
                        System.out.println("renaming...");
                        File newFile = new File(file.getParent() + "/" + String.valueOf(idx) + "_" + orderId + "_" + status);
                        System.out.println(newFile.getPath());
                        System.out.println(newFile.getName());
                        file.renameTo(newFile);
                    }
                }
            }
        }

        return true;
    }

}
