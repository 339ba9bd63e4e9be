/*
 * Starts the desktop client: it installs a global exception logger, answers the version flag,
 * claims a local TCP port so only one instance runs, optionally redirects console output and logs
 * HTTP traffic, migrates the local database, fills in missing account outIds, asks the server
 * whether any account has schedulings, and then builds the main window on the Swing event thread.
 * The window, tray notifier, connection worker and their threads live in static fields and are
 * created only once, so openMainGuiAndStartIntegrations can be called again to refresh accounts
 * without duplicating them. The lock thread keeps running to restore the window when a later
 * instance connects, until shutdownServerSocket closes its socket.
 */
package obnodor;

import obnodor.db.AccountDb;
import obnodor.db.AppProperties;
import obnodor.db.Migrate;
import obnodor.gui.MainGUI;
import obnodor.gui.StartingGUI;
import obnodor.models.Account;
import obnodor.models.ConfigSettings;
import obnodor.models.Order;
import obnodor.util.I18n;
import obnodor.util.LocalCacheUtils;
import obnodor.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import kong.unirest.Config;
import kong.unirest.HttpRequest;
import kong.unirest.HttpRequestSummary;
import kong.unirest.HttpResponse;
import kong.unirest.Interceptor;
import kong.unirest.Unirest;
import kong.unirest.UnirestException;

import org.json.JSONException;

public class Main {
    public static final String SYSTEM_VERSION = "4.4.35";
    public static final String HYPHEN_PLUS_SYSTEM_VERSION = " - " + SYSTEM_VERSION;
    /**
     * Used when blocking_port is absent from the app properties; a second instance finds the first
     * one only if both read the same port.
     */
    private static final int DEFAULT_BLOCKING_PORT = 9003;
    private static final String BLOCKING_PORT_APP_PROPERTY = "blocking_port";
    public static final String LOG_STD_OUT_ERR_APP_PROPERTY = "log_std_out_err";
    private static final String LOG_REQUESTS_APP_PROPERTY = "log_http_requests";
    /**
     * Set by checkIfOneOfTheAccountsHasSchedulingsEnabled before the main window exists and then
     * passed to the MainGUI constructor, so a window that is already built does not see later
     * changes.
     */
    private static boolean isRecursoDeVerAgendamentosHabilitadoNoServidor = false;
    /**
     * Stays null until the first call with accounts starts the integration thread; once it is
     * non-null, no further start happens.
     */
    private static Thread threadPocketCheffOrLinxIntegration = null;
    /**
     * It is the socket on which the main application listens for the TCP connection
     * from a new instance of the main application wishing to restore the earlier
     * instance from the task tray area (where it is minimized).<br>
     * <br>
     * It is also incidentally used to prevent two instances of the main application
     * from running at the same time.
     */
    private static ServerSocket serverSocketForInterprocessLockingAndCommunication = null;
    /**
     * Shared with the lock thread, which reads it to restore the window; while it is null, restore
     * requests are dropped.
     */
    private static MainGUI mainGui = null;
    private static NotificationTray notificationTray = null;
    private static ObnoDor obnoDor = null;
    private static Thread threadNotification = null;
    private static Thread threadConnect = null;

    /**
     * @param args Se for passado -version ou -v, imprime a versão e encerra; qualquer
     *             outro argumento imprime a ajuda e encerra.
     */
    public static void main(String[] args) throws UnirestException, JSONException, FileNotFoundException {
        // Installed first so that exceptions escaping any thread started below, including the lock
        // thread, go to Util.logger.
        setupGlobalExceptionHandling();

        // Any argument ends the run here, before the lock is taken or any setup runs: -version or
        // -v prints the version, and anything else prints usage.
        if (args.length > 0) {
            if ("-version".equals(args[0]) || "-v".equals(args[0])) {
                System.out.println("Neemo Connect versão: " + Main.SYSTEM_VERSION);
            } else {
                System.out.println("-version ou -v = Versão");
            }
            return;
        }

        // The lock check runs on its own thread, so main carries on at once. A second instance can
        // start its own setup before that thread reaches System.exit(0). It starts after the
        // arguments, so -v ends the process instead of holding the lock.
        preventApplicationFromRunningTwiceAndTellingOtherInstanceToRestoreFromTray();

        // Only the text true, in any letter case, enables the redirect; the log directory is
        // created first so that the append stream can open its file.
        if ("true".equalsIgnoreCase(AppProperties.getInstance().read(LOG_STD_OUT_ERR_APP_PROPERTY))) {
            Util.createLogDirectory();
            System.setOut(new PrintStream(new FileOutputStream("logs/stdouterr.txt", true)));
            // Set after setOut so the error stream points at the same file stream; swapping the
            // two lines would leave errors on the console.
            System.setErr(System.out);
        }

        System.out.println("==== NOVA EXECUÇÃO " + SYSTEM_VERSION + " ====");
        System.out.println(new Date());

        // Every Unirest request from here on sends this header.
        Unirest.config().addDefaultHeader("Accept", "application/json");
        System.out.println(
                "HTTP request automatic retries on socket timeout: " + Unirest.config().isAutomaticRetries());
        // The interceptor prints the method and URL of each request. It prints each response
        // status, plus the body only when the response succeeded and has a non-null body. It
        // prints each failure's stack trace, then hands over to the default behaviour.
        if ("true".equalsIgnoreCase(AppProperties.getInstance().read(LOG_REQUESTS_APP_PROPERTY))) {
            Unirest.config().interceptor(new Interceptor() {
                @Override
                public void onRequest(HttpRequest<?> request, Config config) {
                    System.out
                            .println(new Date() + ":" + " REQUISIÇÃO =======" + " " + request.getHttpMethod() + ": "
                                    + request.getUrl());
                    Interceptor.super.onRequest(request, config);
                }

                @Override
                public void onResponse(HttpResponse<?> response, HttpRequestSummary request, Config config) {
                    System.out.println(new Date() + ":" + " " + "Resposta de: " + request.getRawPath());
                    System.out.println(response.getStatus() + ": " + response.getStatusText());
                    if (response.isSuccess() && response.getBody() != null) {
                        System.out.println(response.getBody().toString());
                    }
                    Interceptor.super.onResponse(response, request, config);
                }

                @Override
                public HttpResponse<?> onFail(Exception e, HttpRequestSummary request, Config config)
                        throws UnirestException {
                    System.out.println(new Date() + ":" + " " + "Falhou e será logada exceção da requisição "
                            + request.getRawPath());
                    e.printStackTrace();
                    return Interceptor.super.onFail(e, request, config);
                }
            });
        }

        // Runs before AccountDb reads the accounts below.
        new Migrate().runMigration();

        // Runs in parallel with the rest of startup and is never waited for.
        new Thread(new EnvironmentInfoSender()).start();

        AccountDb accountDb = new AccountDb();
        List<Account> accounts = accountDb.getAccounts();
        for (Account account : accounts) {
            // A null or zero outId counts as missing, and only then is the server searched; a null
            // result leaves the account as it was.
            if (account.getOutId() == null || account.getOutId() == 0) {
                Integer outId = account.searchAndUpdateOutId();
                if (outId != null) {
                    account.setOutId(outId);
                }
            }
        }

        try {
            // Must finish before the window is built, since the constructor receives the flag. A
            // failure shows the server access dialog on a throwaway frame, and startup carries on
            // with the flag as it stood.
            checkIfOneOfTheAccountsHasSchedulingsEnabled(accounts);
        } catch (RuntimeException e) {
            JFrame jFrame = new JFrame();
            MainGUI.dispatchShowServerAccessFailureDialogAndPrintStackTrace(jFrame, e);
            jFrame.dispose();
        }

        // openMainGuiInEventDispatchThread throws IllegalStateException when called off the event
        // thread, so the whole window setup is queued there.
        SwingUtilities.invokeLater(() -> {
            try {
                // Para a janela inicial usa apenas a primeira conta.
                ConfigSettings startupConfigSettings = accounts.size() > 0
                        ? new HttpClient(accounts.get(0).getAccessToken()).getConfigSettings()
                        : MainGUI.CONFIG_SETTINGS_WHEN_NO_ACCOUNT_IS_REGISTERED;
                // With no accounts, the built-in default settings are used and no request is made;
                // otherwise a request failure for the first account lands in the catch below.
                openMainGuiAndStartIntegrations(accounts, null, startupConfigSettings);
                (new StartingGUI(accounts)).setVisible(true);
            } catch (RuntimeException e) {
                JFrame jFrame = new JFrame();
                MainGUI.dispatchShowServerAccessFailureDialogAndPrintStackTrace(jFrame, e);
                jFrame.dispose();
                // If the failure came before the main window was built, there is nothing to keep
                // open and the process exits; an existing window keeps running.
                if (mainGui == null) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Deletes cached order files whose id is not in the given list. Only names matching pedido_
     * followed by digits and .obj are touched. For pedido_42.obj, the text between index 7 and the
     * dot is 42, and the file is deleted unless an order with id 42 is in the list.
     */
    public static void deleteUnnecessaryCachedOrders(List<Order> orders) {
        if (orders == null) {
            /*
             * Como as ordens não estão carregadas, iremos evitar aqui a deleção de
             * qualquer arquivo cacheado de pedido.
             */
            return;
        }

        List<Integer> orderIds = getOrderIdsFromList(orders);

        // Delete all unnecessary files:
        // listFiles returns null when the directory is missing or cannot be read.
        File[] files = (new File(LocalCacheUtils.DIR_NAME)).listFiles();
        if (files == null) {
            return;
        }
        String fileName;
        int fileNameId;
        for (File file : files) {
            fileName = file.getName();
            if (file.getName().matches("pedido_[0-9]+\\.obj")) {
                // Starts at 0, so a name whose digits overflow int, such as
                // pedido_99999999999.obj, fails parsing, stays 0 and is kept rather than deleted.
                fileNameId = 0;
                try {
                    fileNameId = Integer
                            .parseInt(fileName.substring(7, fileName.indexOf('.')));
                } catch (NumberFormatException e) {
                    System.out.println(I18n.translate("messageFailedToGetFileNumberWithName", fileName));
                    e.printStackTrace();
                }
                // The log line reports the path and whether delete succeeded; a failed delete is
                // not retried.
                if (fileNameId > 0 && false == orderIds.contains(fileNameId)) {
                    System.out.println(
                            I18n.translate("messageDeletingWithFiles", file.getPath(), file.delete())
                    );
                }
            }
        }
    }


    /**
     * Copies ids in list order, duplicates included; contains scans this list linearly, so each
     * cached file costs one pass over all ids.
     */
    private static List<Integer> getOrderIdsFromList(List<Order> orders) {
        Objects.requireNonNull(orders);
        List<Integer> orderIds = new ArrayList<Integer>();
        for (Order order : orders) {
            orderIds.add(order.getId());
        }
        return orderIds;
    }


    /**
     * Prevent application from running twice. If an another instance of the
     * application tries to run, it connects to the already running instance,
     * which then restores its window from the system tray, and the new instance
     * exits.
     *
     * @throws NumberFormatException if the port from config could not be parsed to
     *                               an integer.
     */
    private static void preventApplicationFromRunningTwiceAndTellingOtherInstanceToRestoreFromTray() throws NumberFormatException {
        Thread thread = new Thread() {
            public void run() {
                // A missing property falls back to 9003. A non-numeric value throws
                // NumberFormatException inside this thread, where the default handler from
                // setupGlobalExceptionHandling logs it and the thread ends without holding the
                // port.
                String blockingPortAsString = AppProperties.getInstance().read(Main.BLOCKING_PORT_APP_PROPERTY);
                int port = DEFAULT_BLOCKING_PORT;
                if (blockingPortAsString != null) {
                    port = Integer.parseInt(blockingPortAsString);
                }
                try {
                    // Binding succeeds only while no other process holds the port, so holding it
                    // marks this process as the running instance.
                    serverSocketForInterprocessLockingAndCommunication = new ServerSocket(port);
                } catch (IOException exception) {
                    Util.logger(getClass().getName(),
                            I18n.translate(
                                "messageNeemoConnectPortError",
                                port, BLOCKING_PORT_APP_PROPERTY,
                                    AppProperties.FILE_NAME, port)
                    );
                    try {
                        // Pede à instância já em execução que restaure sua janela.
                        Socket clientSideSocket = new Socket(InetAddress.getByName(null), port);
                        clientSideSocket.close();
                    } catch (IOException exception2) {
                    }
                    // Exits whether or not that connection worked, so a port held by any other
                    // program also stops this instance.
                    System.exit(0);// Do not continue to run
                }
                // Each accepted connection is closed at once and counts as one restore request.
                while (true) {
                    try {
                        Socket serverSideSocket = serverSocketForInterprocessLockingAndCommunication.accept();
                        serverSideSocket.close();
                        // Requests that arrive before the main window exists are dropped, not
                        // queued.
                        if (mainGui != null) {
                            mainGui.runRestoreFromTrayOnEventDispatchThread();
                        }
                    } catch (IOException ex) {
                        // accept throws once shutdownServerSocket closes the socket, which ends
                        // this loop and the thread.
                        break;
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Frees the port and stops the accept loop; a socket that is still null is ignored, and close
     * errors are swallowed.
     */
    public static void shutdownServerSocket() {
        if (serverSocketForInterprocessLockingAndCommunication != null) {
            try {
                serverSocketForInterprocessLockingAndCommunication.close();
            } catch (IOException exception) {
            }
        }
    }

    /**
     * Asks each account in turn and stops at the first one that reports schedulings, leaving the
     * flag true. A RuntimeException for one account leaves the flag unchanged and moves on. If
     * every account is false or fails, the flag ends false; with no accounts, it keeps its initial
     * false.
     */
    private static void checkIfOneOfTheAccountsHasSchedulingsEnabled(List<Account> accounts)
            throws UnirestException, JSONException {
        for (Account account : accounts) {
            HttpClient httpClient = new HttpClient(account.getAccessToken());
            try {
                isRecursoDeVerAgendamentosHabilitadoNoServidor
                        = httpClient.hasScheduling();
                if (isRecursoDeVerAgendamentosHabilitadoNoServidor) {
                    return;
                }
            } catch (RuntimeException ex) {
                // Do not rethrow; try the next account.
            }
        }
    }

    public static void setupGlobalExceptionHandling() {
        // Applies to every thread that has no handler of its own, including the threads started in
        // this class.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable throwable) {
                handleGlobalUncaughtException(thread, throwable);
            }
        });
    }

    public static void handleGlobalUncaughtException(Thread thread, Throwable throwable) {
        Util.logger(Main.class, thread, throwable);
    }

    /**
     * Must be called on the event dispatch thread, or the call below throws IllegalStateException.
     */
    public static void openMainGuiAndStartIntegrations(
            List<Account> accounts, HashMap<Integer, String> accountsInadimplentes,
            ConfigSettings startupConfigSettings
    ) {
        openMainGuiInEventDispatchThread(accounts, accountsInadimplentes, startupConfigSettings);
    }

    /**
     * Safe to call more than once: each component and thread is created only on the first call,
     * while every call pushes the current accounts into the window, refreshes the integration flag
     * and shows the window.
     */
    private static void openMainGuiInEventDispatchThread(
            List<Account> accounts, HashMap<Integer, String> accountsInadimplentes,
            ConfigSettings startupConfigSettings
    ) {
        if (false == SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("Current thread is not EDT.");
        }
        /*
         * Some components like the notification tray depends upon the main window
         * instance to work, so we must create only one main GUI component throughout
         * the lifecycle of the application.
         */
        if (mainGui == null) {
            mainGui = new MainGUI(accounts, accountsInadimplentes,
                    isRecursoDeVerAgendamentosHabilitadoNoServidor, startupConfigSettings);
        }
        // Atualiza as contas mesmo quando a mainGui já existia.
        mainGui.setAccountsAndAccountsInadimplentes(accounts, accountsInadimplentes);
        mainGui.setIntegrated(Account.hasCheffIntegration());
        if (notificationTray == null) {
            notificationTray = new NotificationTray(mainGui);
        }
        // The connection worker needs both the window and the tray, so it is made after them and
        // then handed back to the window.
        if (obnoDor == null) {
            obnoDor = new ObnoDor(mainGui, notificationTray);
            mainGui.setConnect(obnoDor);
        }
        mainGui.setVisible(true);
        // A null or empty account list opens the login dialog over the visible window.
        if (accounts == null || accounts.isEmpty()) {
            mainGui.showJDialogLoginModal();
        }

        // The tray notifier and the connection worker each get one thread for the whole run; later
        // calls skip these steps.
        if (threadNotification == null) {
            threadNotification = new Thread(notificationTray);
            threadNotification.start();
        }
        if (threadConnect == null) {
            threadConnect = new Thread(obnoDor);
            threadConnect.start();
        }
        // The integration thread starts only once an account exists, so a first run with no
        // accounts starts it on a later call instead.
        if (accounts != null && accounts.size() > 0) {
            dispatchPocketCheffOrLinxIntegrationThread(mainGui);
        }
    }

    /**
     * The synchronized keyword and the null check together mean at most one integration thread is
     * ever started, even if two callers race.
     */
    private static synchronized void dispatchPocketCheffOrLinxIntegrationThread(MainGUI mainGui) {
        // A integração é iniciada apenas uma vez durante a execução.
        if (threadPocketCheffOrLinxIntegration == null) {
            threadPocketCheffOrLinxIntegration = new Thread(() -> executePocketCheffOrLinxIntegration(mainGui));
            threadPocketCheffOrLinxIntegration.start();
        }
    }

    private static void executePocketCheffOrLinxIntegration(MainGUI mainGui) {
        // Cheff wins when both integrations apply. With neither, the thread ends at once but stays
        // stored, so no later call retries.
        if (Account.hasCheffIntegration()) {
            CheffSocket.watchReturnFolder(mainGui);
        } else if (Account.hasLinxIntegration()) {
            LinxSocket.watchReturnFolder(mainGui);
        }
    }

}
