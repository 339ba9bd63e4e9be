/*
 * Fetches a customer's orders off the Swing event thread, compiles the bundled ViewCustomer report
 * and its three sub-reports, and fills it from the customer info, addresses and orders. When the
 * work ends, done() runs on the event thread, asks for a PDF path and exports the filled report
 * there. The filled report is handed from doInBackground to done() through the jasperPrint field;
 * while it is null, nothing is offered for saving. done() ends by hiding the dialog's loading
 * icon.
 */
package obnodor;

import obnodor.gui.JDViewCustomer;
import obnodor.models.CustomerAddress;
import obnodor.models.CustomerInfo;
import obnodor.models.CustomerOrderResponse;
import obnodor.util.I18n;
import obnodor.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

public class LoadCustomerOrdersAndGenerateReportWorker extends SwingWorker<Void, Void> {

   private static final String JRXML_FILENAME = "ViewCustomer.jrxml";
   private static final String RESOURCE_DIR = "/obnodor/jasperreports/";
   private static final String RESOURCE = RESOURCE_DIR + JRXML_FILENAME;

   private final HttpClient httpClient;
   private final CustomerInfo customerInfo;
   private final List<CustomerAddress> customerAddresses;
   private final int customerId;
   private final JDViewCustomer jDViewCustomer;
   /**
    * Both are written in doInBackground and read afterwards; jasperPrint stays null when fetching
    * or generation fails.
    */
   private CustomerOrderResponse customerOrderResponse = null;
   private JasperPrint jasperPrint = null;

   public LoadCustomerOrdersAndGenerateReportWorker(HttpClient httpClient, CustomerInfo customerInfo, List<CustomerAddress> customerAddresses, int customerId, JDViewCustomer jDViewCustomer) {
      this.httpClient = httpClient;
      this.customerInfo = customerInfo;
      this.customerAddresses = customerAddresses;
      this.customerId = customerId;
      this.jDViewCustomer = jDViewCustomer;
   }

   /**
    * Lists directories so the user can move through folders, and files ending in .pdf in any
    * letter case, so "Report.PDF" is shown too.
    */
   private static class PdfFileFilter extends FileFilter {

      @Override
      public String getDescription() {
         return I18n.translate("messagePdfDocumentsShowingExtension");
      }

      @Override
      public boolean accept(File f) {
         if (f.isDirectory()) {
            return true;
         }
         return f.getName().toLowerCase().endsWith(".pdf");
      }

   }

   @Override
   protected Void doInBackground() throws RuntimeException {

      // This call sits outside the try: a runtime failure here ends doInBackground, and done()
      // then reports it and opens no save dialog.
      customerOrderResponse = httpClient.getCustomerOrders(customerId, null, null, JDViewCustomer.CUSTOMER_ORDERS_SORT_BY, JDViewCustomer.CUSTOMER_ORDERS_SORT_ORDER);
      // The four templates are read from the classpath, and try-with-resources closes every stream
      // however the block ends.
      try (InputStream is = getClass().getResourceAsStream(RESOURCE);
            InputStream customerInfoIs = getClass().getResourceAsStream(RESOURCE_DIR + "CustomerInfo.jrxml");
            InputStream customerAddressesIs = getClass().getResourceAsStream(RESOURCE_DIR + "CustomerAddresses.jrxml");
            InputStream customerOrdersIs = getClass().getResourceAsStream(RESOURCE_DIR + "CustomerOrders.jrxml")) {

         /* ---------------------------------- Compile jasper template */

         JasperReport compiledTemplate = JasperCompileManager.compileReport(is);

         /* ---------------------------------- Compile jasper sub reports */

         JasperReport customerInfoSubReport = JasperCompileManager.compileReport(customerInfoIs);
         JasperReport customerAddressesSubReport = JasperCompileManager.compileReport(customerAddressesIs);
         JasperReport customerOrdersSubReport = JasperCompileManager.compileReport(customerOrdersIs);

         /* ---------------------------------- Set report parameters */

         Map<String, Object> params = new HashMap<>();

         // The single customer info is wrapped in a one-element list. The keys must match the
         // parameter names the templates look up.
         params.put("customerInfos", Arrays.asList(customerInfo));
         params.put("customerAddresses", customerAddresses);
         params.put("customerOrders", customerOrderResponse.getCustomerOrders());
         // The compiled sub-reports are passed as parameters, so the main template can use them
         // without compiling them itself.
         params.put("CUSTOMER_INFO_SUBREPORT", customerInfoSubReport);
         params.put("CUSTOMER_ADDRESSES_SUBREPORT", customerAddressesSubReport);
         params.put("CUSTOMER_ORDERS_SUBREPORT", customerOrdersSubReport);
         // Locale and resource bundle let the report's texts follow the same localization as the
         // rest of the interface.
         params.put(JRParameter.REPORT_LOCALE, Locale.getDefault());
         params.put(JRParameter.REPORT_RESOURCE_BUNDLE, I18n.localizedResourceBundle);

         /* ---------------------------------- Generate report */

         jasperPrint = JasperFillManager.fillReport(compiledTemplate, params);

      }
      catch (JRException | IOException e) {
         // Reaches done() through get(), which reports it and opens no save dialog.
         throw new RuntimeException(e);
      }

      // Void result: everything done() needs is held in the fields.
      return null;
   }

   @Override
   protected void done() {

      // Stays null unless the user approves a file in the save dialog.
      File file = null;

      // get() rethrows any background failure as an ExecutionException whose cause is shown to the
      // user. In that case jasperPrint is still null, so the save dialog below is skipped.
      try {
         get();
      }
      catch (ExecutionException | InterruptedException e) {
         Util.logger(getClass(), e);
         JOptionPane.showMessageDialog(jDViewCustomer, I18n.translate("messageErrorWithDetails", String.valueOf(e.getCause())),
               I18n.translate("failure"), JOptionPane.WARNING_MESSAGE);
      }

      /*
      Ask the user to pick an output PDF file.
       */
      JFileChooser fileChooser = new JFileChooser();
      // Added and also selected, so the dialog opens already showing only folders and PDF files.
      PdfFileFilter pdfFileFilter = new PdfFileFilter();
      fileChooser.addChoosableFileFilter(pdfFileFilter);
      fileChooser.setFileFilter(pdfFileFilter);
      // The dialog is shown only when a report exists; cancelling it leaves file null.
      if (jasperPrint != null && fileChooser.showSaveDialog(jDViewCustomer) == JFileChooser.APPROVE_OPTION) {
         file = fileChooser.getSelectedFile();
      }

      if (file == null || jasperPrint == null) {
         // No file chosen, or no report generated: nothing to export.
      }
      else {
         // Adds the extension when it is missing: "orders" becomes "orders.pdf", while
         // "orders.PDF" is kept as it is.
         if (false == file.getName().toLowerCase().endsWith(".pdf")) {
            file = new File(file.getAbsolutePath() + ".pdf");
         }
         try {
            JasperExportManager.exportReportToPdfFile(jasperPrint, file.getAbsolutePath());
         }
         catch (JRException | JRRuntimeException e) {
            // An export failure is logged and shown, and the loading icon below is still hidden.
            Util.logger(getClass(), e);
            JOptionPane.showMessageDialog(jDViewCustomer, I18n.translate("messageErrorWithDetails", String.valueOf(e)),
                  I18n.translate("failure"), JOptionPane.WARNING_MESSAGE);
         }
      }

      /*
      Stop the loading icon.
       */
      jDViewCustomer.setLoadingIconVisibility(false);

   } // method

} // class
