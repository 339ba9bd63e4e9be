/*
 * Runs a background refresh of the stores' accounts, delivery and counter times and the recent
 * order list, then updates the main window with what was loaded. The background step goes in a
 * fixed order: fetch accounts and per-store times, page through orders from the API into
 * mainGui.fullOrderListSortedByDateDesc (falling back to a local cache file), then notify,
 * auto-print and pass new orders to an integration. Four flags written during that step tell
 * done(), on the Swing thread, which parts of the window to refresh. done() also maps failures to
 * a dialog or a log entry and hides the loading message.
 */
package obnodor;

import com.google.gson.Gson;

import obnodor.db.PrintedOrderDb;
import obnodor.db.PrinterDb;
import obnodor.gui.MainGUI;
import obnodor.models.Account;
import obnodor.models.BoldLimiters;
import obnodor.models.CheffSolution;
import obnodor.models.DeliveryAndCounterTimes;
import obnodor.models.Linx;
import obnodor.models.Order;
import obnodor.models.PrintedOrder;
import obnodor.models.Printer;
import obnodor.util.I18n;
import obnodor.util.LocalCacheUtils;
import obnodor.util.Util;

import java.io.IOException;
import java.net.SocketException;
import java.util.List;
import java.util.Objects;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import kong.unirest.UnirestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMultistoresStatusAndOrderListWorker extends SwingWorker<Void, Void>
{
  private final MainGUI mainGui;
  private final HttpClient httpClientWithAllTokens;
  /**
   * Written in the background thread and read by done() after get() returns. A server flag and a
   * file flag can both end up true, and either one is enough for done() to refresh that part of
   * the window.
   */
  private boolean hasRetrievedStoresStatusesFromServer = false, hasLoadedStoresStatusesFromFile = false,
                  hasRetrievedOrderListFromServer = false, hasLoadedOrderListFromFile = false;
  /**
   * Caps the order paging loop at 40 requests; with the page size of 50 that is at most 2000
   * orders per refresh.
   */
  private static int EXCESSIVE_LOOP_COUNT = 40; 

  public LoadMultistoresStatusAndOrderListWorker(MainGUI mainGui,
                                                 HttpClient httpClientWithAllTokens) {
    // Both arguments are required; a null fails here with a NullPointerException before the worker
    // can be executed.
    this.mainGui = Objects.requireNonNull(mainGui);
    this.httpClientWithAllTokens = Objects.requireNonNull(httpClientWithAllTokens);
  }

  @Override
  protected Void doInBackground() throws Exception
  {
    // Accounts are replaced before the order steps because printing and the integrations look up
    // each order's account in mainGui.getAccounts(). Any exception skips the remaining steps and
    // reaches done() through get().
    this.loadMultistoresStatuses();
    this.loadBaseOrderListFromApi();
    processNewAndConfirmedOrdersFromBaseList();
    return null;
  }

  @Override
  protected void done() {
    // get() rethrows whatever doInBackground threw, wrapped in an ExecutionException, so the catch
    // blocks below can classify it. The finally block runs in every case, including the early
    // return on interruption.
    try
    {
      get();
    }
    catch(InterruptedException e) {
      Util.logger(getClass(), e);
      return;
    }
    catch(java.util.concurrent.ExecutionException e) {
      /*walk down to the root cause*/
      Throwable cause = e.getCause();
      int loopCount = 1;
      // Follows getCause() to the innermost exception, stopping after at most 99 steps so a cyclic
      // chain cannot loop forever. For example, an ExecutionException wrapping a RuntimeException
      // wrapping a JSONException ends on the JSONException.
      for(; cause.getCause() != null && loopCount++ < 100; cause = cause.getCause());

      boolean warnUserAboutException = true;
      StringBuilder messageBuilder = new StringBuilder();

      // Connection, DNS, timeout and no-response failures only print a stack trace and show no
      // dialog.
      if(cause instanceof SocketException || cause instanceof java.net.UnknownHostException
      || cause instanceof java.net.SocketTimeoutException
      || cause instanceof org.apache.http.conn.ConnectTimeoutException
      || cause instanceof org.apache.http.NoHttpResponseException) {/*network failures are not shown to the user*/
        warnUserAboutException = false;
        e.printStackTrace();
      }
      else if(cause instanceof org.json.JSONException
      && cause.getMessage()
        .contains("A JSONArray text must start with '[' at 1 [character 2 line 1]")) {
        /*only logged, not shown to the user*/
        warnUserAboutException = false;
        Util.logger(getClass(), e);
      }
      else if(cause instanceof javax.print.PrintException
      || cause instanceof java.awt.print.PrinterException) {
        Util.logger(getClass(), e);
        // Printing failures build a three-line hint about adding a generic text-only printer and
        // checking the printer configuration.
        messageBuilder.append(I18n.translate("messageFailedToAutoPrint")+"\n");
        messageBuilder.append(I18n.translate("messageLowercaseAddPrinterToWindowsWithValue", "Generic/Text-Only")+"\n");
        messageBuilder.append(I18n.translate("messageLowercasePrinterConfigNeemoConnect"));
      }
      else {
        Util.logger(getClass(), e);
        messageBuilder.append(I18n.translate("messageSomeErrorHappened")+"\n");
        messageBuilder.append(I18n.translate("messageLowercaseTryToCloseFromTray"));
      }
      
      if(warnUserAboutException) {
        // Each dialog that is shown ends with the root cause's toString(), after a blank line.
        messageBuilder.append("\n\n"+I18n.translate("messageErrorWithDetails",
          cause != null ? cause.toString() : "null cause"));
        JOptionPane.showMessageDialog(mainGui, messageBuilder.toString());
      }
    }
    finally {
      // Statuses are applied before the order list, so the store filter is rebuilt from the
      // accounts set in the background step.
      if(true == hasRetrievedStoresStatusesFromServer || true == hasLoadedStoresStatusesFromFile)
      {
        mainGui.setMultistoreStatuses();
        buildFilterByStoreName();
      }
      if(true == hasRetrievedOrderListFromServer || true == hasLoadedOrderListFromFile)
      {
        // Runs only after the list was replaced from the server or the cache. The current page
        // number is kept, so the user stays on the same page of the refreshed, filtered list.
        Main.deleteUnnecessaryCachedOrders(mainGui.fullOrderListSortedByDateDesc);
        final int currentPage = mainGui.getCurrentPage();
        mainGui.generateFilteredAndPageOrderListsAndDisplayPage(currentPage);

        mainGui.setAgendamentoButtonVisibility();
        // Passes true only for a live server sync and false when only the cache was loaded.
        mainGui.updateLastSyncLabel(hasRetrievedOrderListFromServer);

        if(true == hasLoadedOrderListFromFile)
          System.out.println(new java.util.Date()+": Mostrando cache local da lista de pedidos.");
      }
      // Hidden after failures too, since this sits in the finally block.
      mainGui.hideMessageLoading();
    }
  }

  private void loadMultistoresStatuses() throws kong.unirest.UnirestException, JSONException, IOException
  {
    // Only a non-empty list replaces the accounts, and schedulings are carried over from the old
    // accounts before the swap.
    List<Account> newAccs = httpClientWithAllTokens.lastUpdateOnlineMultiStores();

    if(newAccs != null && !newAccs.isEmpty())
    {
      List<Account> oldAccs = mainGui.getAccounts();

      copyAndRegenerateOrderDeliverySchedulings(oldAccs, newAccs);

      mainGui.setAccounts(newAccs);
      // Times are cleared once here and then refilled per account in the loop. Each account uses
      // its own token rather than the all-tokens client.
      mainGui.clearDeliveryAndCounterTimes();

      for(Account acc : newAccs)
      {
        HttpClient httpClient = new HttpClient(acc.getAccessToken());
        try
        {
          JSONObject json = httpClient.getDeliveryAndCounterTimes();
          // Keys missing from the response default to 0.
          DeliveryAndCounterTimes times = new DeliveryAndCounterTimes(
            json.optInt("delivery_time",     0),
            json.optInt("end_delivery_time", 0),
            json.optInt("min_time_balcao",   0),//btw, 'pickup times'
            json.optInt("max_time_balcao",   0));
          mainGui.addDeliveryAndCounterTimes(acc.getOutId(), times);
          hasRetrievedStoresStatusesFromServer = true;
          /*persist locally*/
          mainGui.cacheDeliveryAndCounterTimes();
        }
        catch(java.lang.RuntimeException e) {
          Util.logger(getClass(), e);
        }
        finally /*try to pull cached*/
        {
          // This finally block also runs after a success, so every account iteration restores the
          // cached times and sets the file flag, whatever the server returned.
          mainGui.restoreCachedDeliveryAndCounterTimes();
          hasLoadedStoresStatusesFromFile = true;
        }
      }
    }
    else
    {/*the account list came back null or empty: keep the local accounts, with unknown open status*/
      mainGui.getAccounts().forEach(acc -> acc.setOpened(null));
    }
  }
  /**
   * Matches old and new accounts by access token and copies the old scheduling list onto the
   * matching new account; a new account with a null token keeps its own list. The per-account add
   * step runs only after all copies are done, so its not-already-added check sees the copied list.
   */
  private void copyAndRegenerateOrderDeliverySchedulings(List<Account> oldAccs, List<Account> newAccs)
  {
    for(Account newAccount : newAccs)
    {
      for(Account oldAccount : oldAccs)
      {
        if(newAccount.getAccessToken() != null
        && newAccount.getAccessToken().equals(oldAccount.getAccessToken()))
          newAccount.setOrderDeliverySchedulings(oldAccount.getOrderDeliverySchedulings());
      }
    }
    for(Account newAccount : newAccs) {
      newAccount.addUberDirectOrderDeliverySchedulingIfEnabledAndNotAdded();
    }
  }
  private void loadBaseOrderListFromApi()
  {
    java.util.Calendar c = java.util.Calendar.getInstance();
    // Goes back the selected number of hours. For example, 24 at 14:00 gives 14:00 of the previous
    // day as the createdAt lower bound.
    c.add(java.util.Calendar.HOUR, -mainGui.getSelectedOrderRetrievalInterval());
    java.util.Date date = c.getTime();
    
    String createdAt = Util.formatDateToString(date, "yyyy-MM-dd HH:mm:ss");
    int fullOrderCount = 0;
    int pageToLoad = 1;
    // Page size. Pages are requested from 1 upward, newest first, until an empty page arrives or
    // the cap is reached.
    int limit = 50;
    List<Order> newOrderList = new java.util.ArrayList<Order>();
    int loopCount = 1;
    do
    {
      JSONObject orderObj = null;
      try
      {
        orderObj = httpClientWithAllTokens.getOrders(createdAt,
          limit, pageToLoad, null, "date desc");
      }
      catch(java.lang.RuntimeException e) {
        e.printStackTrace();
      }
      finally
      {
        // A RuntimeException from getOrders leaves orderObj null. Even on a later page, this
        // discards the pages gathered so far and uses the cache instead.
        if(orderObj == null)/*fall back to the locally cached list*/
        {
          List<Order> tempOrderList = LocalCacheUtils.readObjectFromFile(LocalCacheUtils.PEDIDOS_OBJ_FILE_NAME, List.class);
          // With no cache file, the pages gathered so far are dropped and neither flag is set, so
          // the list shown stays as it was.
          if(tempOrderList == null)
            return;
          mainGui.fullOrderListSortedByDateDesc.clear();
          mainGui.fullOrderListSortedByDateDesc.addAll(tempOrderList);
          hasLoadedOrderListFromFile = true;
          return;
        }
      }
      /*carregar a lista depois das respostas*/
      List<Order> listOrders;
      // A body without code 200 parses as an empty list, which ends the loop like a last page.
      // JSON or Gson errors propagate as a RuntimeException to done().
      if((listOrders = getOrdersFromAPIResult(orderObj)) == null)
        return;
      if(listOrders.isEmpty())
        break;//foi tudo carregado
      newOrderList.addAll(listOrders);
      // Each non-empty page overwrites the total, so the value compared below comes from the last
      // page that had orders.
      fullOrderCount = getTotalOrdersFromAPIResult(orderObj);
      pageToLoad++;
    }
    while(loopCount++ < EXCESSIVE_LOOP_COUNT);
    // Reached when the loop ran to its cap (loopCount 41) or when the 40th request returned an
    // empty page. Either way, the orders loaded so far are still kept.
    if(loopCount >= EXCESSIVE_LOOP_COUNT)
      System.out.println(I18n.translate("messageOrderListLoop", loopCount));
    // A mismatch between the server's total and the orders gathered is only printed. For example,
    // a total of 2100 with the 40-page cap leaves 2000 orders.
    if(fullOrderCount != newOrderList.size())
      System.out.println(I18n.translate("messageIncompatibleSizes",
        fullOrderCount, newOrderList.size()));

    mainGui.fullOrderListSortedByDateDesc.clear();
    mainGui.fullOrderListSortedByDateDesc.addAll(newOrderList);
    // The cache written here is what the null-response branch reads back on a later refresh.
    LocalCacheUtils.writeObjectToFile(mainGui.fullOrderListSortedByDateDesc, LocalCacheUtils.PEDIDOS_OBJ_FILE_NAME);
    
    hasRetrievedOrderListFromServer = true;
  }
  private void buildFilterByStoreName()
  {
    // TreeSet sorts the names and drops duplicates, so two accounts with the same app name give
    // one selector item.
    java.util.SortedSet<String> stores = new java.util.TreeSet<String>();
    for(Account acc : mainGui.getAccounts()) {
      stores.add(acc.getAppName());
    }
    mainGui.setStoreSelectorItems(stores);
  }
  private void processNewAndConfirmedOrdersFromBaseList() throws UnirestException, JSONException
  {
    /*new orders, for tray notifications and integrations*/
    mainGui.getConnect().enableOrDisableTrayNotificationForNewOrders(mainGui.fullOrderListSortedByDateDesc);
    // Called on every refresh, so the restore-from-tray thread is kept only while some order has
    // status 0.
    this.createOrCancelThreadWhichSleepsAndThenRestoresFromTray();
    
    printNewAndConfirmedOrders(mainGui.fullOrderListSortedByDateDesc);
    
    // At most one integration runs, and the Cheff check wins when both are configured.
    if(Account.hasCheffIntegration()) {
      cheffSolutionsNewOrders(mainGui.fullOrderListSortedByDateDesc);
    }
    else if(Account.hasLinxIntegration()) {
      linxDegustNewOrders(mainGui.fullOrderListSortedByDateDesc);
    }
  }
  private void createOrCancelThreadWhichSleepsAndThenRestoresFromTray() {
    if(hasNewOrder())
      mainGui.createThreadWhichSleepsAndThenRestoresFromTrayIfNotExists();
    else mainGui.interruptThreadWhichSleepsAndThenRestoresFromTray();
  }
  private boolean hasNewOrder() {
    final List<Order> list = mainGui.fullOrderListSortedByDateDesc;
    if(list == null) return false;
    for(Order order : list) {
      // Status 0 counts as a new order here and in both integration paths.
      if(order.getStatus() == 0)
        return true;
    }
    return false;
  }
  private List<Order> getOrdersFromAPIResult(JSONObject orderObj)
  {
    try {
      List<Order> listOrder = new java.util.ArrayList<Order>();
      // Orders are read only when code is present and equals 200; otherwise the empty list is
      // returned.
      if(orderObj.has("code")
      && orderObj.getInt("code") == 200)
      {
        final JSONArray jsOrders = orderObj.getJSONArray("Orders");  
        final Gson gson = new Gson();
        for(int i=0; i<jsOrders.length(); i++)
        {  
          JSONObject rec = jsOrders.getJSONObject(i);
          Order order = gson.fromJson(rec.toString(), Order.class);
          listOrder.add(order);
        }
      }
      return listOrder;
    }
    catch(org.json.JSONException|com.google.gson.JsonSyntaxException e) {
      throw new RuntimeException(e);
    }
  }
  /*returns 10 when the response has no paging total*/
  private int getTotalOrdersFromAPIResult(JSONObject orderObj)
  {
    int totalOrders = 10;
    try {
      if(orderObj.has("paging"))
      {
        JSONObject pagingObj = (JSONObject)orderObj.get("paging");
        if(pagingObj.has("total")) {
          totalOrders = pagingObj.getInt("total");
        }
      }
      return totalOrders;
    } catch(org.json.JSONException e) {
      throw new RuntimeException(e);
    }
  }
  private void printNewAndConfirmedOrders(List<Order> orders)
  throws kong.unirest.UnirestException, JSONException
  {
    // Only orders with status 0 or 1 are printed, so the printer database is not opened when the
    // list has neither.
    if(!Order.containsOrderWithStatus(orders, 0)
    && !Order.containsOrderWithStatus(orders, 1))
      return;
    final PrinterDb printerDb = new PrinterDb();
    List<Printer> printers = printerDb.getAvailablePrinters();
    if(printers == null || printers.isEmpty())
      return;
    
    Order mOrder;
    PrintedOrderDb pod = new PrintedOrderDb();
    for(Order order : orders)
    {
      if(order.getStatus() != 0
      && order.getStatus() != 1)
        continue;
      // An order is skipped if the list marks it printed or its id is already recorded locally, so
      // later refreshes do not print it again.
      if(order.isPrinted() == true)
        continue;
      if(pod.isOrderPrinted(order.getId()))
        continue;
      
      Account account = Account.getAccountInAccounts(mainGui.getAccounts(),order.getAccountId());
      if(account == null)
        continue;
      
      mOrder = null;
      for(Printer printer : printers)
      {
        // Only auto-print printers that the platform's print services can find are used.
        if(printer.isAutoPrinter() == false)
          continue;
        javax.print.PrintService printService = Printer.findPrintServiceByName(printer.getName());
        if(printService == null) //found printers in settings but not in java os
          continue;
        {
          // The full order is fetched once, on the first usable printer, and reused for the rest.
          // If the fetch returns null, the next printer tries again.
          if(mOrder == null)
          {
            final HttpClient httpClient = new HttpClient(account.getAccessToken());
            mOrder = httpClient.getOrder(order.getId());/*this step need a valid session token*/
            if(mOrder == null)
              continue;
            else
            {
              mOrder.setAccountType(account.getAccountType());
              mOrder.setAccountName(account.getAppName());
              mOrder.setStoreContactInfo(httpClient.getRestaurantContactInfo());
            }
          }
          String textToPrint = printer.getOrderTextToPrint(mOrder);
          boolean printed = printer.print(printService, textToPrint, mOrder, BoldLimiters.newInstance());
          if(printed == false)
            continue;
          else
          {
            System.out.println(I18n.translate("messageAutomaticPrinted"));
            // Recorded after a successful print, so later refreshes skip this order.
            pod.insert(new PrintedOrder(order.getId()));
          }
        }
      }
    }
  }
  /**
   * Hands each status-0 order of a configured account whose id has no file yet to CheffSolution,
   * after fetching its full details with that account's token.
   */
  private void cheffSolutionsNewOrders(List<Order> orders)
  throws kong.unirest.UnirestException, JSONException {
    for(Order order : orders) {
      if(order.getStatus() != 0)
        continue;
      if(CheffSolution.fileExists(String.valueOf(order.getId())))
        continue;
      
      // Orders belonging to accounts that are no longer configured are not sent.
      Account account = Account.getAccountInAccounts(
        mainGui.getAccounts(), order.getAccountId());
      if(account == null)
        continue;
      HttpClient httpClient = new HttpClient(account.getAccessToken());
      
      final Order mOrder = httpClient.getOrder(order.getId());
      new CheffSolution(mOrder).insertNewOrder();
    }
  }
  /**
   * Uses the same selection as the Cheff path: status-0 orders with no file for their id and with
   * a configured account. The account's token is used both to fetch the full order and in the
   * integration's insertNewOrder.
   */
  private void linxDegustNewOrders(List<Order> orders)
  throws kong.unirest.UnirestException, JSONException {
    for(Order order : orders) {
      if(order.getStatus() != 0)
        continue;
      if(Linx.fileExists(String.valueOf(order.getId())))
        continue;
      
      Account account = Account.getAccountInAccounts(
        mainGui.getAccounts(), order.getAccountId());
      if(account == null)
        continue;
      String accessToken = account.getAccessToken();
      HttpClient httpClient = new HttpClient(accessToken);
      
      final Order mOrder = httpClient.getOrder(order.getId());
      (new Linx()).insertNewOrder(mOrder, accessToken);
    }
  }
}
