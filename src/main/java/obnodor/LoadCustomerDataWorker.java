/*
 * doInBackground runs three HttpClient calls one after another on a worker thread and keeps each
 * answer in a field, while done() runs on the event thread and reads those fields only after get()
 * returns without error. A failed call ends the background step, skips the calls after it and
 * reaches done() as ExecutionException, so no dialog with partial data is shown.
 */
package obnodor;

import obnodor.gui.JDViewCustomer;
import obnodor.gui.JPanelOrderRow;
import obnodor.gui.MainGUI;
import obnodor.models.CustomerAddress;
import obnodor.models.CustomerInfo;
import obnodor.models.CustomerOrderResponse;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Loads a customer's data, addresses and first page of orders in the background, then opens the
 * customer dialog. Whatever happens, done() clears the row's loading state, so the view button
 * works again.
 */
public class LoadCustomerDataWorker extends SwingWorker<Void, Void> {

   private final MainGUI mainGui;
   private final HttpClient httpClient;
   private final int clientId;
   private final Integer orderNumber;
   private final int limit;
   private final int page;
   private final JPanelOrderRow jPanelOrderRow;
   private CustomerInfo customerInfo = null;
   private List<CustomerAddress> customerAddresses = null;
   private CustomerOrderResponse customerOrderResponse = null;

   public LoadCustomerDataWorker(MainGUI mainGui, HttpClient httpClient, int clientId, Integer orderNumber, int limit, int page, JPanelOrderRow jPanelOrderRow) {
      this.mainGui = Objects.requireNonNull(mainGui);
      this.httpClient = Objects.requireNonNull(httpClient);
      this.clientId = clientId;
      this.orderNumber = orderNumber;
      this.limit = limit;
      this.page = page;
      this.jPanelOrderRow = Objects.requireNonNull(jPanelOrderRow);
   }

   @Override
   protected Void doInBackground() throws Exception {
      // getCustomerInfo either returns a new object or throws, so the next line can call into it
      // without a null check.
      customerInfo = httpClient.getCustomerInfo(clientId);
      if (orderNumber != null) {
         customerInfo.setOrderNumber(orderNumber);
      }
      customerAddresses = httpClient.getCustomerAddresses(clientId);
      // Sorted with the dialog's own constants, so this first page matches the later pages
      // LoadCustomerOrdersWorker fetches.
      customerOrderResponse = httpClient.getCustomerOrders(clientId, limit, page,
            JDViewCustomer.CUSTOMER_ORDERS_SORT_BY, JDViewCustomer.CUSTOMER_ORDERS_SORT_ORDER);
      return null;
   }

   @Override
   protected void done() {
      // Cleared before the modal dialog opens: setVisible(true) below blocks until it closes.
      mainGui.setLoadingViewCustomerDialog(false);
      jPanelOrderRow.toggleImgLoadingViewCustomerDialog();
      try {
         get();
      }
      catch (ExecutionException | InterruptedException exception) {
         MainGUI.dispatchShowServerAccessFailureDialogAndPrintStackTrace(mainGui, exception);
         return;
      }
      // For example, 25 orders in pages of 10 give 3 pages.
      int maxPage = Math.max(1, (customerOrderResponse.getTotal() + limit - 1) / limit);
      JDViewCustomer jDViewCustomer = new JDViewCustomer(mainGui, true, mainGui, customerInfo, customerAddresses,
            customerOrderResponse.getCustomerOrders(), httpClient, clientId, maxPage);
      // Registered with MainGUI before setVisible, which does not return until the modal dialog
      // closes.
      mainGui.setViewCustomerDialog(jDViewCustomer);
      jDViewCustomer.setVisible(true);
   }

}
