/*
 * Watches the RETURN folder under the solution path and turns each file created or modified there
 * into an order status update on the server. Names of the form "orderId_suffix" are parsed and the
 * suffix is mapped to a status number. A successful update reloads the current page of orders.
 * When the request throws, the file is copied into the ERRORS folder with a "1_" prefix, and a
 * CheffErrosThread is started to retry it. watchReturnFolder blocks its calling thread until the
 * watch ends.
 */
package obnodor;

import obnodor.gui.MainGUI;
import obnodor.models.CheffSolution;
import obnodor.util.Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

public class CheffSocket {

    public static void watchReturnFolder(MainGUI mainGui) {

        // The watch service is closed whenever the method ends.
        try (WatchService watcher = FileSystems.getDefault().newWatchService()) {
            // Kept across loop iterations, so this call starts a new retry thread only when none
            // it started is still alive.
            Thread threadError = null;
            String returnPath = CheffSolution.getPath() + "/Neemo/RETURN";
            String errorPath = CheffSolution.getPath() + "/Neemo/ERRORS";
            System.out.println("watchReturnFolder method");

            File directory = new File(returnPath);

            // A missing RETURN folder is never registered, so no events come from it.
            if (directory.exists()) {
                System.out.println("-> criando watcher");
                Path folder = Paths.get(returnPath);
                folder.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
            }

            while (true) {
                final WatchKey wk;
                try {
                    // take blocks until a key is signalled; an interrupt or a closed watcher makes
                    // it throw, which ends the loop.
                    wk = watcher.take();
                } catch (Exception e) {

                    break;
                }

                WatchEvent.Kind<?> kind = null;
                for (WatchEvent<?> event : wk.pollEvents()) {
                    //Get the type of the event
                    kind = event.kind();
                    if (StandardWatchEventKinds.ENTRY_CREATE == kind
                            || StandardWatchEventKinds.ENTRY_MODIFY == kind) {
                        // The context is the file name relative to the watched folder, which is
                        // why returnPath is put in front of it when copying below.
                        Path changedPath = (Path) event.context();
                        // "88_104.xml" splits into order 88 and suffix "104.xml", which maps to
                        // status 4. Suffixes 102, 105 and 106 map to 1, 2 and 3, and any other
                        // suffix is ignored.
                        String[] fileNameParts = changedPath.toString().split("_");

                        if (fileNameParts.length > 1) {
                            String orderId = fileNameParts[0];
                            String status = fileNameParts[1];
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
                                    // A non-numeric order id makes Integer.parseInt throw here as
                                    // well, so such a file is also copied to ERRORS.
                                    boolean updated = client.orderUpdateStatus(Integer.parseInt(orderId), orderStatus);
                                    if (updated) {
                                        mainGui.reloadOrders(mainGui.getCurrentPage());
                                    }
                                } catch (Exception e) {
                                    Util.logger(CheffSocket.class.getName(), "Exception na atualização de status");

                                    File directoryErros = new File(errorPath);
                                    if (!directoryErros.exists()) {
                                        directoryErros.mkdirs();
                                    }

                                    try {

                                        Path from = Paths.get(returnPath + "/" + changedPath.toString());
                                        // The "1_" prefix is the attempt number that
                                        // CheffErrosThread reads from the first part of the name.
                                        // REPLACE_EXISTING overwrites an earlier copy of the same
                                        // file.
                                        Path to = Paths.get(errorPath + "/1_" + changedPath.toString());
                                        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                                        if (threadError != null && threadError.isAlive()) {
                                            System.out.println("thread alread running...");
                                        } else {
                                            threadError = new Thread(new CheffErrosThread(mainGui));
                                            System.out.println("starting thread...");
                                            threadError.start();
                                        }

                                    } catch (Exception ex) {
                                        Util.logger(CheffSocket.class, ex);

                                    }
                                }
                            }
                        }

                    }
                }

                // reset re-arms the key for further events. A false result means the folder can no
                // longer be watched, which ends the loop.
                if (!wk.reset()) {
                    break;
                }

            }
        } catch (IOException e) {
            // A failure to create the watcher or register the folder is logged, and the method
            // returns.
            Util.logger(CheffSolution.class.getName(), e);
        }
    }

}
