/*
 * doInBackground fetches the page named in the constructor and returns it as the worker's result.
 * done() runs on the event thread, takes that result with get() and passes the orders, total and
 * page number to the dialog. A failed request reaches done() as ExecutionException, and the
 * dialog's list and paging are left as they were.
 */
package obnodor;

import obnodor.gui.JDViewCustomer;
import obnodor.gui.MainGUI;
import obnodor.models.CustomerOrderResponse;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

/**
 * Loads one page of a customer's orders in the background and hands it to the customer dialog.
 */
public class LoadCustomerOrdersWorker extends SwingWorker<CustomerOrderResponse, Void> {

   private final JDViewCustomer jDViewCustomer;
   private final HttpClient httpClient;
   private final int page;
   private final int customerId;

   public LoadCustomerOrdersWorker(JDViewCustomer jDViewCustomer, HttpClient httpClient, int page, int customerId) {
      this.jDViewCustomer = Objects.requireNonNull(jDViewCustomer);
      this.httpClient = Objects.requireNonNull(httpClient);
      this.page = page;
      this.customerId = customerId;
   }

   @Override
   protected CustomerOrderResponse doInBackground() throws Exception {
      return httpClient.getCustomerOrders(customerId, JDViewCustomer.CUSTOMER_ORDERS_LIMIT, page,
            JDViewCustomer.CUSTOMER_ORDERS_SORT_BY, JDViewCustomer.CUSTOMER_ORDERS_SORT_ORDER);
   }

   @Override
   protected void done() {
      try {
         CustomerOrderResponse customerOrderResponse = get();
         // The page passed is the one this worker asked for, not a value read from the answer.
         jDViewCustomer.updateCustomerOrdersAndPagingInformation(customerOrderResponse.getCustomerOrders(),
               customerOrderResponse.getTotal(), page);
      }
      catch (ExecutionException | InterruptedException exception) {
         MainGUI.dispatchShowServerAccessFailureDialogAndPrintStackTrace(new JFrame(), exception);
      }
   }

}
