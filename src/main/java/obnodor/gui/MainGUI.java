/*
 * Builds and drives the main order-management window: a left menu, a strip of store headers, a
 * card area that switches between the order list (with its detail pane and status legend) and a
 * settings card, and a footer showing the last sync time. Background workers fill
 * fullOrderListSortedByDateDesc. Every filter change or page move rebuilds filteredList from that
 * list, cuts a ten-order pageSubList from it, and repaints order rows from the sublist. Network
 * work is queued through scheduleOnSingleThread, while methods that touch dialog state insist on
 * the event dispatch thread. Closing the window hides it into the system tray. Restoring it, by
 * tray menu, double click or a five-minute sleeper thread, shows it again and opens a StartingGUI
 * when none is showing.
 */
package obnodor.gui;

import obnodor.ObnoDor;
import obnodor.HttpClient;
import obnodor.LoadMultistoresStatusAndOrderListWorker;
import obnodor.Main;
import obnodor.OrderShowWorker;
import obnodor.ResizableComponents;
import obnodor.db.AccountDb;
import obnodor.db.AppProperties;
import obnodor.models.Account;
import obnodor.models.ConfigSettings;
import obnodor.models.DeliveryAndCounterTimes;
import obnodor.models.Order;
import obnodor.util.BrowserUtils;
import obnodor.util.I18n;
import obnodor.util.ImageIconResizer;
import obnodor.util.LocalCacheUtils;
import obnodor.util.LoggingSingleThreadExecutor;
import obnodor.util.Util;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemColor;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import kong.unirest.Unirest;

public class MainGUI extends javax.swing.JFrame {
  private static final long                   serialVersionUID                      = 1L;
  /**
   * Pixel size that every left-menu button icon is scaled to through ImageIconResizer.
   */
  private static final int                    MENU_ICON_WIDTH                       = 40;
  private static final int                    MENU_ICON_HEIGHT                      = 40;
  /**
   * Size of each status icon in the legend panel on the right of the order screen.
   */
  private static final int                    LEGENDA_ICON_WIDTH                    = 32;
  private static final int                    LEGENDA_ICON_HEIGHT                   = 32;
  /**
   * Size of the two chevrons on the legend toggle button. The right chevron means the legend is
   * showing and the left one means it is hidden.
   */
  private static final int                    TOGGLE_LEGEND_ICON_WIDTH              = 12;
  private static final int                    TOGGLE_LEGEND_ICON_HEIGHT             = 18;
  private static final Icon                   CHEVRON_LEFT                          = ImageIconResizer.resize(
      "/obnodor/images/chevron-left-solid.png",
      TOGGLE_LEGEND_ICON_WIDTH, TOGGLE_LEGEND_ICON_HEIGHT);
  private static final Icon                   CHEVRON_RIGHT                         = ImageIconResizer.resize(
      "/obnodor/images/chevron-right-solid.png",
      TOGGLE_LEGEND_ICON_WIDTH, TOGGLE_LEGEND_ICON_HEIGHT);
  /**
   * Animated icon for lblMessageLoading. It is public so other screens can show the same spinner.
   */
  public static final Icon                    ICON_LOADING                          = new ImageIcon(
      MainGUI.class.getResource("/obnodor/images/loading.gif"));
  /**
   * One colour for both the legend border and the toggle button background, so the button draws as
   * an edge of the legend panel.
   */
  private static final Color                  COLOR_LEGEND_BORDER_AND_TOGGLE        = Color.LIGHT_GRAY;
  /**
   * Mask for the central delivery page. getCentralDeliveryUrl replaces the {account_out_id}
   * placeholder with an account's out id. The field is static but not final, so it can be
   * reassigned.
   */
  public static String                        URL_MASK_CENTRAL_DELIVERY             = HttpClient.CENTRAL_DELIVERY_BASE_URL
      + "/delivery/{account_out_id}/central_delivery";
  /**
   * Key and values in app properties for legend visibility. readShowLegendFromConfigSettings
   * treats only the exact value "true" as showing; anything else, including a missing key, hides
   * the legend.
   */
  public static final String                  APP_PROPERTY_SHOW_LEGEND              = "show_legend";
  public static final String                  APP_PROPERTY_VALUE_SHOW_LEGEND_TRUE   = "true";
  public static final String                  APP_PROPERTY_VALUE_SHOW_LEGEND_FALSE  = "false";
  public static final Dimension               MINIMAL_DISPLAY_DIMENSION             = new Dimension(800, 600);
  /**
   * Key in app properties for the font zoom step. readFontZoomAndMakeItFitInterval accepts only 0
   * to 5.
   */
  public static final String                  APP_PROPERTY_FONT_ZOOM                = "font_zoom";

  /**
   * One pattern is shared by the two formatters so that a search string typed as day/month
   * hour:minute matches both Date order times and scheduledAt times.
   */
  public static final String                  DATE_TIME_FORMAT_DDMM_HHMM            = "dd/MM HH:mm";
  public static final DateTimeFormatter       DATE_TIME_FORMATTER_DDMM_HHMM         = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT_DDMM_HHMM);
  public static final DateFormat              SIMPLE_DATE_FORMAT_DDMM_HHMM          = new SimpleDateFormat(DATE_TIME_FORMAT_DDMM_HHMM);
  /**
   * Used in place of server settings when the account list is empty. initializeRestaurantInfo
   * falls back to it.
   */
  public static final ConfigSettings          CONFIG_SETTINGS_WHEN_NO_ACCOUNT_IS_REGISTERED
                                                                                    = new ConfigSettings(HttpClient.PAINEL_ADMIN_BASE_URL, false);
  /**
   * Set from outside through setConnect. While it is null, filter changes do not rebuild the order
   * list and no tray notification is updated.
   */
  private ObnoDor                  connect;
  /**
   * Chosen automatically only when exactly one account exists. showOrder replaces it with the
   * account of the order being opened, and sets it to null when that account is not found. It
   * drives the logo and the notification text.
   */
  private Account                             currentAccount;
  /**
   * 1-based page number. Each page shows ten orders of filteredList.
   */
  private int                                 currentPage                           = 1;
  /**
   * Order id that showSelectedOrder reopens. It is set from outside through setSelectedOrderId.
   */
  private int                                 selectedOrderId;
  /**
   * Holds the whole account list so refreshAccounts and the setters can swap it in one step while
   * readers call get(). It is null until the constructor sets it.
   */
  private AtomicReference<List<Account>>      accounts                              = new AtomicReference<>(null);
  /**
   * True whenever the account count is not one, including zero. It hides the logo and is passed to
   * rows and workers.
   */
  private boolean                             multiStore                            = false;
  private boolean                             integrated                            = false;
  /**
   * Map passed to Account.getFinanceiroMessage when store headers are built.
   */
  private HashMap<Integer, String>            accountsInadimplentes;
  /**
   * Master list of loaded orders. Filtering only copies from it. updateOrderStatusInFullOrderList
   * and updateLancadoInFullOrderList change its elements in place, and existeNovoAgendamento and
   * the tray notification read it.
   */
  public final List<Order>                    fullOrderListSortedByDateDesc         = new ArrayList<>();
  /**
   * Rebuilt from scratch by generateFilteredOrderList on every filter or page change. Its size
   * drives the pagination buttons.
   */
  private final List<Order>                   filteredList                          = new ArrayList<>();
  /**
   * Orders of the page now shown, at most ten. repaintCurrentPageOrderList creates one row per
   * entry.
   */
  private final List<Order>                   pageSubList                           = new ArrayList<>();
  /**
   * Executor that runs order-loading and order-detail workers off the event dispatch thread.
   * shutdownEverythingAndExit stops it.
   */
  private final ExecutorService               singleThreadPool                      = new LoggingSingleThreadExecutor();
  /**
   * Times per account out id, read by setMultistoreStatuses for the store headers.
   * Collections.synchronizedMap makes each single call lock the map.
   */
  private final Map<Integer, DeliveryAndCounterTimes>
                                                  mapAccountIdToDeliveryAndCounterTimes = Collections
                                                      .synchronizedMap(new HashMap<>());
  /**
   * Fixed at construction. It gates the scheduling button and its action, and is handed to
   * JPanelSearchAndFilter.
   */
  private final boolean                       isRecursoDeVerAgendamentosHabilitadoNoServidor;

  /**
   * Decides the central delivery button visibility and the admin panel base URL.
   * initializeRestaurantInfo replaces it with the settings fetched using the first account's
   * token.
   */
  private ConfigSettings                     startupConfigSettings;
  
  /**
   * Registry of components whose fonts follow the zoom level. Components must be removed from it
   * before their container is cleared, or the registry keeps references to rows that are gone.
   */
  private final ResizableComponents           resizableComponents                   = new ResizableComponents(0, 5);
  /**
   * State of the customer dialog. The accessors check that they run on the event dispatch thread,
   * so this field is only touched there.
   */
  private boolean                             isLoadingViewCustomerDialog           = false;
  private JDViewCustomer                      viewCustomerDialog                    = null;
  /**
   * Static, so the first-display flag is shared by every MainGUI in the process and is consumed
   * only once overall.
   */
  private static boolean                      isFirstTimeToDisplayOrdersPage        = true;

  /**
   * Tray and icon created in the constructor. minimizeToTray adds the icon and the restore
   * runnable removes it again.
   */
  private SystemTray                          tray                                  = null;
  private TrayIcon                            trayIcon                              = null;

  /**
   * Sleeper thread that restores the window after five minutes. All reads and writes of it happen
   * inside synchronized blocks on the lock below.
   */
  private Thread                              threadWhichRestoresFromTray           = null;
  private final Object                        instanceLockForThreadWhichRestoresFromTray
                                                                                    = new Object();

  /**
   * The StartingGUI last opened on restore. dispatchThreadWhichChecksBoletosEmAtraso reuses it
   * while it is visible.
   */
  private StartingGUI                             startingGui                       = null;

  /**
   * Fields read by initComponents (the accounts for the central delivery button, the scheduling
   * flag for the search panel, and startupConfigSettings) are assigned before it runs. A null
   * startupConfigSettings throws NullPointerException here.
   */
  public MainGUI(List<Account> accounts, HashMap<Integer, String> accountsInadimplentes,
      boolean isVerAgendamentosHabilitado,
      ConfigSettings startupConfigSettings) {
    this.accounts.set(accounts);
    this.isRecursoDeVerAgendamentosHabilitadoNoServidor = isVerAgendamentosHabilitado;
    this.startupConfigSettings = Objects.requireNonNull(startupConfigSettings);
    initComponents();

    // Hiding to the tray needs SystemTray. Without it, shutdownEverythingAndExit ends with
    // System.exit(0), so the constructor goes no further.
    if (false == SystemTray.isSupported()) {
      shutdownEverythingAndExit();
    }
        
    // Tray popup: the open item restores the window and the exit item shuts everything down.
    PopupMenu popupMenu = new PopupMenu();
    MenuItem itemOpen = new MenuItem(I18n.translate("trayBtnOpen"));
    itemOpen.addActionListener(e -> runRestoreFromTrayOnEventDispatchThread());
    popupMenu.add(itemOpen);

    MenuItem itemExit = new MenuItem(I18n.translate("trayBtnExit"));
    itemExit.addActionListener(e -> shutdownEverythingAndExit());
    popupMenu.add(itemExit);

    tray = SystemTray.getSystemTray();

    // The same classpath image serves as the tray icon here and as the frame icon further down.
    Image trayIconImage = Toolkit.getDefaultToolkit().createImage(getClass().getResource("/obnodor/images/connect_icone.png"));

    trayIcon = new TrayIcon(trayIconImage, I18n.translate("appName"), popupMenu);
    // Auto size scales the image to whatever size the tray slot has.
    trayIcon.setImageAutoSize(true);
    trayIcon.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Only a double (or higher) click restores. A single click has no effect here.
        if (e.getClickCount() >= 2) {
          runRestoreFromTrayOnEventDispatchThread();
        }
      }
    });

    // The window is never disposed by the close button. The listener below hides it into the tray
    // instead.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {
        minimizeToTray();
      }
    });

    // The main card is the first one added to the CardLayout and is shown first, so the orders
    // button starts highlighted to match.
    selectBtnPedidos();

    Image image = Toolkit.getDefaultToolkit()
        .createImage(getClass().getResource("/obnodor/images/connect_icone.png"));
    setIconImage(image);

    this.accountsInadimplentes = accountsInadimplentes;
    // The loading label and pagination stay hidden until there is something to load or more than
    // ten orders to page through.
    lblMessageLoading.setVisible(false);
    jPanelPagination.setVisible(false);
    if (this.accounts == null) {
      return;
    }
    //multiStore é verdadeiro sempre que não houver exatamente uma loja.
    this.multiStore = this.accounts.get().size() != 1;
    // With several stores or none, currentAccount stays null until showOrder picks the account of
    // an opened order.
    if (this.accounts.get().size() == 1) {
      this.currentAccount = this.accounts.get().get(0);
    }
    // With zero accounts, the network calls in initializeRestaurantInfo are skipped and the
    // loading label stays hidden. Otherwise it stays visible until refreshCurrentPage hides it.
    if (this.accounts.get().size() > 0) {
      this.lblMessageLoading.setVisible(true);
      this.initializeRestaurantInfo();
    }
  }

  /**
   * Replaces both references only. Headers, logo and orders are not rebuilt, so callers must
   * trigger a refresh themselves.
   */
  public void setAccountsAndAccountsInadimplentes(List<Account> accounts,
      HashMap<Integer, String> accountsInadimplentes) {
    this.accounts.set(accounts);
    this.accountsInadimplentes = accountsInadimplentes;
  }

  public void showJDialogLoginModal() {
    // May be null if the settings container does not hold exactly one JPanelSettings. The login
    // dialog receives it as is.
    JPanelSettings jPanelSettings = getJPanelSettings();

    new JDLogin(this, true, this, jPanelSettings).setVisible(true);
  }
  
  /**
   * Removing before adding keeps exactly one tray icon even if it was already there. If adding
   * fails, the AWTException is logged and setVisible(false) is not reached, so the window stays
   * visible instead of vanishing with no icon.
   */
  private void minimizeToTray() {
    checkRunningOnEdt();
    try {
      tray.remove(trayIcon);
      tray.add(trayIcon);
      setVisible(false);
    } catch (AWTException e) {
      Util.logger(getClass().getName(), "Unable to add to tray");
      Util.logger(getClass(), e);
    }
  }

  /**
   * Runs the restore at once when already on the event dispatch thread; otherwise posts it there,
   * because the runnable checks the thread and throws off it.
   */
  public void runRestoreFromTrayOnEventDispatchThread() {
    if (SwingUtilities.isEventDispatchThread()) {
      getRestoreFromTrayRunnable().run();
    } else {
      SwingUtilities.invokeLater(getRestoreFromTrayRunnable());
    }
  }

  /**
   * Removes the tray icon, shows the frame, lifts it out of the minimized state, then opens the
   * store check window.
   */
  private Runnable getRestoreFromTrayRunnable() {
    return () -> {
      checkRunningOnEdt();

      tray.remove(trayIcon);
      setVisible(true);
      setState(Frame.NORMAL);

      dispatchThreadWhichChecksBoletosEmAtraso();
    };
  }

  /**
   * A new StartingGUI, built from the current account list, is created only when none exists or
   * the previous one is hidden. Repeated restores therefore never stack two visible ones.
   */
  private void dispatchThreadWhichChecksBoletosEmAtraso() {
    if (startingGui == null || false == startingGui.isVisible()) {
      startingGui = new StartingGUI(accounts.get());
      startingGui.setVisible(true);
    } 
  }

  /**
   * Returns the settings panel only when the container holds exactly one component and that
   * component is a JPanelSettings; otherwise null. initComponents puts exactly one there.
   */
  private JPanelSettings getJPanelSettings() {
    return jPanelSettingsContainer.getComponentCount() == 1
        && jPanelSettingsContainer.getComponent(
            0) instanceof JPanelSettings
                ? (JPanelSettings) jPanelSettingsContainer.getComponent(0)
                : null;
  }

  private String getSystemName() {
    // Window title: the translated app name with the version suffix passed as its argument.
    return I18n.translate("appNameWithVersion", " - 4.4.35");
  }

  /**
   * Logo label and its frame show only for a single store. The logo is scaled to a height of 75
   * with a width kept in proportion.
   */
  private void initializeRestaurantInfo() {
    lblLogo.setVisible(false == this.multiStore);
    jPanelOutsideLogo.setVisible(false == this.multiStore);

    //Iniciando tela principal
    if (false == this.multiStore) {
      BufferedImage imgLogo = this.currentAccount.loadImgLogo();
      if (imgLogo != null) {
        int width = Util.getWidthImageProportion(75, imgLogo.getWidth(), imgLogo.getHeight()); // ajusta imagem em proporção, mantendo altura e ajustando largura
        lblLogo.setIcon(new ImageIcon(imgLogo.getScaledInstance(width, 75, Image.SCALE_AREA_AVERAGING)));
      }
    }
    // These steps make blocking HTTP calls on the calling thread, including during construction:
    // webhooks per account, then store headers, then server settings.
    loadWebhookInfoIntoAccounts();
    setMultistoreStatuses();

    // Server settings come from the first account's token only. With no accounts, the fixed
    // defaults are used.
    startupConfigSettings = accounts.get().size() > 0
        ? new HttpClient(accounts.get().get(0).getAccessToken()).getConfigSettings()
        : CONFIG_SETTINGS_WHEN_NO_ACCOUNT_IS_REGISTERED;
  }

  /**
   * For each account, a client with that account's token fetches webhooks. They are stored as a
   * new ArrayList so the Loggi webhook can be appended when that integration is enabled.
   */
  private void loadWebhookInfoIntoAccounts(){
    for(Account account : accounts.get()) {
      HttpClient httpClient = new HttpClient(account.getAccessToken());
      account.setOrderDeliverySchedulings(new ArrayList<>(httpClient.getWebhooks()));

      if (httpClient.hasLoggiIntegrationEnabled()) {
        account.addLoggiWebhookToOrderDeliverySchedulings();
      }
    }
  }

  public Account getAccount() {
    return this.currentAccount;
  }

  public List<Account> getAccounts() {
    return this.accounts.get();
  }

  /**
   * Re-reads the accounts from AccountDb and rebuilds everything that depends on them. A null
   * result leaves the rest as it was. Any exception is logged and swallowed, which can leave the
   * screen partly updated.
   */
  public void refreshAccounts() {
    try {
      this.accounts.set(new AccountDb().getAccounts());
      if (this.accounts.get() == null) {
        return;
      }
      if (this.accounts.get().size() == 1) {
        this.currentAccount = this.accounts.get().get(0);
      }
      this.multiStore = this.accounts.get().size() != 1;
      // Must run before the button visibility check below, because it replaces
      // startupConfigSettings with freshly fetched settings.
      this.initializeRestaurantInfo();

      jButtonCentralDelivery.setVisible(startupConfigSettings.isShowCentralDeliveryButton()
          && getDeliveryEnabledAccounts().size() > 0);

      // Filters are reset with scheduled-only off, then the current page is reloaded through a
      // background worker.
      this.clearFilters(false);
      this.reloadOrders(this.getCurrentPage());
      // A store added or edited is checked too, and StartingGUI starts the integration with it.
      this.dispatchThreadWhichChecksBoletosEmAtraso();
    } catch (Exception e) {
      Util.logger(this.getClass().getName(), e);
    }
  }

  /**
   * Called with the filtered order count. With 25 orders, the page label shows currentPage, next
   * is disabled only on page 3, and pagination appears because 25 is more than 10.
   */
  public void refreshCurrentPage(int totalOrders) {
    this.hideMessageLoading();
    // Row timers are stopped before the rows are removed so that detached rows do not keep
    // ticking.
    this.stopTimersInOrderList();
    this.repaintCurrentPageOrderList();
    lblPage.setText(String.valueOf(this.currentPage));
    this.btnNextPage.setEnabled(false == this.isAtLastPage(totalOrders));
    // Pagination appears once the count exceeds ten. Nothing in this method hides it again when
    // the count drops.
    if (totalOrders > 10) {
      if (false == this.jPanelPagination.isVisible()) {
        this.jPanelPagination.setVisible(true);
      }
    }
  }

  private void stopTimersInOrderList() {
    Component[] componentList = jPanelListaOrders.getComponents();
    for (Component component : componentList) {
      if (component instanceof JPanelOrderRow) {
        ((JPanelOrderRow) component).stopTimer();
      }
    }
  }

  /**
   * Rebuilds the list panel from pageSubList. An empty page gets a centered grey message in a
   * BorderLayout; otherwise rows are stacked vertically with a BoxLayout.
   */
  private void repaintCurrentPageOrderList() {
    // Old rows leave the zoom registry before removeAll, so the registry holds only live rows.
    getResizableComponents().removeAllFromResizableComponents(jPanelListaOrders);
    jPanelListaOrders.removeAll();
    if (this.pageSubList.isEmpty()) {
      jPanelListaOrders.setLayout(new BorderLayout());
      JLabel jLabelEmptyList = new JLabel(I18n.translate("noOrdersAvailable"));
      jLabelEmptyList.setHorizontalAlignment(SwingConstants.CENTER);
      jLabelEmptyList.setVerticalAlignment(SwingConstants.CENTER);
      jLabelEmptyList.setForeground(Color.GRAY);
      jPanelListaOrders.add(jLabelEmptyList, BorderLayout.CENTER);
    } else {
      jPanelListaOrders.setLayout(new BoxLayout(jPanelListaOrders,BoxLayout.Y_AXIS));
      for (Order order : this.pageSubList) {
        // Orders whose account is not in the current list get no row, so a page can show fewer
        // than ten rows.
        Account acc = Account.getAccountInAccounts(this.accounts.get(), order.getAccountId());
        if (acc == null) {
          continue;
        }
        // Each row gets the token of its own order's account, so actions from a row address the
        // right store.
        String token = acc.getAccessToken();
        JPanelOrderRow row = new JPanelOrderRow(order, this, multiStore, token);
        jPanelListaOrders.add(row);
      }
    }
    // Revalidating both the list and the card container makes the new rows lay out and paint at
    // once.
    jPanelListaOrders.revalidate();
    jPanelListaOrders.repaint();

    jPanelCardsContainers.revalidate();
  }

  public void hideMessageLoading() {
    this.lblMessageLoading.setVisible(false);
  }
  public void showMessageLoading() {
    this.lblMessageLoading.setVisible(true);
  }

  /**
   * Updates the footer sync text. A successful backend load shows the current time. A failed
   * attempt shows the current time together with the previous stamp, cut from the end of the
   * current footer text.
   */
  public void updateLastSyncLabel(boolean loadedFromBackend) {
    String currentFooter = jLabelScreenFooterUltimaSincronizacaoTextMessage.getText();

    String format = "dd/MM HH:mm:ss";
    String formattedNow = Util.formatDateToString(new Date(), format);
    // Takes the last 14 characters, the length of the pattern and of any time stamp it formats.
    // Math.max keeps the start at 0 when the footer is shorter, so the whole text is taken then.
    String lastBackendReloadDateTime = currentFooter.substring(Math.max(0, currentFooter.length() - format.length()));

    jLabelScreenFooterUltimaSincronizacaoTextMessage.setText(loadedFromBackend
      ? I18n.translate("lastUpdateWithDate", formattedNow)
      : I18n.translate("lastUpdateAttemptAndLastSuccess", formattedNow, lastBackendReloadDateTime));
  }

  /**
   * Fractional page count against the 1-based page. With 25 orders there are 2.5 pages: page 2
   * gives 2 >= 2.5 false and page 3 gives true. With 20 orders, page 2 is already the last.
   */
  private boolean isAtLastPage(int totalOrderCount) {
    double pages = ((double) totalOrderCount) / 10;
    return currentPage >= pages;
  }
  
  /**
   * Opens an order's details in the detail pane. The detail work runs on the executor, and the
   * row's loading indicator is switched on first.
   */
  public void showOrder(int orderId, int accountId, JPanelOrderRow jPanelOrderRow) {
    
    // Side effect: currentAccount becomes the order's account, or null when the account id is
    // unknown, in which case nothing is shown.
    this.currentAccount = Account.getAccountInAccounts(this.accounts.get(), accountId);
    if (currentAccount == null) {
      return;
    }
    
    if (jPanelOrderRow != null) {
      jPanelOrderRow.setVisibleLoadingOrderDetails(true);
    }
    
    OrderShowWorker worker = new OrderShowWorker(currentAccount, orderId, this.jPanelOrderShowContainer, this.multiStore, this, jPanelOrderRow);
    // The worker fills jPanelOrderShowContainer. The task that hides the row's loading indicator
    // is queued on the same executor right after it.
    scheduleOnSingleThread(worker);
    
    if (jPanelOrderRow != null) {
      scheduleOnSingleThread(() -> jPanelOrderRow.setVisibleLoadingOrderDetails(false));
    }
  }
  
  /**
   * Returns the live child array of the list panel, which holds the rows of the current page or
   * the empty-list label.
   */
  public Component[] getJPanelListOrders() {
    return this.jPanelListaOrders.getComponents();
  }
  
  /**
   * Rebuilds one JPanelHeaderStore per account with its open state, finance message and cached
   * delivery/counter times.
   */
  public void setMultistoreStatuses() {
    getResizableComponents().removeAllFromResizableComponents(jPanelAccounts2);
    
    jPanelAccounts2.removeAll();
    for(Account acc : this.accounts.get()) {
      try {
        // A RuntimeException while building one account's header is logged and that header is
        // skipped, so the other stores still appear.
        jPanelAccounts2.add(new JPanelHeaderStore(acc.isOpened(), acc, acc.getFinanceiroMessage(accountsInadimplentes), getDeliveryAndCounterTimes(acc.getOutId()), this));
      } catch (RuntimeException e) {
        Util.logger(getClass(), e);
      }
    }
    
    jPanelAccounts2.revalidate();
    jPanelAccounts2.repaint();
  }
  
  /**
   * The selected menu button gets a darker background and a 6-pixel orange left border; the other
   * button goes back to the menu colour with no border.
   */
  private void selectBtnPedidos() {
    try {
      btnPedidos.setBackground(new Color(60,60,60));
      btnPedidos.setBorder(BorderFactory.createMatteBorder(0, 6, 0, 0, new Color(254, 150, 3)));

      btnSettings.setBackground(new Color(74,74,74));
      btnSettings.setBorder(BorderFactory.createEmptyBorder());

    } catch (Exception e) {
      Util.logger(this.getClass().getName(), e);
    }
  }
  
  private void selectBtnSettings() {
    try {
      btnSettings.setBackground(new Color(60,60,60));
      btnSettings.setBorder(BorderFactory.createMatteBorder(0, 6, 0, 0, new Color(254, 150, 3)));

      btnPedidos.setBackground(new Color(74,74,74));
      btnPedidos.setBorder(BorderFactory.createEmptyBorder());

    } catch (Exception e) {
      Util.logger(this.getClass().getName(), e);
    }
  }
  
  /**
   * Text for notifications: the app name when no single account is current, one label for account
   * type 1, and another for every other type.
   */
  public String getTextNotification() {
    if (this.currentAccount == null) {
      return I18n.translate("appName");
    }
    return (this.currentAccount.getAccountType() == 1) 
        ? I18n.translate("abrafood")
        : I18n.translate("deliveryApp");
  }

  /**
   * The ObnoDor link. generateFilteredAndPageOrderListsAndDisplayPage uses it to update tray
   * notifications.
   */
  public void setConnect(ObnoDor connect) {
    this.connect = connect;
  }

  public ObnoDor getConnect() {
    return this.connect;
  }

  public int getCurrentPage() {
    return this.currentPage;
  }
  public int getSelectedOrderId() {
    return selectedOrderId;
  }

  public void setSelectedOrderId(int selectedOrderId) {
    this.selectedOrderId = selectedOrderId;
  }

  public boolean isIntegrated() {
    return integrated;
  }

  public void setIntegrated(boolean integrated) {
    this.integrated = integrated;
  }

  /**
   * Builds the whole widget tree. It reads startupConfigSettings, the accounts and the scheduling
   * flag, so those fields must be set first. It ends by applying the stored font zoom, registering
   * every component for zoom, and packing.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jPanelWholeScreenExceptFooter = new javax.swing.JPanel();
    menu = new javax.swing.JPanel();
    jButtonRefresh = new javax.swing.JButton();
    btnPedidos = new javax.swing.JButton();
    jButtonPainelAdm = new javax.swing.JButton();
    jButtonCentralDelivery = new javax.swing.JButton();
    btnSettings = new javax.swing.JButton();
    jPanelStores = new javax.swing.JPanel();
    jPanelOutsideLogo = new javax.swing.JPanel();
    lblLogo = new javax.swing.JLabel();
    jPanelAccounts = new javax.swing.JPanel();
    jScrollAccounts = new javax.swing.JScrollPane();
    jPanelAccounts2 = new javax.swing.JPanel();
    jPanelCardsContainers = new javax.swing.JPanel();
    jPanelListaOrders = new javax.swing.JPanel();
    // The scroll pane wraps the order list panel; its viewport is set again further down to the
    // same panel.
    jScrollPaneOrders = new JScrollPane(jPanelListaOrders);
    jPanelOrderShowContainer = new javax.swing.JPanel();
    lblMessageLoading = new javax.swing.JLabel();
    jPanelPagination = new JPanel();

    // The search panel gets the scheduling flag and this frame. Its four listeners are registered
    // below.
    jPanelSearchAndFilter = new JPanelSearchAndFilter(isRecursoDeVerAgendamentosHabilitadoNoServidor, this);
    btnPrevPage = new javax.swing.JButton();
    btnNextPage = new javax.swing.JButton();
    lblPage = new javax.swing.JLabel();
    jPanelSettingsContainer = new javax.swing.JPanel();
    jPanelScreenFooter = new javax.swing.JPanel();
    jLabelScreenFooterUltimaSincronizacaoTextMessage = new javax.swing.JLabel();
    lblFalhaConexao = new javax.swing.JLabel();
    jPanelLegenda = new JPanel();
    jPanelLegenda.setBorder(BorderFactory.createLineBorder(COLOR_LEGEND_BORDER_AND_TOGGLE, 2, true));
    jPanelContainerForLegendAndLegendToggle = new JPanel();
    // The toggle starts with the right chevron because the legend starts visible. It is switched
    // below when the stored property says hidden.
    jButtonLegendaToggle = new JButton(CHEVRON_RIGHT);
    // Preferred, minimum and maximum are all 20x33, so no layout can stretch or shrink the toggle.
    jButtonLegendaToggle.setPreferredSize(new Dimension(20, 33));
    jButtonLegendaToggle.setMinimumSize(new Dimension(20, 33));
    jButtonLegendaToggle.setMaximumSize(new Dimension(20, 33));
    jButtonLegendaToggle.setFocusable(false);
    jButtonLegendaToggle.setBackground(COLOR_LEGEND_BORDER_AND_TOGGLE);
    jButtonLegendaToggle.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        toggleLegenda();
      }
    });

    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

    setTitle(getSystemName());
    setExtendedState(MAXIMIZED_BOTH);
    setMinimumSize(MINIMAL_DISPLAY_DIMENSION);

    jPanelWholeScreenExceptFooter.setBackground(new java.awt.Color(254, 254, 254));

    menu.setBackground(new java.awt.Color(74, 74, 74));

    jButtonRefresh.setBackground(new java.awt.Color(74, 74, 74));
    // Each menu button follows the same recipe: menu background, 40x40 icon, 1-pixel empty border,
    // no focus ring, and a listener that forwards to its handler.
    jButtonRefresh.setIcon(ImageIconResizer.resize("/obnodor/images/15.png", MENU_ICON_WIDTH, MENU_ICON_HEIGHT));
    jButtonRefresh.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
    jButtonRefresh.setFocusPainted(false);
    jButtonRefresh.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonRefreshActionPerformed(evt);
      }
    });

    jButtonPainelAdm.setForeground(Color.LIGHT_GRAY);
    jButtonPainelAdm.setBackground(new java.awt.Color(74, 74, 74));
    jButtonPainelAdm.setIcon(ImageIconResizer.resize( "/obnodor/images/09.png", MENU_ICON_WIDTH, MENU_ICON_HEIGHT));
    jButtonPainelAdm.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
    jButtonPainelAdm.setText(I18n.translate("abbrAdminPannel"));
    jButtonPainelAdm.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButtonPainelAdm.setHorizontalTextPosition(SwingConstants.CENTER);
    jButtonPainelAdm.setFocusPainted(false);
    // ActionListener cannot throw checked exceptions, so IOException and URISyntaxException from
    // opening the browser are rethrown as RuntimeException.
    jButtonPainelAdm.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        try {
          jButtonPainelAdmActionPerformed(evt);
        } catch (IOException | URISyntaxException e) {
          throw new RuntimeException(e);
        }
      }
    });

    jButtonCentralDelivery.setForeground(Color.LIGHT_GRAY);
    jButtonCentralDelivery.setBackground(new java.awt.Color(74, 74, 74));
    jButtonCentralDelivery.setIcon(ImageIconResizer.resize(
      "/obnodor/images/04.png", MENU_ICON_WIDTH, MENU_ICON_HEIGHT));
    jButtonCentralDelivery.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
    jButtonCentralDelivery.setText(I18n.translate("abbrDeliveryCentral"));
    jButtonCentralDelivery.setVerticalTextPosition(SwingConstants.BOTTOM);
    jButtonCentralDelivery.setHorizontalTextPosition(SwingConstants.CENTER);
    jButtonCentralDelivery.setFocusPainted(false);
    jButtonCentralDelivery.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        try {
          jButtonCentralDeliveryActionPerformed(evt);
        } catch (IOException | URISyntaxException e) {
          throw new RuntimeException(e);
        }
      }
    });

    // Shown only when the server settings allow it and at least one account is not of type 1.
    // refreshAccounts re-evaluates this.
    jButtonCentralDelivery.setVisible(startupConfigSettings.isShowCentralDeliveryButton()
        && getDeliveryEnabledAccounts().size() > 0);

    btnPedidos.setBackground(new java.awt.Color(74, 74, 74));
    btnPedidos.setIcon(ImageIconResizer.resize("/obnodor/images/02.png", MENU_ICON_WIDTH, MENU_ICON_HEIGHT));
    btnPedidos.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    btnPedidos.setFocusPainted(false);
    btnPedidos.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnPedidosActionPerformed(evt);
      }
    });

    // Created here before its visibility is set. The full order list is still empty at this point,
    // so the button starts hidden until setAgendamentoButtonVisibility is called after orders
    // load.
    jButtonAgendamento = new JButton();
    jButtonAgendamento.setBackground(new java.awt.Color(74, 74, 74));
    jButtonAgendamento.setIcon(ImageIconResizer.resize(
            "/obnodor/images/calendar.png", MENU_ICON_WIDTH, MENU_ICON_HEIGHT));
    jButtonAgendamento.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
    jButtonAgendamento.setFocusPainted(false);
    jButtonAgendamento.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonAgendamentoActionPerformed(evt);
      }
    });
    setAgendamentoButtonVisibility();

    btnSettings.setBackground(new java.awt.Color(74, 74, 74));
    btnSettings.setIcon(ImageIconResizer.resize("/obnodor/images/13.png", MENU_ICON_WIDTH, MENU_ICON_HEIGHT));
    btnSettings.setToolTipText("");
    btnSettings.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    btnSettings.setFocusPainted(false);
    btnSettings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnSettingsActionPerformed(evt);
      }
    });

    // All menu buttons stretch to the menu width. Vertically the orders button comes first, then
    // the 79-pixel buttons, and a flexible gap pushes the settings button to the bottom.
    GroupLayout menuLayout = new GroupLayout(menu);
    menu.setLayout(menuLayout);
    menuLayout.setHorizontalGroup(
        menuLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(jButtonRefresh, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(jButtonPainelAdm, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(jButtonCentralDelivery, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(jButtonAgendamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(btnPedidos, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
        .addComponent(btnSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    menuLayout.setVerticalGroup(
        menuLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, menuLayout.createSequentialGroup()
            .addComponent(btnPedidos, GroupLayout.PREFERRED_SIZE,
                83, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, 0)
            .addComponent(jButtonRefresh, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
            .addComponent(jButtonPainelAdm, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
            .addComponent(jButtonCentralDelivery, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
            .addComponent(jButtonAgendamento, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(btnSettings, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)));

    // Fim da barra lateral vertical do menu de opções.
    
    // Painel que contém contas (lojas)
    // Onde fica a logo e lojinhas com status aberta e fechada
    jPanelStores.setBackground(new java.awt.Color(254, 254, 254));
    jPanelStores.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

    jPanelOutsideLogo.setBackground(new java.awt.Color(254, 254, 254));
    jPanelOutsideLogo.setMaximumSize(new java.awt.Dimension(85, 85));
    jPanelOutsideLogo.setMinimumSize(new java.awt.Dimension(85, 85));

    lblLogo.setHorizontalAlignment(SwingConstants.CENTER);
    lblLogo.setMaximumSize(new java.awt.Dimension(75, 75));
    lblLogo.setMinimumSize(new java.awt.Dimension(75, 75));

    GroupLayout jPanelOutsideLogoLayout = new GroupLayout(jPanelOutsideLogo);
    jPanelOutsideLogo.setLayout(jPanelOutsideLogoLayout);
    jPanelOutsideLogoLayout.setHorizontalGroup(
        jPanelOutsideLogoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(jPanelOutsideLogoLayout.createSequentialGroup()
            .addGap(10, 10, 10)
            .addComponent(lblLogo, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
            .addGap(10, 10, 10)));
    jPanelOutsideLogoLayout.setVerticalGroup(
        jPanelOutsideLogoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(jPanelOutsideLogoLayout.createSequentialGroup()
            .addGap(10, 10, 10)
            .addComponent(lblLogo, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
            .addGap(10, 10, 10)));

    // Conteúdo que contém as listas de lojas (accounts).
    jPanelAccounts.setBackground(new java.awt.Color(254, 254, 254));

    jScrollAccounts.setBackground(new java.awt.Color(254, 254, 254));
    jScrollAccounts.setBorder(null);
    jScrollAccounts.setWheelScrollingEnabled(true);

    // Store headers fill a grid four columns wide, with rows added as needed, inside a scroll pane
    // whose height is fixed at 86.
    jPanelAccounts2.setBackground(SystemColor.menu);
    jPanelAccounts2.setBorder(null);
    jPanelAccounts2.setLayout(new GridLayout(0, 4));
    jScrollAccounts.setViewportView(jPanelAccounts2);

    GroupLayout jPanelAccountsLayout = new GroupLayout(jPanelAccounts);
    jPanelAccounts.setLayout(jPanelAccountsLayout);
    jPanelAccountsLayout.setHorizontalGroup(
        jPanelAccountsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addComponent(jScrollAccounts));
    jPanelAccountsLayout.setVerticalGroup(
        jPanelAccountsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addComponent(jScrollAccounts, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE));

    // Cards are registered under the names "main" and "settings". The show calls in the button
    // handlers use those same names.
    jPanelCardsContainers.setLayout(new CardLayout());
    
    //Lista de pedidos
    jScrollPaneOrders.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    jScrollPaneOrders.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // Sets the scroll step to 16 pixels per wheel or arrow unit so the list moves at a usable
    // speed.
    jScrollPaneOrders.getVerticalScrollBar().setUnitIncrement(16);

    jPanelListaOrders.setBackground(new java.awt.Color(254, 254, 254));
    jPanelListaOrders.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jScrollPaneOrders.setViewportView(jPanelListaOrders);
    jPanelListaOrders.setLayout(new BoxLayout(jPanelListaOrders,BoxLayout.Y_AXIS));

    jPanelOrderShowContainer.setBackground(new java.awt.Color(254, 254, 254));
    jPanelOrderShowContainer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));


    lblMessageLoading.setIcon(ICON_LOADING);
    lblMessageLoading.setText(I18n.translate("loadingMsg") + "...");

    btnPrevPage.setFont(new java.awt.Font("Ubuntu", 0, 18));
    btnPrevPage.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obnodor/images/ic_prev.png")));
    btnPrevPage.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnPrevPageActionPerformed(evt);
      }
    });

    btnNextPage.setFont(new java.awt.Font("Ubuntu", 0, 18));
    btnNextPage.setIcon(new javax.swing.ImageIcon(getClass().getResource(
        "/obnodor/images/ic_next.png")));
    btnNextPage.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnNextPageActionPerformed(evt);
      }
    });

    lblPage.setHorizontalAlignment(SwingConstants.CENTER);
    lblPage.setText("1");

    // Main card: the west side holds search, the order list and pagination; the center holds order
    // details; the east holds the legend with its toggle.
    jPanelMain = new JPanel();
    jPanelCardsContainers.add(jPanelMain, "main");
    jPanelMain.setLayout(new BorderLayout(0, 0));

    jPanelLeftSide = new JPanel();
    jPanelMain.add(jPanelLeftSide, BorderLayout.WEST);
    jPanelLeftSide.setLayout(new BorderLayout(0, 0));

    jPanelLeftSide.add(jPanelSearchAndFilter, BorderLayout.NORTH);

    // Every filter listener, whether for status, text, store or the scheduled-only checkbox,
    // rebuilds the lists from page 1 and clears the detail pane.
    jPanelSearchAndFilter.addOrderStatusSelectionChangeListener(new JPanelSearchAndFilter.OrderStatusSelectionChangeListener() {
      @Override
      public void onSelectedOrderStatusChanged(Set<Integer> selection) {
        generateFilteredAndPageOrderListsAndDisplayPageAndRepaint();
      }
    });
    jPanelSearchAndFilter.addStringSearchListener(new JPanelSearchAndFilter.StringSearchListener() {
      @Override
      public void onStringSearch(String searchString) {
        generateFilteredAndPageOrderListsAndDisplayPageAndRepaint();
      }
    });
    jPanelSearchAndFilter.addStoreSelectionChangeListener(new JPanelSearchAndFilter.StoreSelectionChangeListener() {
      @Override
      public void onSelectedStoreChanged(String selection) {
        generateFilteredAndPageOrderListsAndDisplayPageAndRepaint();
      }
    });
    jPanelSearchAndFilter.addCheckboxVerAgendamentosListener(new JPanelSearchAndFilter.CheckboxVerAgendamentosListener() {
      @Override
      public void onCheckboxChanged(boolean selected) {
        generateFilteredAndPageOrderListsAndDisplayPageAndRepaint();
      }
    });

    jPanelLeftSide.add(jScrollPaneOrders, BorderLayout.CENTER);

    jPanelBottomLeft = new JPanel();
    jPanelLeftSide.add(jPanelBottomLeft, BorderLayout.SOUTH);
    // A one-column grid stacks the pagination controls above the loading label.
    jPanelBottomLeft.setLayout(new GridLayout(0, 1, 0, 0));

    jPanelBottomLeft.add(jPanelPagination);
    jPanelPagination.add(btnPrevPage);
    jPanelPagination.add(lblPage);
    jPanelPagination.add(btnNextPage);

    jPanelBottomLeft.add(lblMessageLoading);
    lblMessageLoading.setHorizontalAlignment(SwingConstants.CENTER);

    jPanelOrderShowContainer.setLayout(new BorderLayout(0, 0));
    jPanelMain.add(jPanelOrderShowContainer, BorderLayout.CENTER);
    jPanelMain.add(jPanelContainerForLegendAndLegendToggle, BorderLayout.EAST);
    jPanelContainerForLegendAndLegendToggle.setLayout(new BorderLayout(0, 0));
    jPanelContainerForLegendAndLegendToggle.add(jPanelLegenda, BorderLayout.WEST);
    jPanelContainerForLegendAndLegendToggle.add(jButtonLegendaToggle, BorderLayout.EAST);
    // Legend grid of three columns and fifteen rows. The trailing 0 and Double.MIN_VALUE entries
    // are GridBagLayout's closing slots. Status entries use rows 1 to 7.
    GridBagLayout gbl_jPanelLegenda = new GridBagLayout();
    gbl_jPanelLegenda.columnWidths = new int[]{51, 36, 73, 0};
    gbl_jPanelLegenda.rowHeights = new int[]{18, 44, 0, 44, 44, 33, 44, 44, 0, 44, 44, 0, 44, 44, 0, 0};
    gbl_jPanelLegenda.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
    gbl_jPanelLegenda.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
    jPanelLegenda.setLayout(gbl_jPanelLegenda);

    // Each legend entry puts a right-aligned icon in column 0 and its name in column 1, most names
    // spanning columns 1 and 2 and left-aligned. The icon tooltip repeats the name.
    lblIconNovoPedido = new JLabel();
    lblIconNovoPedido.setIcon(ImageIconResizer.resize("/obnodor/images/novo_pedido.png", LEGENDA_ICON_WIDTH, LEGENDA_ICON_HEIGHT));
    lblIconNovoPedido.setToolTipText(Order.NOVO_PEDIDO_NAME);
    GridBagConstraints gbcIconNovoPedido = new GridBagConstraints();
    gbcIconNovoPedido.anchor  = GridBagConstraints.EAST;
    gbcIconNovoPedido.insets = new Insets(0, 0, 5, 5);
    gbcIconNovoPedido.gridx = 0;
    gbcIconNovoPedido.gridy = 1;
    jPanelLegenda.add(lblIconNovoPedido, gbcIconNovoPedido);

    lblNovoPedido = new JLabel(Order.NOVO_PEDIDO_NAME);
    GridBagConstraints gbc_lblNovoPedido = new GridBagConstraints();
    gbc_lblNovoPedido.anchor = GridBagConstraints.WEST;
    gbc_lblNovoPedido.gridwidth = 2;
    gbc_lblNovoPedido.insets = new Insets(0, 0, 5, 0);
    gbc_lblNovoPedido.gridx = 1;
    gbc_lblNovoPedido.gridy = 1;
    jPanelLegenda.add(lblNovoPedido, gbc_lblNovoPedido);

    lblIconConfirmado = new JLabel();
    lblIconConfirmado.setIcon(ImageIconResizer.resize("/obnodor/images/confirmado.png", LEGENDA_ICON_WIDTH, LEGENDA_ICON_HEIGHT));
    lblIconConfirmado.setToolTipText(Order.CONFIRMADO_NAME);
    GridBagConstraints gbcIconConfirmado = new GridBagConstraints();
    gbcIconConfirmado.anchor  = GridBagConstraints.EAST;
    gbcIconConfirmado.insets = new Insets(0, 0, 5, 5);
    gbcIconConfirmado.gridx = 0;
    gbcIconConfirmado.gridy = 2;
    jPanelLegenda.add(lblIconConfirmado, gbcIconConfirmado);

    lblConfirmado = new JLabel(Order.CONFIRMADO_NAME);
    GridBagConstraints gbc_lblConfirmado = new GridBagConstraints();
    gbc_lblConfirmado.anchor = GridBagConstraints.WEST;
    gbc_lblConfirmado.gridwidth = 2;
    gbc_lblConfirmado.insets = new Insets(0, 0, 5, 0);
    gbc_lblConfirmado.gridx = 1;
    gbc_lblConfirmado.gridy = 2;
    jPanelLegenda.add(lblConfirmado, gbc_lblConfirmado);

    lblIconEnviado = new JLabel();
    lblIconEnviado.setIcon(ImageIconResizer.resize("/obnodor/images/enviado.png", LEGENDA_ICON_WIDTH, LEGENDA_ICON_HEIGHT));
    lblIconEnviado.setToolTipText(Order.ENVIADO_NAME);
    GridBagConstraints gbcIconEnviado = new GridBagConstraints();
    gbcIconEnviado.anchor  = GridBagConstraints.EAST;
    gbcIconEnviado.insets = new Insets(0, 0, 5, 5);
    gbcIconEnviado.gridx = 0;
    gbcIconEnviado.gridy = 3;
    jPanelLegenda.add(lblIconEnviado, gbcIconEnviado);

    lblEnviado = new JLabel(Order.ENVIADO_NAME);
    GridBagConstraints gbc_lblEnviado = new GridBagConstraints();
    gbc_lblEnviado.anchor = GridBagConstraints.WEST;
    gbc_lblEnviado.gridwidth = 2;
    gbc_lblEnviado.insets = new Insets(0, 0, 5, 0);
    gbc_lblEnviado.gridx = 1;
    gbc_lblEnviado.gridy = 3;
    jPanelLegenda.add(lblEnviado, gbc_lblEnviado);

    lblIconProntoBalcao = new JLabel();
    lblIconProntoBalcao.setIcon(ImageIconResizer.resize("/obnodor/images/pronto.png", LEGENDA_ICON_WIDTH, LEGENDA_ICON_HEIGHT));
    lblIconProntoBalcao.setToolTipText(Order.PRONTO_NAME);
    GridBagConstraints gbcIconProntoBalcao = new GridBagConstraints();
    gbcIconProntoBalcao.anchor  = GridBagConstraints.EAST;
    gbcIconProntoBalcao.insets = new Insets(0, 0, 5, 5);
    gbcIconProntoBalcao.gridx = 0;
    gbcIconProntoBalcao.gridy = 4;
    jPanelLegenda.add(lblIconProntoBalcao, gbcIconProntoBalcao);

    // The same ready status appears twice, once for takeout (row 4) and once for table orders (row
    // 5), each with its own icon.
    lblPronto = new JLabel(I18n.translate("orderTakeoutWithStatus", Order.PRONTO_NAME));
    GridBagConstraints gbc_lblPronto = new GridBagConstraints();
    gbc_lblPronto.anchor = GridBagConstraints.WEST;
    gbc_lblPronto.gridwidth = 2;
    gbc_lblPronto.insets = new Insets(0, 0, 5, 0);
    gbc_lblPronto.gridx = 1;
    gbc_lblPronto.gridy = 4;
    jPanelLegenda.add(lblPronto, gbc_lblPronto);

    lblIconProntoMesa = new JLabel();
    lblIconProntoMesa.setIcon(ImageIconResizer.resize("/obnodor/images/mesa.png", LEGENDA_ICON_WIDTH, LEGENDA_ICON_HEIGHT));
    lblIconProntoMesa.setToolTipText(Order.PRONTO_NAME);
    GridBagConstraints gbcIconProntoMesa = new GridBagConstraints();
    gbcIconProntoMesa.anchor  = GridBagConstraints.EAST;
    gbcIconProntoMesa.insets = new Insets(0, 0, 5, 5);
    gbcIconProntoMesa.gridx = 0;
    gbcIconProntoMesa.gridy = 5;
    jPanelLegenda.add(lblIconProntoMesa, gbcIconProntoMesa);

    lblProntoMesa = new JLabel(I18n.translate("orderTableWithStatus", Order.PRONTO_NAME));
    GridBagConstraints gbcLblProntoMesa = new GridBagConstraints();
    gbcLblProntoMesa.insets = new Insets(0, 0, 5, 5);
    gbcLblProntoMesa.gridx = 1;
    gbcLblProntoMesa.gridy = 5;
    jPanelLegenda.add(lblProntoMesa, gbcLblProntoMesa);

    lblIconEntregue = new JLabel();
    lblIconEntregue.setIcon(ImageIconResizer.resize("/obnodor/images/entregue.png", LEGENDA_ICON_WIDTH, LEGENDA_ICON_HEIGHT));
    lblIconEntregue.setToolTipText(Order.ENTREGUE_NAME);
    GridBagConstraints gbcIconEntregue = new GridBagConstraints();
    gbcIconEntregue.anchor  = GridBagConstraints.EAST;
    gbcIconEntregue.insets = new Insets(0, 0, 5, 5);
    gbcIconEntregue.gridx = 0;
    gbcIconEntregue.gridy = 6;
    jPanelLegenda.add(lblIconEntregue, gbcIconEntregue);

    lblEntregue = new JLabel(Order.ENTREGUE_NAME);
    GridBagConstraints gbc_lblEntregue = new GridBagConstraints();
    gbc_lblEntregue.anchor = GridBagConstraints.WEST;
    gbc_lblEntregue.gridwidth = 2;
    gbc_lblEntregue.insets = new Insets(0, 0, 5, 0);
    gbc_lblEntregue.gridx = 1;
    gbc_lblEntregue.gridy = 6;
    jPanelLegenda.add(lblEntregue, gbc_lblEntregue);

    lblIconCancelado = new JLabel();
    lblIconCancelado.setIcon(ImageIconResizer.resize("/obnodor/images/cancelado.png", LEGENDA_ICON_WIDTH, LEGENDA_ICON_HEIGHT));
    lblIconCancelado.setToolTipText(Order.CANCELADO_REST_NAME);
    GridBagConstraints gbcIconCancelado = new GridBagConstraints();
    gbcIconCancelado.anchor  = GridBagConstraints.EAST;
    gbcIconCancelado.insets = new Insets(0, 0, 5, 5);
    gbcIconCancelado.gridx = 0;
    gbcIconCancelado.gridy = 7;
    jPanelLegenda.add(lblIconCancelado, gbcIconCancelado);

    lblCancelado = new JLabel(Order.CANCELADO_REST_NAME);
    GridBagConstraints gbc_lblCancelado = new GridBagConstraints();
    gbc_lblCancelado.anchor = GridBagConstraints.WEST;
    gbc_lblCancelado.gridwidth = 2;
    gbc_lblCancelado.insets = new Insets(0, 0, 5, 0);
    gbc_lblCancelado.gridx = 1;
    gbc_lblCancelado.gridy = 7;
    jPanelLegenda.add(lblCancelado, gbc_lblCancelado);

    // A stored value other than "true" hides the legend at startup. A read failure counts as
    // showing.
    if (false == readShowLegendFromConfigSettings(AppProperties.getInstance())) {
      hideLegendAndChangeToggleButtonIcon();
    }

    jPanelSettingsContainer.setLayout(new BoxLayout(jPanelSettingsContainer,BoxLayout.Y_AXIS));
    jPanelCardsContainers.add(jPanelSettingsContainer, "settings");
    // The settings card is cleared and unregistered from zoom before exactly one fresh
    // JPanelSettings is added, which is what getJPanelSettings expects.
    getResizableComponents().removeAllFromResizableComponents(jPanelSettingsContainer);
    jPanelSettingsContainer.removeAll();
    jPanelSettingsContainer.add(new JPanelSettings(this));
    final JPanelSettings jPanelSettings = getJPanelSettings();
    
    if (jPanelSettings != null) {
      // Changing the retrieval interval returns to page 1, clears the filters while keeping the
      // current scheduled-only choice, and reloads orders.
      jPanelSettings.addOrderRetrievalIntervalListener(new JPanelSettings.HoursSelectionChangeListener() {
        @Override
        public void onSelectedHoursChanged(int hours) {
          currentPage = 1;
          clearFilters(isVerSomenteAgendamentos());
          reloadOrders(getCurrentPage());
        }
      });
    }

    jPanelWholeScreenExceptFooter.setLayout(new BorderLayout());

    jPanelWholeScreenExceptFooter.add(jPanelStores, BorderLayout.NORTH);

    jPanelWholeScreenExceptFooter.add(jPanelCardsContainers, BorderLayout.CENTER);

    jPanelStores.setLayout(new BoxLayout(jPanelStores, BoxLayout.X_AXIS));

    jPanelStores.add(jPanelOutsideLogo);
    jPanelStores.add(jPanelAccounts);

    menu.getAccessibleContext().setAccessibleName("Menu");
    menu.getAccessibleContext().setAccessibleDescription("");

    jPanelScreenFooter.setBackground(new java.awt.Color(254, 254, 254));

    jLabelScreenFooterUltimaSincronizacaoTextMessage.setFont(new Font("Ubuntu", 0, 12));
    jLabelScreenFooterUltimaSincronizacaoTextMessage.setText(I18n.translate("lastUpdate") + ": ");

    lblFalhaConexao.setFont(new Font("Ubuntu", 0, 12));

    GroupLayout jPanelScreenFooterLayout = new GroupLayout(jPanelScreenFooter);
    jPanelScreenFooter.setLayout(jPanelScreenFooterLayout);
    jPanelScreenFooterLayout.setHorizontalGroup(jPanelScreenFooterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
    .addGroup(jPanelScreenFooterLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jLabelScreenFooterUltimaSincronizacaoTextMessage)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(lblFalhaConexao)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    jPanelScreenFooterLayout.setVerticalGroup(jPanelScreenFooterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelScreenFooterLayout.createSequentialGroup()
        .addGap(3, 3, 3)
        .addGroup(jPanelScreenFooterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(jLabelScreenFooterUltimaSincronizacaoTextMessage)
            .addComponent(lblFalhaConexao))
        .addGap(5, 5, 5)));

    getContentPane().add(menu, BorderLayout.WEST);
    getContentPane().add(jPanelWholeScreenExceptFooter, BorderLayout.CENTER);
    getContentPane().add(jPanelScreenFooter, BorderLayout.SOUTH);

    // The zoom step is read before registration so that registered components are sized at the
    // stored step.
    int fontZoom = readFontZoomAndMakeItFitInterval();

    getResizableComponents().setCurrentZoom(fontZoom);
    // jPanelSettings is not null here, because exactly one JPanelSettings was just added to its
    // container.
    jPanelSettings.showZoom();
    
    // Registration runs after the whole tree is built, so every child, the legend and the settings
    // panel included, follows later zoom changes.
    getResizableComponents().addAllToResizableComponents(this);

    this.pack();
  }// </editor-fold>//GEN-END:initComponents
  
  /**
   * Reads the stored zoom step and keeps it within 0 to 5. "3" gives 3, while "7", "-1", a
   * non-number or a missing value (parseInt of null throws NumberFormatException) all give 0.
   */
  public int readFontZoomAndMakeItFitInterval() {
    int fontZoom;
    //Ler do app.properties e aplicar o ajuste de zoom
    try{
      fontZoom = Integer.parseInt(AppProperties.getInstance().read(APP_PROPERTY_FONT_ZOOM));

      if (fontZoom < 0 || fontZoom > 5) {
        fontZoom = 0;
      }

    } catch (NumberFormatException e) {
      fontZoom = 0;
    }
    return fontZoom;
  }

  /**
   * Flips the stored legend flag, then shows the legend with a right chevron or hides it with a
   * left chevron to match the new value, and mirrors it in the settings checkbox.
   */
  public void toggleLegenda() {
    boolean valueOfShowLegendAfterToggle = toggleShowLegendValueInConfigSettings();
    if (valueOfShowLegendAfterToggle) {
      jPanelLegenda.setVisible(true);
      jButtonLegendaToggle.setIcon(CHEVRON_RIGHT);
    } else {
      hideLegendAndChangeToggleButtonIcon();
    }
    // Para refletir alteração no valor do app.properties
    // apesar de ser uma redundância.
    getJPanelSettings().setCheckBoxShowLegend(valueOfShowLegendAfterToggle);
  }

  private void hideLegendAndChangeToggleButtonIcon() {
    jButtonLegendaToggle.setIcon(CHEVRON_LEFT);
    jPanelLegenda.setVisible(false);
  }

  /**
   * Reads the current flag, writes its opposite to app properties, and returns that opposite. If
   * the write throws, the exception propagates and nothing is returned.
   */
  private boolean toggleShowLegendValueInConfigSettings() {
    AppProperties appProperties = AppProperties.getInstance();
    boolean showLegend = readShowLegendFromConfigSettings(appProperties);
    try {
      appProperties.write(APP_PROPERTY_SHOW_LEGEND, 
          showLegend ? APP_PROPERTY_VALUE_SHOW_LEGEND_FALSE : APP_PROPERTY_VALUE_SHOW_LEGEND_TRUE);
      return showLegend = !showLegend;
    } finally {
      showLegend = !showLegend;
    }
  }

  /**
   * Only the exact value "true" means showing. An UncheckedIOException while reading counts as
   * showing.
   */
  public boolean readShowLegendFromConfigSettings(AppProperties appProperties) {
    try {
      return APP_PROPERTY_VALUE_SHOW_LEGEND_TRUE.equals(appProperties.read(APP_PROPERTY_SHOW_LEGEND));
    } catch (UncheckedIOException e) {
      return true;
    }
  }
  
  /**
   * Rebuilds the lists from page 1 only once connect is set. The detail pane is always cleared,
   * because the order it showed may no longer be in the filtered list.
   */
  private void generateFilteredAndPageOrderListsAndDisplayPageAndRepaint() {
    if (this.connect != null) {
      currentPage = 1;
      generateFilteredAndPageOrderListsAndDisplayPage(currentPage);
    }
    getResizableComponents().removeAllFromResizableComponents(jPanelOrderShowContainer);
    jPanelOrderShowContainer.removeAll();
    jPanelOrderShowContainer.revalidate();
    jPanelOrderShowContainer.repaint();
  }
  

  /**
   * Collects, in account order, every account that isDeliveryEnabledAccount accepts.
   */
  private List<Account> getDeliveryEnabledAccounts() {
    List<Account> deliveryEnabledAccounts = new ArrayList<>();
    for (Account account : getAccounts()) {
      if (isDeliveryEnabledAccount(account)) {
        deliveryEnabledAccounts.add(account);
      }
    }
    return deliveryEnabledAccounts;
  }

  /**
   * Any account type other than 1 counts as delivery-enabled.
   */
  private boolean isDeliveryEnabledAccount(Account account) {
    return account.getAccountType() != 1;
  }

  /**
   * Reloads the current page from the server through a background worker.
   */
  private void jButtonRefreshActionPerformed(java.awt.event.ActionEvent evt) {
    reloadOrders(this.getCurrentPage());
  }

  /**
   * One account opens its admin URL directly. Several accounts open a selector keyed by app name.
   * With none, nothing happens.
   */
  private void jButtonPainelAdmActionPerformed(java.awt.event.ActionEvent evt) throws IOException, URISyntaxException {
    if (getAccounts().size() == 1) {
      BrowserUtils.openInWebBrowser(getPainelAdmUrl(getAccounts().get(0)));
    } else if (getAccounts().size() > 1) {
      JDAccountSelector accountSelector = new JDAccountSelector(this, true, this, getMappingsForAccountToPainelAdmUrl());
      accountSelector.setVisible(true);
    }
  }

  /**
   * Has effect only when the server enables scheduling: it switches the search panel to scheduled
   * orders, then reloads the current page.
   */
  private void jButtonAgendamentoActionPerformed(java.awt.event.ActionEvent evt) {
    if (this.isRecursoDeVerAgendamentosHabilitadoNoServidor) {
      this.jPanelSearchAndFilter.setVerAgendamentos();
      this.reloadOrders(this.getCurrentPage());
    }
  }

  /**
   * LinkedHashMap keeps the accounts in list order. Two accounts with the same app name share one
   * entry, holding the later URL at the earlier position.
   */
  private Map<String, String> getMappingsForAccountToPainelAdmUrl() {
    Map<String, String> accountMappings = new LinkedHashMap<>();
    for (Account account : getAccounts()) {
      accountMappings.put(account.getAppName(), getPainelAdmUrl(account));
    }
    return accountMappings;
  }

  /**
   * Same mapping as for the admin panel, but only delivery-enabled accounts are included and the
   * value is the central delivery URL for each account's out id.
   */
  private Map<String, String> getAccountToCentralDeliveryUrlMappings() {
    Map<String, String> accountMappings = new LinkedHashMap<>();
    for (Account account : getAccounts()) {
      if (isDeliveryEnabledAccount(account)) {
        accountMappings.put(account.getAppName(), getCentralDeliveryUrl(account.getOutId()));
      }
    }
    return accountMappings;
  }

  /**
   * Delivery-enabled accounts use the base URL from the server settings; type-1 accounts use a
   * fixed address.
   */
  private String getPainelAdmUrl(Account account) {
    return isDeliveryEnabledAccount(account)
        ? startupConfigSettings.getPainelAdminBaseUrl()
        : "https://admin.food-partner.example/extranet";
  }

  /**
   * With exactly one delivery-enabled account its page opens directly; with more, a selector
   * dialog opens; with none, nothing happens.
   */
  private void jButtonCentralDeliveryActionPerformed(java.awt.event.ActionEvent evt) throws IOException, URISyntaxException {
    List<Account> deliveryEnabledAccounts = getDeliveryEnabledAccounts();
    if (deliveryEnabledAccounts.size() == 1) {
      BrowserUtils.openInWebBrowser(getCentralDeliveryUrl(deliveryEnabledAccounts.get(0).getOutId()));
    } else if (deliveryEnabledAccounts.size() > 1) {
      JDAccountSelector accountSelector = new JDAccountSelector(this, true, this, getAccountToCentralDeliveryUrlMappings());
      accountSelector.setVisible(true);
    }
  }

  /**
   * Fills the mask: out id 42 gives a path ending in /delivery/42/central_delivery.
   */
  private String getCentralDeliveryUrl(int accountOutId) {
    return URL_MASK_CENTRAL_DELIVERY.replace("{account_out_id}", String.valueOf(accountOutId));
  }

  private void btnPedidosActionPerformed(java.awt.event.ActionEvent evt) {
    selectBtnPedidos();

    CardLayout cardLayout = (CardLayout) jPanelCardsContainers.getLayout();
    cardLayout.show(jPanelCardsContainers, "main");
  }

  /**
   * Highlights the settings button and brings the settings card forward.
   */
  private void btnSettingsActionPerformed(java.awt.event.ActionEvent evt) {
    selectBtnSettings();

    moveSettingsScreenToForeground();
  }

  private void moveSettingsScreenToForeground() {
    CardLayout cardLayout = (CardLayout) jPanelCardsContainers.getLayout();
    cardLayout.show(jPanelCardsContainers, "settings");
  }

  
  
  /**
   * Highlights the orders button and shows the main card, as the orders button does.
   */
  private void moveMainScreenCardToForeground() {
    selectBtnPedidos();

    CardLayout cardLayout = (CardLayout) jPanelCardsContainers.getLayout();
    cardLayout.show(jPanelCardsContainers, "main");
  }

  /**
   * Below page 2 the click does nothing, so the page never drops under 1.
   */
  private void btnPrevPageActionPerformed(java.awt.event.ActionEvent evt) {
    if (currentPage > 1) {
      currentPage--;
      generateFilteredAndPageOrderListsAndDisplayPage(currentPage);
    }
  }

  /**
   * Increments without an upper check. refreshCurrentPage disables this button on the last page.
   */
  private void btnNextPageActionPerformed(java.awt.event.ActionEvent evt) {
    currentPage++;
    generateFilteredAndPageOrderListsAndDisplayPage(currentPage);
  }

  /**
   * Asks whether to quit, with "no" as the default button. Yes shuts everything down; any other
   * answer, including closing the dialog, minimizes the window.
   */
  private void formWindowClosing(java.awt.event.WindowEvent evt) {
    String[] objButtons = {I18n.translate("yes"), I18n.translate("no")};
    int result = JOptionPane.showOptionDialog(null,
        I18n.translate("quitMessageWarning") + "\n" + I18n.translate("quitMessageConfirmQuestion"),
        I18n.translate("appName"),JOptionPane.DEFAULT_OPTION, 
        JOptionPane.WARNING_MESSAGE, null, objButtons, objButtons[1]);
    if (result == JOptionPane.YES_OPTION) {
      shutdownEverythingAndExit();
    } else {
      this.setState(javax.swing.JFrame.ICONIFIED);
    }
  }

  /**
   * Stops the executor, HTTP client, sleeper thread and server socket, then always calls
   * System.exit(0) from the finally block, even if a step throws.
   */
  public void shutdownEverythingAndExit() {
    try {
      boolean threadPoolTerminated = false;
      try {
        singleThreadPool.shutdown();
        // Lets queued workers finish for up to 4 seconds. After that the process exits anyway.
        threadPoolTerminated = singleThreadPool.awaitTermination(4, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        // On interruption shutdown is requested again and shutdown continues without further
        // waiting.
        if (false == threadPoolTerminated) {
          singleThreadPool.shutdown();
        }
      }
      Unirest.shutDown();
      interruptThreadWhichSleepsAndThenRestoresFromTray();
      Main.shutdownServerSocket();
    } finally {
      System.exit(0);
    }
  }

  /**
   * Starts the sleeper only when none is tracked. The lock makes the check and the start one step,
   * so two callers cannot start two threads.
   */
  public void createThreadWhichSleepsAndThenRestoresFromTrayIfNotExists() {
    synchronized (instanceLockForThreadWhichRestoresFromTray) {
      if (threadWhichRestoresFromTray == null) {
        threadWhichRestoresFromTray = newThreadWhichRestoresFromTray();
        threadWhichRestoresFromTray.start();
      }
    }
  }

  private Thread newThreadWhichRestoresFromTray() {
    return new Thread() {
      @Override
      public void run() {
        try {
          // 5 minutes are 300,000 ms of sleep before the window is restored.
          int minutesToSleep = 5;

          Thread.sleep(minutesToSleep * 60 * 1000);
          runRestoreFromTrayOnEventDispatchThread();
        } catch (InterruptedException e) {
          // A referência à thread é limpa logo abaixo.
        } catch (Throwable e) {
          synchronized (instanceLockForThreadWhichRestoresFromTray) {
            if (threadWhichRestoresFromTray == this)
              threadWhichRestoresFromTray = null;
          }
          throw e;
        }
        // The reference is cleared when the thread ends, whether normally or by interrupt, so a
        // later call can start a new thread; a newer thread's reference is left alone.
        synchronized (instanceLockForThreadWhichRestoresFromTray) {
          if (threadWhichRestoresFromTray == this)
            threadWhichRestoresFromTray = null;
        }
      }
    };
  }

  /**
   * Interrupts the sleeper and drops the reference under the lock, so the next create call can
   * start a new one. The interrupted thread then finds the reference no longer pointing at itself
   * and leaves it alone.
   */
  public void interruptThreadWhichSleepsAndThenRestoresFromTray() {
    synchronized (instanceLockForThreadWhichRestoresFromTray) {
      if (threadWhichRestoresFromTray != null) {
        threadWhichRestoresFromTray.interrupt();
        threadWhichRestoresFromTray = null;
        System.out.println("Thread canceled and nullified.");
      }
    }
  }

  /**
   * These filter getters delegate to the search panel. A null value means that filter does not
   * restrict the list.
   */
  public Set<Integer> getSelectedOrderStatus() {
    return jPanelSearchAndFilter.getSelectedOrderStatus();
  }

  public String getSearchString() {
    return jPanelSearchAndFilter.getSearchString();
  }

  public String getSelectedStore() {
    return jPanelSearchAndFilter.getSelectedStore();
  }

  public Boolean isVerSomenteAgendamentos() { return jPanelSearchAndFilter.isVerSomenteAgendamento(); }

  /**
   * Sets the page first, then queues a worker that loads store status and orders for every account
   * at once. With no accounts or no tokens it returns before showing the loading label.
   */
  public void reloadOrders(int page) {
    this.currentPage = page;
    HttpClient httpClient = getHttpClientWithAllTokens();
    if (httpClient == null) {
      return;
    }
    LoadMultistoresStatusAndOrderListWorker orderLoadWorker
        = new LoadMultistoresStatusAndOrderListWorker(this, httpClient);
    this.showMessageLoading();
    scheduleOnSingleThread(orderLoadWorker);
  }

  private HttpClient getHttpClientWithAllTokens() {
    if (accounts.get() == null) {
      return null;
    }
    // All tokens travel in one comma-separated string, so a single client covers every store. A
    // null string means there is nothing to request.
    String tokens = Account.convertAccessTokenListToCommaSeparatedString(accounts.get());
    if (tokens == null) {
      return null;
    }
    return new HttpClient(tokens);
  }

  /**
   * Every background task of this window goes through this executor, including order loads and
   * order details.
   */
  public void scheduleOnSingleThread(Runnable runnable) {
    singleThreadPool.execute(runnable);
  }

  /**
   * Rebuilds filteredList and pageSubList, may pull the window forward for new orders, shows the
   * page if it is still the current one, and updates the tray notification from the full list.
   */
  public void generateFilteredAndPageOrderListsAndDisplayPage(int page) {
    generateFilteredOrderList(getSelectedOrderStatus(), getSearchString(), getSelectedStore(), 
        isVerSomenteAgendamentos(), getSelectedOrderRetrievalInterval());
    generatePagedSublistFromFilteredList(page);

    // The window is pulled forward when the full list holds a status-0 order and either this is
    // the first display or the clock is in a three-minute window. The first-display check comes
    // first and is consumed by its call; when it returns true, the clock is not checked.
    if ((isFirstTimeToDisplayOrdersPage()
        || roughlyThreeMinutesHavePassed())
        && Order.containsOrderWithStatus(fullOrderListSortedByDateDesc, 0)
        ) {
      bringOrderListToFront();
    }

    // A page number other than currentPage is filtered and sliced but not painted.
    displayPageIfSameAsCurrentPage(page);
    
    if (this.connect != null) {
      this.connect.enableOrDisableTrayNotificationForNewOrders(this.fullOrderListSortedByDateDesc);
    }
  }

  /**
   * Returns true exactly once per process and false afterwards, since the flag is static and
   * cleared on first read.
   */
  private boolean isFirstTimeToDisplayOrdersPage() {
    boolean wasFirstTime = isFirstTimeToDisplayOrdersPage;
    if (isFirstTimeToDisplayOrdersPage) {
      isFirstTimeToDisplayOrdersPage = false;
    }
    return wasFirstTime;
  }

  /**
   * Not a timer: true during the first 30 seconds of any minute divisible by 3. 10:03:15 gives
   * true, while 10:04:00 and 10:06:45 give false.
   */
  private boolean roughlyThreeMinutesHavePassed() {
    LocalDateTime now = LocalDateTime.now();
    return isCurrentMinuteMultipleOfThree(now) && areCurrentSecondsLessThanThirty(now);
  }

  private boolean isCurrentMinuteMultipleOfThree(LocalDateTime now) {
    return now.getMinute() % 3 == 0;
  }

  private boolean areCurrentSecondsLessThanThirty(LocalDateTime now) {
    return now.getSecond() < 30;
  }

  /**
   * Shows the main card, un-minimizes, raises the window and asks for focus.
   */
  private void bringOrderListToFront() {
    moveMainScreenCardToForeground();
    setState(JFrame.NORMAL);
    toFront();
    requestFocus();
  }

  private void displayPageIfSameAsCurrentPage(int page) {
    if (page == this.getCurrentPage()) {
      this.refreshCurrentPage(this.filteredList.size());
    }
  }
  
  /**
   * Copies the full list and removes every order that fails a filter. The text search compares in
   * upper case, so case does not matter; for the two date fields only the search string is
   * upper-cased.
   */
  private void generateFilteredOrderList(Set<Integer> orderStatuses, String searchString, String store,
      Boolean ver_somente_agendamentos, int selectedHours) {
    this.filteredList.clear();
    this.filteredList.addAll(this.fullOrderListSortedByDateDesc);
    Iterator<Order> it = this.filteredList.iterator();
    while(it.hasNext()) {
      Order order = it.next();
      // An order stays only if it is inside the time window and passes each non-null filter:
      // status set membership, exact account name, and text found in name, phone, order number,
      // order time or scheduled time.
      boolean condicaoParaManterPedidoNaListaDeFiltrados = isOrderWithinUserDefinedInterval(order, selectedHours)
          && (orderStatuses == null || orderStatuses.contains(order.getStatus()))
          && (store == null || store.equals(order.getAccountName()))
          && (searchString == null
                || order.getName().toUpperCase().contains(searchString.toUpperCase())
                || order.getPhone().toUpperCase().contains(searchString.toUpperCase())
                || String.valueOf(order.getOrderNumber()).toUpperCase().contains(searchString.toUpperCase())
                || SIMPLE_DATE_FORMAT_DDMM_HHMM.format(order.getDate()).contains(searchString.toUpperCase())
                || order.isScheduled() && order.getScheduledAt().format(DATE_TIME_FORMATTER_DDMM_HHMM).contains(searchString.toUpperCase()))
          && (ver_somente_agendamentos == null || (false == ver_somente_agendamentos) 
                || ver_somente_agendamentos && order.isScheduled());

      if (false == condicaoParaManterPedidoNaListaDeFiltrados) {
        it.remove();
      }
    }

    // In scheduled-only mode the list is reordered by scheduled time, ties broken by order time,
    // all reversed so the latest scheduled order comes first.
    if (ver_somente_agendamentos != null && ver_somente_agendamentos) {
      this.filteredList.sort(Comparator.comparing(Order::getScheduledAt).thenComparing(Order::getDate).reversed());
    }
  }

  /**
   * Scheduled orders are measured by their scheduled time and others by their creation time. An
   * order scheduled ahead of now therefore always passes.
   */
  private boolean isOrderWithinUserDefinedInterval(Order order, int selectedHours) {
    long nowInMillis = System.currentTimeMillis();
    long orderTimeToCompareInMillis = order.isScheduled()
        ? order.getScheduledAt().toEpochSecond() * 1000
        : order.getDate().getTime();

    // Cut-off is now minus the interval: 24 hours subtract 86,400,000 ms, so an order older than a
    // day is dropped.
    long limiterTimeInMillis = nowInMillis - selectedHours * 60 * 60 * 1000;
    return orderTimeToCompareInMillis >= limiterTimeInMillis;
  }
 
  /**
   * Ten orders per page. With 25 filtered orders, page 3 takes indexes 20 to 25, giving 5 orders,
   * and page 4 gives an empty slice. With ten or fewer, the whole list is used whatever the page.
   */
  public void generatePagedSublistFromFilteredList(int page) {
    this.pageSubList.clear();
    if (this.filteredList.size() > 10){
      this.pageSubList.addAll(this.filteredList.subList( 
      Math.min((page - 1) * 10,this.filteredList.size()),
      Math.min(page * 10, this.filteredList.size())));
    } else {
      this.pageSubList.addAll(this.filteredList);
    }
  }
  
  /**
   * Returns the live list, not a copy; the next filter pass rebuilds it in place.
   */
  public List<Order> getFilteredOrderList() {
    return this.filteredList;
  }
  
  /**
   * Every element equal to the given order takes its status. Only the status is copied, and the
   * elements stay in the list.
   */
  public void updateOrderStatusInFullOrderList(Order updatedOrder) {
    for(int i = 0; i < this.fullOrderListSortedByDateDesc.size(); i++) {
      if(this.fullOrderListSortedByDateDesc.get(i).equals(updatedOrder)) {
        this.fullOrderListSortedByDateDesc.get(i).setStatus(updatedOrder.getStatus());
      }
    }
  }

  /**
   * Same matching as the status update, copying only the lancado flag.
   */
  public void updateLancadoInFullOrderList(Order updatedOrder) {
    for(int i = 0; i < this.fullOrderListSortedByDateDesc.size(); i++) {
      if(this.fullOrderListSortedByDateDesc.get(i).equals(updatedOrder)) {
        this.fullOrderListSortedByDateDesc.get(i).setLancado(updatedOrder.isLancado());
      }
    }
  }

  /**
   * A null value throws NullPointerException. Keys are the out ids that setMultistoreStatuses
   * looks up.
   */
  public void addDeliveryAndCounterTimes(int accountOutId, DeliveryAndCounterTimes times) {
    mapAccountIdToDeliveryAndCounterTimes.put(accountOutId, Objects.requireNonNull(times));
  }

  public void clearDeliveryAndCounterTimes() {
    mapAccountIdToDeliveryAndCounterTimes.clear();
  }

  /**
   * Returns null when nothing is stored for that out id.
   */
  public DeliveryAndCounterTimes getDeliveryAndCounterTimes(int accountOutId) {
    return mapAccountIdToDeliveryAndCounterTimes.get(accountOutId);
  }
    
  /**
   * The search panel keeps the selected store when the set of stores changes.
   */
  public void setStoreSelectorItems(SortedSet<String> stores){
    jPanelSearchAndFilter.setStoreSelectorItemsPreservingCurrentlySelectedItem(stores);
  }
  
  /**
   * Clears the search panel filters. The argument sets the scheduled-only choice after clearing.
   */
  public void clearFilters(Boolean verAgendamentos){
    jPanelSearchAndFilter.clearFilters(verAgendamentos);
  }

  /**
   * Visible only when scheduling is enabled on the server and at least one scheduled order still
   * has status 0.
   */
  public void setAgendamentoButtonVisibility() {
    this.jButtonAgendamento.setVisible(this.isRecursoDeVerAgendamentosHabilitadoNoServidor && existeNovoAgendamento());
  }

  private boolean existeNovoAgendamento() {
    for (Order order : fullOrderListSortedByDateDesc) {
      if (order.isScheduled() && (order.getStatus().intValue() == 0)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Replaces the account list; null throws NullPointerException. Nothing is rebuilt here.
   */
  public void setAccounts(List<Account> accs) {
    this.accounts.set(Objects.requireNonNull(accs));
  }

  /**
   * Shows the connection-failure dialog and logs the throwable on the event dispatch thread. The
   * null checks run inside the runnable, so a null argument fails only when it runs.
   */
  public static void dispatchShowServerAccessFailureDialogAndPrintStackTrace(final Frame frame, final Throwable throwable) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        Objects.requireNonNull(frame);
        Objects.requireNonNull(throwable);
        JOptionPane.showMessageDialog(frame, I18n.translate("connectionFailedMessage"));
        Util.logger(getClass(), throwable);
      }
    };
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else {
      SwingUtilities.invokeLater(runnable);
    }
  }

  public ResizableComponents getResizableComponents() {
    return resizableComponents;
  }

  /**
   * Falls back to the default interval from JPanelSettings when the settings panel is absent.
   */
  public int getSelectedOrderRetrievalInterval() {
    JPanelSettings jPanelSettings = getJPanelSettings();
    return jPanelSettings != null ? jPanelSettings.getOrderRetrievalIntervalInHours() : JPanelSettings.DEFAULT_ORDER_RETRIEVAL_INTERVAL_IN_HOURS;
  }

  /**
   * These customer-dialog accessors all throw IllegalStateException off the event dispatch thread,
   * keeping the flag and the dialog reference on that thread only.
   */
  public void setLoadingViewCustomerDialog(boolean isLoading) {
    checkRunningOnEdt();

    this.isLoadingViewCustomerDialog = isLoading;
  }

  public void setViewCustomerDialog(JDViewCustomer viewCustomerDialog) {
    checkRunningOnEdt();

    this.viewCustomerDialog = Objects.requireNonNull(viewCustomerDialog);
  }

  /**
   * True while the dialog is loading or while a dialog is set and visible.
   */
  public boolean isLoadingOrShowingViewCustomerDialog() {
    checkRunningOnEdt();

    return isLoadingViewCustomerDialog()
        || (viewCustomerDialog != null && viewCustomerDialog.isVisible());
  }

  public boolean isLoadingViewCustomerDialog() {
    checkRunningOnEdt();

    return isLoadingViewCustomerDialog;
  }

  /**
   * Guard for methods that touch Swing state.
   */
  private void checkRunningOnEdt() {
    if (false == SwingUtilities.isEventDispatchThread()) {
      throw new IllegalStateException("Não está no EDT.");
    }
  }

  public boolean readAppPropertyKeepDeliveredStatus() {
    return getJPanelSettings().readAppPropertyKeepDeliveredStatus();
  }

  /**
   * Scans the full list for the selected id and reopens it with no row indicator. If several
   * orders match, the last one decides the account; if none match, nothing happens.
   */
  public void showSelectedOrder() {
    Integer accountId = null;
    for (Order order : fullOrderListSortedByDateDesc) {
      if (order.getId() == selectedOrderId) {
          accountId = order.getAccountId();
      }
    }
    if (accountId != null) {
        showOrder(selectedOrderId, accountId, null);
    }
  }

  /**
   * Writes the whole map to the same cache file that restoreCachedDeliveryAndCounterTimes reads.
   */
  public void cacheDeliveryAndCounterTimes() {
    LocalCacheUtils.writeObjectToFile(mapAccountIdToDeliveryAndCounterTimes, "delivery_and_counter_times.obj");
  }

  /**
   * The cached map replaces the current one only when the file read returns a map; otherwise the
   * current entries stay.
   */
  public void restoreCachedDeliveryAndCounterTimes() {
    Map<Integer, DeliveryAndCounterTimes> tempDeliveryAndCounterTimes =
        LocalCacheUtils.readObjectFromFile("delivery_and_counter_times.obj", Map.class);
    if (tempDeliveryAndCounterTimes != null) {
      mapAccountIdToDeliveryAndCounterTimes.clear();
      mapAccountIdToDeliveryAndCounterTimes.putAll(tempDeliveryAndCounterTimes);
    }
  }

  /**
   * Writes the full order list to the cache file named by LocalCacheUtils.PEDIDOS_OBJ_FILE_NAME.
   */
  public void cacheFullOrderList() {
    LocalCacheUtils.writeObjectToFile(fullOrderListSortedByDateDesc, LocalCacheUtils.PEDIDOS_OBJ_FILE_NAME);
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton               btnNextPage;
  private javax.swing.JButton               btnPedidos;
  private javax.swing.JButton               btnPrevPage;
  private javax.swing.JButton               btnSettings;
  private javax.swing.JButton               jButtonRefresh;
  private javax.swing.JButton               jButtonPainelAdm;
  private javax.swing.JButton               jButtonCentralDelivery;
  /**
   * Footer label whose text ends with a 14-character time stamp after each update;
   * updateLastSyncLabel reads that tail back.
   */
  private javax.swing.JLabel                jLabelScreenFooterUltimaSincronizacaoTextMessage;
  private javax.swing.JPanel                jPanelWholeScreenExceptFooter;
  private javax.swing.JPanel                jPanelOutsideLogo;
  private javax.swing.JPanel                jPanelStores;
  private javax.swing.JPanel                jPanelScreenFooter;
  private javax.swing.JPanel                jPanelAccounts;
  /**
   * Grid of store headers, rebuilt by setMultistoreStatuses.
   */
  private javax.swing.JPanel                jPanelAccounts2;
  /**
   * CardLayout host of the "main" and "settings" cards.
   */
  private javax.swing.JPanel                jPanelCardsContainers;
  private javax.swing.JPanel                jPanelListaOrders;
  private javax.swing.JPanel                jPanelOrderShowContainer;
  /**
   * Holds the previous/next buttons and the page label.
   */
  private javax.swing.JPanel                jPanelPagination;
  /**
   * Holds exactly one JPanelSettings, as set up by initComponents.
   */
  private javax.swing.JPanel                jPanelSettingsContainer;
  private JPanelSearchAndFilter             jPanelSearchAndFilter;
  private javax.swing.JScrollPane           jScrollAccounts;
  private javax.swing.JScrollPane           jScrollPaneOrders;
  private javax.swing.JLabel                lblFalhaConexao;
  private javax.swing.JLabel                lblMessageLoading;
  private javax.swing.JLabel                lblLogo;
  private javax.swing.JLabel                lblPage;
  private javax.swing.JPanel menu;
  private javax.swing.JPanel                jPanelMain;
  private javax.swing.JPanel                jPanelLeftSide;
  private javax.swing.JPanel                jPanelBottomLeft;
  private javax.swing.JLabel                lblNovoPedido;
  private javax.swing.JLabel                lblConfirmado;
  private javax.swing.JLabel                lblEnviado;
  private javax.swing.JLabel                lblPronto;
  private javax.swing.JLabel                lblEntregue;
  private javax.swing.JLabel                lblCancelado;
  private javax.swing.JPanel                jPanelLegenda;
  private javax.swing.JLabel                lblIconNovoPedido;
  private javax.swing.JLabel                lblIconConfirmado;
  private javax.swing.JLabel                lblIconProntoBalcao;
  private javax.swing.JLabel                lblIconEnviado;
  private javax.swing.JLabel                lblIconEntregue;
  private javax.swing.JLabel                lblIconCancelado;
  private JPanel                            jPanelContainerForLegendAndLegendToggle;
  private JButton                           jButtonLegendaToggle;
  private JButton                           jButtonAgendamento;

  private JLabel                            lblProntoMesa;
  private JLabel                            lblIconProntoMesa;
  // End of variables declaration//GEN-END:variables

}
