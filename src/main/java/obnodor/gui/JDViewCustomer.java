/*
 * Shows a customer in one dialog, stacking an info section, an addresses section and a paged
 * orders section vertically inside one inner panel. The constructor builds each section from the
 * given data and then calls initComponents, which sets the title, minimum size and position.
 * Report generation goes through loadCustomerOrdersAndGenerateReport, which uses the info
 * section's loading icon as an in-progress flag. It schedules a worker on the main GUI's single
 * thread and passes this dialog to it. setLoadingIconVisibility and
 * updateCustomerOrdersAndPagingInformation only forward to the sections.
 */
package obnodor.gui;

import obnodor.HttpClient;
import obnodor.LoadCustomerOrdersAndGenerateReportWorker;
import obnodor.models.ConfigSettings;
import obnodor.models.CustomerAddress;
import obnodor.models.CustomerInfo;
import obnodor.models.CustomerOrder;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRException;

public class JDViewCustomer extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    public static final int CUSTOMER_ORDERS_LIMIT = 10;
    public static final String CUSTOMER_ORDERS_SORT_BY = "created_at";
    public static final String CUSTOMER_ORDERS_SORT_ORDER = "desc";
    private final CustomerInfoSection customerInfoSection;
    private final CustomerAddressesSection customerAddressesSection;
    private final CustomerOrdersSection customerOrdersSection;
    private JPanel panelContainingTheOtherPanels;
    private final MainGUI mainGui;
    private final HttpClient httpClient;
    private final int customerId;

    /**
     * @param customerInfo informação do cliente
     * @param customerAddresses lista de endereços do cliente
     * @param customerOrders lista de pedidos do cliente
     */
    public JDViewCustomer(java.awt.Frame parent, boolean modal,
            MainGUI mainGui, CustomerInfo customerInfo,
            List<CustomerAddress> customerAddresses,
            List<CustomerOrder> customerOrders, HttpClient httpClient, int customerId, int maxPage) {
        super(parent, modal);
        this.mainGui = Objects.requireNonNull(mainGui);
        this.customerInfoSection = new CustomerInfoSection(Objects.requireNonNull(customerInfo), this);
        this.customerAddressesSection = new CustomerAddressesSection(Objects.requireNonNull(customerAddresses), mainGui);
        // The orders section gets its own list copy, so changes it makes to its list do not touch
        // the caller's list.
        List<CustomerOrder> copyOfCustomerOrders = new ArrayList<>(Objects.requireNonNull(customerOrders));
        this.customerOrdersSection = new CustomerOrdersSection(copyOfCustomerOrders,
            mainGui, httpClient, customerId, this, maxPage);
        this.httpClient = httpClient;
        this.customerId = customerId;

        // The content pane and the inner panel both stack their children along the Y axis, so the
        // sections appear top to bottom in the order they are added.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        this.panelContainingTheOtherPanels = new JPanel();
        this.panelContainingTheOtherPanels.setLayout(new BoxLayout(panelContainingTheOtherPanels, BoxLayout.Y_AXIS));
        getContentPane().add(panelContainingTheOtherPanels);

        this.panelContainingTheOtherPanels.add(this.customerInfoSection);
        this.panelContainingTheOtherPanels.add(this.customerAddressesSection);
        this.panelContainingTheOtherPanels.add(this.customerOrdersSection);

        initComponents();
    }

    public void loadCustomerOrdersAndGenerateReport() throws JRException {

        // While the loading icon shows, further calls schedule nothing, so repeated clicks during
        // generation do not queue duplicate workers.
        if (false == customerInfoSection.isLoadingIconInDownloadReportButtonShowing()) {
            customerInfoSection.setVisibilityOfLoadingIconInDownloadReportButton(true);
            // The worker gets the section's current customer info and addresses plus this dialog.
            LoadCustomerOrdersAndGenerateReportWorker worker =
                    new LoadCustomerOrdersAndGenerateReportWorker(httpClient,
                            customerInfoSection.getCustomerInfo(), customerAddressesSection.getCustomerAddresses(),
                            customerId, this);
            mainGui.scheduleOnSingleThread(worker);
        }
    }

    public void updateCustomerOrdersAndPagingInformation(List<CustomerOrder> customerOrders,
            int totalNumberOfOrders, int page) {
        this.customerOrdersSection.updateCustomerOrdersAndPagingInformation(customerOrders, totalNumberOfOrders, page);
    }

    private void initComponents() {

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Ver Cliente");
        // Set before pack so the packed window is not smaller than the main GUI's minimal display
        // dimension.
        setMinimumSize(MainGUI.MINIMAL_DISPLAY_DIMENSION);

        mainGui.getResizableComponents().addAllToResizableComponents(this);

        pack();
        setLocationRelativeTo(getParent());
    }

    public void setLoadingIconVisibility(boolean showing) {
        customerInfoSection.setVisibilityOfLoadingIconInDownloadReportButton(showing);
    }

    /**
     * Standalone launch with sample customer info, empty address and order lists and an HTTP
     * client without a token. The MainGUI serves as both parent frame and mainGui.
     */
    public static void main(String args[]) {

        // Builds a MainGUI that serves as both the parent frame and the mainGui argument below.
        MainGUI mainGui = new MainGUI(Collections.emptyList(), null, true, new ConfigSettings("http://127.0.0.1", false));
        CustomerInfo customerInfo = new CustomerInfo("Nome", "Email", LocalDate.now(), "ddd", "phone", "observação");

        // Customer id 1 and a maximum page of 3 are passed with empty address and order lists.
        JDViewCustomer jDViewCustomer = new JDViewCustomer(
                mainGui, true, mainGui,
                customerInfo, Collections.emptyList(), Collections.emptyList(), new HttpClient(), 1, 3);
        jDViewCustomer.setVisible(true);
    }
}
