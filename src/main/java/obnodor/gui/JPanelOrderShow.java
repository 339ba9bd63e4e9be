/*
 * Builds a read-only Swing view of one Order and fills it in: a customer and timing header, the
 * delivery method and address, a column of item rows, totals, payment details, deliveryman
 * selection, and a bottom bar of action buttons. init runs initComponents, which drops and
 * recreates every widget and wires the button listeners, and then initializeData, which copies the
 * order's values into those widgets, hides rows that have no value and rebuilds the item column;
 * updateOrder swaps the order and repeats both steps. Status changes, deliveryman loading and
 * sending the order to a delivery service are handed to worker objects through
 * mainGui.scheduleOnSingleThread, while printing and the lancado flag update run inside their
 * click handlers. A Timer counts down to the order's deadline and writes the time left into a
 * header label on every tick.
 */
package obnodor.gui;

import obnodor.CallWebhookWorker;
import obnodor.HttpClient;
import obnodor.LoadEntregadoresWorker;
import obnodor.SendOrderToLoggiWorker;
import obnodor.Timer;
import obnodor.UberDirectOrderDeliveryDispatchingWorker;
import obnodor.UpdateOrderStatusWorker;
import obnodor.db.PrintedOrderDb;
import obnodor.db.PrinterDb;
import obnodor.models.Account;
import obnodor.models.BoldLimiters;
import obnodor.models.ComboOrder;
import obnodor.models.ItemOrder;
import obnodor.models.ItemOrderComplementCategory;
import obnodor.models.Order;
import obnodor.models.OrderAdditional;
import obnodor.models.OrderAdditionalCategory;
import obnodor.models.OrderDeliveryScheduling;
import obnodor.models.PizzaOrder;
import obnodor.models.PrintedOrder;
import obnodor.models.Printer;
import obnodor.models.Promotion;
import obnodor.models.Voucher;
import obnodor.models.Webhook;
import obnodor.util.HyperLinkUtils;
import obnodor.util.I18n;
import obnodor.util.ImageIconResizer;
import obnodor.util.LocalCacheUtils;
import obnodor.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.Duration;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * The panel owns every widget it creates, and it keeps mainGui's resizable-component registry in
 * step with them: widgets are unregistered before removal and registered again once the item
 * column has been rebuilt.
 */
public class JPanelOrderShow extends JPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Size used for the header clock icon and for the order status icon, both passed through
	 * ImageIconResizer.
	 */
	private static final int ICON_WIDTH = 32;
	private static final int ICON_HEIGHT = 32;
	/**
	 * Size used only for the icon on the single send-order button built in
	 * createButtonEnviarPedidoPara.
	 */
	private static final int BUTTON_ICON_WIDTH = 20;
	private static final int BUTTON_ICON_HEIGHT = 20;
	/**
	 * Not final because updateOrder replaces it. Anonymous listeners read this field when they
	 * fire, so they act on whatever order is current at click time.
	 */
	private Order order;
	/**
	 * Supplies the access token for every HttpClient and worker, and the list of delivery services
	 * that decides which send-to control is shown.
	 */
	private final Account account;
	private final MainGUI mainGui;
	/**
	 * When true, initializeData writes the order's account name at the top of the header;
	 * otherwise that label is left empty.
	 */
	private final boolean multiStore;
	/**
	 * Kept only so it can be handed to the dispatching worker for non-webhook delivery services,
	 * together with the order id.
	 */
	private final JPanelOrderRow jPanelOrderRow;

	/**
	 * Null until startTimer creates one. startTimer keeps it as it is while it reports being
	 * alive, and stopTimer detaches its listeners and stops it but does not clear the reference.
	 */
	private Timer timer = null;
	
	// Variables declaration - do not modify
	private javax.swing.JCheckBox ckbLancado;
	private javax.swing.JButton jButtonCancelado;
	private javax.swing.JButton jButtonChangeStatus;
	private javax.swing.JButton jButtonLancado;
    private javax.swing.JButton jButtonImprimir;

	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabelTax;
	private javax.swing.JLabel jLabel13;
	private javax.swing.JLabel jLabel15;
	private javax.swing.JLabel jCepLiteral;
	private javax.swing.JLabel jComplementLiteral;
	private javax.swing.JLabel jReferencePointLiteral;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JPanel jPanelInfo;
	private javax.swing.JPanel jPanelFormaEntrega;
	private javax.swing.JPanel jPanelFormaPagtoTrocoPara;
	private javax.swing.JPanel jPanelAbaixoDeScrollDetails;
	private javax.swing.JPanel jPanelEntregador;
	private javax.swing.JButton jButtonEnviarLoggi;
	private javax.swing.JPanel jPanelAlterarStatus;
	private javax.swing.JPanel jPanelPrincipal;
	private javax.swing.JPanel jPanelAddress;
	private javax.swing.JPanel jPanelItemOrders;
	private javax.swing.JPanel jPanelItems;
	private javax.swing.JPanel jPanelTotal;
	private javax.swing.JScrollPane jScrollDetails;
	private javax.swing.JLabel lblAccountName;
	/**
	 * Many lbl-prefixed fields are JTextField or JTextArea rather than JLabel; initComponents
	 * makes them non-editable and borderless, so they look like labels but their text can still be
	 * selected.
	 */
	private javax.swing.JTextField lblAddress;
	private javax.swing.JLabel lblAddressTitle;
	private javax.swing.JTextField lblCep;
	private javax.swing.JTextArea lblComplement;
	private javax.swing.JTextField lblCpfInNote;
	private javax.swing.JTextField lblDate;
	private javax.swing.JTextField lblFidelityProgramAward;
	private javax.swing.JTextField lblFidelityProgramDiscount;
	private javax.swing.JLabel lblFidelityProgramDiscountTitle;
	private javax.swing.JTextField lblCentralDeliveryDiscount;
	private javax.swing.JLabel lblCentralDeliveryDiscountTitle;
	private javax.swing.JTextField lblFormaEntrega;
	private javax.swing.JLabel lblFormaPgto;
	private javax.swing.JTextField lblName;
	private javax.swing.JTextArea txtEmail;
	private javax.swing.JTextArea textAreaNotes;
	private javax.swing.JLabel lblObservacao;
	private javax.swing.JTextField lblOrderNumber;
	private javax.swing.JTextField lblPaymentMethod;
	private javax.swing.JTextField lblPhone;
	private javax.swing.JTextArea textAreaReferencePoint;
	private javax.swing.JLabel lblAcompanharEntrega;
	private javax.swing.JTextField lblSubTotal;
	private javax.swing.JTextField lblTaxValue;
	private javax.swing.JLabel lblTaxaExtraTitle;
	private javax.swing.JTextField lblTotal;
	private javax.swing.JTextField lblTroco;
	private javax.swing.JLabel lblTrocoPara;
	private javax.swing.JTextField lblValorTroco;
	private javax.swing.JTextArea lblVoucherCode;
	private javax.swing.JTextField lblVoucherDiscount;
	private javax.swing.JLabel lblVoucherTitle;
	private javax.swing.JTextField txtTaxaExtraValue;
	private javax.swing.JLabel lblOrderStatus;
	private javax.swing.JLabel lblClock;
	/**
	 * The Timer listener writes the countdown here on every tick. It reaches the label through
	 * this field, so after a rebuild it updates the label created by the latest initComponents.
	 */
	private javax.swing.JLabel lblTimeRemaining;
	private javax.swing.JButton btnEntregador;
	// End of variables declaration
	
	
	public JPanelOrderShow(Order order, Account account, MainGUI mainGui, boolean multiStore, JPanelOrderRow jPanelOrderRow) {
		this.order = order;
		this.account = account;
		this.mainGui = mainGui;
		this.multiStore = multiStore;
		this.jPanelOrderRow = jPanelOrderRow;
		init();
	}
	
	/**
	 * The order matters: initComponents creates the widgets, and initializeData then fills them,
	 * hides some of them and refills jPanelItemOrders. Running initializeData first would hit
	 * unset or stale fields.
	 */
	public void init() {
		initComponents();
		initializeData();
	}
	
	/**
	 * Copies the order into the widgets initComponents made. Optional rows are hidden when their
	 * value is null, empty or not positive, and the item column is rebuilt from scratch. It ends
	 * by registering the panel's components with mainGui's resizable registry again.
	 */
	public void initializeData() {
		// Runs before any field is filled. Since startTimer returns at once while a live timer
		// exists, a refresh through updateOrder keeps the countdown already running.
		startTimer();
		if(multiStore) {
			lblAccountName.setText(order.getAccountName());
		}
		
		if (order.getOrderNumber() != null) {
			// Example: order number 57 shows as #57. With a null number, the "#" that
			// initComponents wrote is left on its own.
			lblOrderNumber.setText("#" + order.getOrderNumber());
		}
		if (order.getDate() != null) {
			// The date is shown as two-digit day, month and year followed by 24-hour time.
			lblDate.setText(Util.formatDateToString(order.getDate(), "dd/MM/yy HH:mm"));
		}
		if (isNullOrEmpty(order.getName()) == false) {
			// The CPF part is added only when it is non-empty: the name, then " - ", then the
			// translated clientCountryIdWithInfo text with the CPF. An empty or null name leaves
			// the field blank even when a CPF exists.
			lblName.setText(order.getName() + (order.getCpf() == null || order.getCpf().isEmpty() ? "" : " - " + I18n.translate("clientCountryIdWithInfo", order.getCpf())));
		}
		if (isNullOrEmpty(order.getEmail()) == false) {
			txtEmail.setText(order.getEmail());
		}
		lblPhone.setText(order.getPhone());
		if (order.getStatus() != null) {
			lblOrderStatus.setText(order.getStatusText());
		}
		// Any delivery method other than 1 hides the whole address panel. GroupLayout leaves
		// invisible components out by default, so the block then takes up no space.
		if (order.getFormaEntrega() != 1) {
			jPanelAddress.setVisible(false);
		} else {
			lblAddress.setText(order.getCompleteAddress());
			if (isNullOrEmpty(order.getCep()) == false) {
				lblCep.setText(order.getCep());
			}
			if (isNullOrEmpty(order.getComplement()) == false) {
				lblComplement.setText(order.getComplement());
			}
			if (isNullOrEmpty(order.getReferencePoint()) == false) {
				textAreaReferencePoint.setText(order.getReferencePoint());
			}
		}
		lblPaymentMethod.setText(order.getPaymentMethod());
		lblFormaEntrega.setText(order.getFormaEntregaText());
		
		if ( order.getTroco() != null) {
			// The amount the customer pays with is formatted first; if formatting gives an empty
			// string, the field keeps no text instead of showing a bare currency symbol.
			String troco = Util.formatDoubleToCurrencyValue(order.getTroco());
			if (troco.isEmpty() == false) {
				lblTroco.setText(I18n.currency("currencyWithSymbol", troco));
			}
			
			// The change line is shown only for a positive amount that formats to a non-empty
			// string; for example 15.5 is shown through moneyChangeValueWithSymbol. Zero, or an
			// empty formatted result, hides the line.
			Double trocoVl = order.getValorTroco();
			if (trocoVl > 0) {
				String valorTroco = Util.formatDoubleToCurrencyValue(trocoVl);
				if (valorTroco.isEmpty() == false) {
					lblValorTroco.setText( I18n.translate("moneyChangeValueWithSymbol", valorTroco) );
				}
				else {
					lblValorTroco.setVisible(false);
				}
			}
			else {
				lblValorTroco.setVisible(false);
			}
		}
		
		if (order.getTax() != null) {
			lblTaxValue.setText(I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(order.getTax())));
		}
		
		// The title and the value are shown or hidden together, so no label appears without its
		// value. The title is the order's own text with "+" in front and ":" after it.
		if(order.getTaxaExtra() != null && order.getTaxaExtra() > 0d){
		    lblTaxaExtraTitle.setText("+" + order.getTaxaExtraTitle() + ":");
		    txtTaxaExtraValue.setText(I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(order.getTaxaExtra())));
        } else {
            lblTaxaExtraTitle.setVisible(false);
            txtTaxaExtraValue.setVisible(false);
        }	
		
		// When there are no vouchers only the discount value and the code area are hidden;
		// lblVoucherTitle stays visible and simply gets no text.
		if (order.hasVouchers()) {
			lblVoucherTitle.setText("- " + I18n.translate("voucher") + ":");
			lblVoucherDiscount.setText(I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(order.getVoucherDiscountTotal())));
			lblVoucherCode.setText( I18n.translate("voucherWithCodeS", order.getVoucherCodes() ));
		}
		else {
			lblVoucherDiscount.setVisible(false);
			lblVoucherCode.setVisible(false);
		}
		
		// The fidelity discount row is shown only for a non-null amount above zero; otherwise just
		// its value field is hidden and the title keeps no text.
		if (order.getFidelityProgramDiscount() != null && order.getFidelityProgramDiscount() > 0) {
			lblFidelityProgramDiscountTitle.setText(I18n.translate("abbrDashFidelityProgram") + ":");
			lblFidelityProgramDiscount.setText(I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(order.getFidelityProgramDiscount())));
		}
		else {
			lblFidelityProgramDiscount.setVisible(false);
		}
		
		// The central-delivery discount row depends on hasCentralDeliveryDiscount rather than on a
		// null or zero check in this method.
		if (order.hasCentralDeliveryDiscount() == true) {
			lblCentralDeliveryDiscountTitle.setText("- " + I18n.translate("discount") + ":");
			lblCentralDeliveryDiscount.setText(I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(order.getCentralDeliveryDiscount())));
		}
		else {
			lblCentralDeliveryDiscount.setVisible(false);
		}
		
		if (isNullOrEmpty(order.getNotes()) == false) {
			textAreaNotes.setText(order.getNotes());
		}
		if (order.getSubTotal() != null) {
			lblSubTotal.setText(I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(order.getSubTotal())));
		}
		if (order.getTotal() != null) {
			lblTotal.setText(I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(order.getTotal())));
		}
		// This runs after the address branch above and writes getCep into lblCep again whenever
		// the delivery method is non-null, even for an empty CEP.
		if (order.getFormaEntrega() != null) {
			lblCep.setText(order.getCep());
		}
		// The on-receipt CPF line and the fidelity award line below are each hidden when their
		// value is null or empty, so the payment box shrinks to the rows it actually has.
		if (order.getCpfInNote() != null && order.getCpfInNote().isEmpty() == false) {
			lblCpfInNote.setText(I18n.translate("clientWithInfoOnReceipt", order.getCpfInNote()));
		}
		else {
			lblCpfInNote.setVisible(false);
		}
		if (order.getFidelityProgramAward() != null && order.getFidelityProgramAward().isEmpty() == false) {
			lblFidelityProgramAward.setText(I18n.translate("fidelityProgramWithReward", order.getFidelityProgramAward()));
		}
		else {
			lblFidelityProgramAward.setVisible(false);
		}
		
		// remove todos os componentes ResizableComponent deste panel
		mainGui.getResizableComponents().removeAllFromResizableComponents( jPanelItemOrders);
		// remove todos os componentes deste panel
		jPanelItemOrders.removeAll();
		
		// Rows are appended in a fixed order, which becomes their top-to-bottom order in the
		// BoxLayout column: promotions, plain items, pizzas, combos, voucher gifts, additional
		// categories with their additionals, and last the fidelity program item.
		if(order.getPromotions() != null){
			for(Promotion promotion : order.getPromotions()){
				jPanelItemOrders.add(new JPanelPromotion(promotion));
			}
		}
		
		// A null array skips that group of rows, and so does an empty one, since the loop then has
		// nothing to add.
		if(order.getItemOrder() != null){
			ItemOrder[] itemOrders = order.getItemOrder();
			for(ItemOrder it : itemOrders){
				jPanelItemOrders.add(new JPanelItemOrder(it));
			}
		}
		// Itens de pizza são gerados aqui. Pizza fracionada ou não.
		if(order.getPizzaOrders() != null){
			for(PizzaOrder po : order.getPizzaOrders()){
				jPanelItemOrders.add( new JPanelPizzaOrder(po));
			}
		}
			
		if( order.getComboOrders() != null){
			for(ComboOrder comboOrder : order.getComboOrders()){
				jPanelItemOrders.add(new JPanelComboOrder(comboOrder));
			}
		}

		// Each gift voucher becomes a made-up additional row with null price and quantity, so only
		// its translated gift title is shown. It passes false where the category rows below pass
		// getTextInput.
		if (order.hasVouchers()) {
			Voucher[] vouchers = order.getVouchers();
			for (Voucher v : vouchers) {
				if (v.isBrinde()) {
					OrderAdditional orderAdditional = new OrderAdditional();
					orderAdditional.setTitle(I18n.translate("lowercaseVoucherGiftWithValue", v.getBrinde()));
					orderAdditional.setPriceUn(null);
					orderAdditional.setQuantity(null);
					jPanelItemOrders.add(new jPanelOrderAdditional(orderAdditional, false));
				}
			}
		}
		
		// A heading row is added only for a category that holds at least one additional, so an
		// empty category leaves no heading without rows. The heading reuses the item complement
		// panel with a title-only ItemOrderComplementCategory.
		if(order.getOrderAdditionalCategories() != null && order.getOrderAdditionalCategories().length > 0){
			for(OrderAdditionalCategory orderAdditionalCategory : order.getOrderAdditionalCategories()){
				if( orderAdditionalCategory.getOrderAdditionals() != null && orderAdditionalCategory.getOrderAdditionals().length > 0){
					ItemOrderComplementCategory iocc = new ItemOrderComplementCategory();
					iocc.setTitle(orderAdditionalCategory.getTitle());
					
					jPanelItemOrders.add( new JPanelItemOrderComplementCategory(iocc, 1));
					for(OrderAdditional orderAdditional : orderAdditionalCategory.getOrderAdditionals()){
						jPanelItemOrders.add(new jPanelOrderAdditional(orderAdditional, orderAdditionalCategory.getTextInput()));
					}
				}
			}
		}//Adicionais
		// The fidelity reward appears as an ordinary item row priced at 0, with the translated
		// reward text as its title, so it is listed with the other items rather than in the
		// totals.
		if ( order.getFidelityProgramItem() != null && !order.getFidelityProgramItem().isEmpty()) {
			ItemOrder itemPrograma = new ItemOrder();
			itemPrograma.setTitle(I18n.translate("lowercaseFidelityProgramWithItem", order.getFidelityProgramItem()));
			itemPrograma.setPrice(0d);
			jPanelItemOrders.add(new JPanelItemOrder(itemPrograma));
		}
		
		// A null lancado value hides both the checkbox and the toggle button; initComponents has
		// already left the button out of the action bar in that case.
		if(this.order.isLancado() != null){
			ckbLancado.setSelected(order.isLancado());
		} else {
			ckbLancado.setVisible(false);
			jButtonLancado.setVisible(false);
		}
		
		// The status icon depends on both the status and the delivery method, and is scaled to the
		// 32 by 32 icon size.
		lblOrderStatus.setIcon(ImageIconResizer.resize(Order.getIconPathForOrderStatus(order.getStatus(), order.getFormaEntrega()), ICON_WIDTH, ICON_HEIGHT));
		// The button is labeled with the action that moves to the next status. Example: status 1
		// gives next status 4, which reads btnGoOutForDelivery with delivery method 1 and
		// orderReady with any other method.
		jButtonChangeStatus.setText(getStatusActionFromStatus(nextStatus(), order.getFormaEntrega()));
		jButtonCancelado.setText( I18n.translate("cancel") );
		
		// adiciona novamente todos os componentes ResizableComponent desse panel
		mainGui.getResizableComponents().addAllToResizableComponents(this);
	}

	/**
	 * Works out a deadline in epoch milliseconds and starts a Timer with a one-second step. The
	 * Timer hands the listener a Duration, which is formatted into lblTimeRemaining.
	 */
	public void startTimer() {
		// A timer that is still alive is kept, so calling this more than once does not stack
		// several countdowns writing to the same label.
		if( timer != null && timer.isAlive() ) return;

		long deadlineInMillis;
		if( order.isScheduled() ){
			// For a scheduled order the deadline is the scheduled moment. toEpochSecond gives
			// whole seconds, and multiplying by 1000 puts it on the millisecond scale of
			// getDate().getTime().
			deadlineInMillis = order.getScheduledAt().toEpochSecond() * 1000;
		}else{
			// With neither time set and no schedule there is no deadline, so no timer is created
			// and the label keeps its "00H 00M" placeholder.
			if( order.getMinDeliveryOrCounterTimeInMinutes() == null && order.getMaxDeliveryOrCounterTimeInMinutes() == null ) {
				return;
			}

			// The same choice as the order row: the minimum when it is above zero or no maximum
			// exists, else the maximum. Example: an order placed at 12:00 with a minimum of 40 and
			// a maximum of 60 minutes gets a deadline of 12:40; with a minimum of 0, 13:00.
			int timeInMinutes = (order.getMinDeliveryOrCounterTimeInMinutes() != null && order.getMinDeliveryOrCounterTimeInMinutes() > 0 || order.getMaxDeliveryOrCounterTimeInMinutes() == null) ? order.getMinDeliveryOrCounterTimeInMinutes() : order.getMaxDeliveryOrCounterTimeInMinutes();
			// Example: with a null minimum and a maximum of 50, the condition is false and 50 is
			// used, so an order placed at 12:00 gets a deadline of 12:50. Both limits being null
			// never reaches this line because of the return above.
			deadlineInMillis = order.getDate().getTime() + (timeInMinutes * 60 * 1000);
		}

		int secondsToWait = 1;
		try {
			timer = new Timer(deadlineInMillis, secondsToWait);
			timer.addObserver(new Timer.Listener(){
				@Override
				public void onElapsed(Duration duration) {
					// Example: 93784 seconds gives 1 day, 2 hours, 3 minutes and 4 seconds, shown
					// as "01D 02H 03M 04S"; 3725 seconds gives "01H 02M 05S".
					long totalSecs = duration.getSeconds();
					long days = totalSecs / 86400;
					long minutes = totalSecs % 3600 / 60;
					long seconds = totalSecs % 60;

					String timeString;
					if( days > 0 ) {
						// With a day or more, hours is only the part left within the current day,
						// because the days field already holds the whole days.
						long hours = (totalSecs % 86400) / 3600;
						timeString = String.format("%02dD %02dH %02dM %02dS", days, hours, minutes, seconds);
					}else {
						// When days is 0, dividing all the seconds by 3600 gives the full hour
						// count, so no day remainder is needed.
						long hours = totalSecs / 3600;
						timeString = String.format("%02dH %02dM %02dS", hours, minutes, seconds);
					}
					lblTimeRemaining.setText(timeString);
				}
			});
			// Only after the listener is attached is the timer started, so the first tick already
			// has somewhere to write.
			timer.start();
			System.out.println(I18n.translate("orderTimerStartedWithInfo", order.getOrderNumber(), JPanelOrderShow.class.getSimpleName()));
		} catch (IllegalArgumentException ignored) {
		}
	}

	/**
	 * Observers are removed before the timer stops, so no later tick writes to this panel. The
	 * reference is kept, and startTimer makes a new Timer once the old one no longer reports being
	 * alive.
	 */
	public void stopTimer(){
		if( timer != null ){
			timer.removeAllObservers();
			timer.stop();
			System.out.println(I18n.translate("orderTimerStoppedWithInfo", order.getOrderNumber(), JPanelOrderShow.class.getSimpleName()));
		}
	}
	
	private boolean isNullOrEmpty(String string) {
		// Spaces count as content here; only null and a zero-length string are treated as empty.
		return string == null || string.isEmpty();
	}

	/**
	 * Asks mainGui.isIntegrated() whether to run the cancellation guards below; if the request is
	 * not stopped, it hands the new status to an UpdateOrderStatusWorker. The method returns right
	 * after scheduling, and the panel is updated only by whatever the worker does.
	 */
	private void updateOrderStatus(int novoStatus) {
		if(mainGui.isIntegrated()) {
			// A cancelled order gets an information dialog and no request, whatever status was
			// asked for.
			if( order.isCanceled() ) {
				JOptionPane.showMessageDialog(null, I18n.translate("orderIsAlreadyCancelled"));
				return;
			}
			else if ( order.getStatus() == 2 || order.getStatus() == 4 ) {
				int dialogResult = dialogConfirmationChangeStatus(I18n.translate("messageCannotBeCancelledByPocketCheff") + "\n" + I18n.translate("messageAreYouSureQuestion"));
				if (dialogResult == JOptionPane.NO_OPTION) { // Não
					return;
				}
			}
		}
		
		// The worker gets the access token, the order, the target status and this panel, so it has
		// the panel at hand once the request is done.
		UpdateOrderStatusWorker worker = new UpdateOrderStatusWorker(account.getAccessToken(), order, novoStatus, mainGui, this);
		mainGui.scheduleOnSingleThread(worker);
	}

	/**
	 * Shows the status button only when there is a further step. It hides the button for status 2,
	 * for a cancelled order, and, when the keep-delivered property is off, for status 4, whose
	 * next step is 2.
	 */
	public void updateChangeStatusButtonToNextStatusOrInvisible() {
		// Example: with the keep-delivered property off, an order in status 4 has next status 2
		// and the button is hidden; with the property on, the button is shown with the
		// orderFinished text.
		if(order.getStatus() == 2 || order.isCanceled() || (false == mainGui.readAppPropertyKeepDeliveredStatus() && nextStatus() == 2)) {
			jButtonChangeStatus.setVisible( false );
		} else {
			jButtonChangeStatus.setVisible( true );
			jButtonChangeStatus.setText(getStatusActionFromStatus(nextStatus(), order.getFormaEntrega()));
			jButtonChangeStatus.setBackground(getColorFromOrderStatus(nextStatus()));
			jButtonChangeStatus.setForeground(Color.WHITE);
			jButtonChangeStatus.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1, true));
			jButtonChangeStatus.setFocusPainted(false);

			// remover já adicionados e add um novo para sempre atualizar a ação com base no status do pedido atual
			ActionListener[] actionListeners = jButtonChangeStatus.getActionListeners();
			for(ActionListener listener : actionListeners) {
				jButtonChangeStatus.removeActionListener(listener);
			}
			// The handler works out nextStatus() again when clicked, so the status sent always
			// follows the order as it is at that moment, not as it was when the button was
			// labeled.
			jButtonChangeStatus.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					jButtonChangeStatusActionPerformed(evt);
				}
			});
		}
	}
	
	/**
	 * Only hides the button; its listener stays attached until initComponents replaces the button.
	 */
	public void hideButtonCancelado() {
		jButtonCancelado.setVisible(false);
	}
	
	/**
	 * Returns the JOptionPane constant for the choice; callers compare it with YES_OPTION or
	 * NO_OPTION and treat any other value in their own way.
	 */
	private int dialogConfirmationChangeStatus(String message) {
		return JOptionPane.showConfirmDialog(null,
			message,
			I18n.translate("titleChangeStatus"),
			JOptionPane.YES_NO_OPTION);
	}
	
	/**
	 * Rebuilds the whole widget tree: old components are unregistered and removed, every widget
	 * field gets a new instance, the layouts are built, and each button gets exactly one listener.
	 * Some parts follow the order's values read here: the tracking link, deliveryman panel
	 * visibility, client note, scheduling row, lancado button and send-to control.
	 */
	public void initComponents() {
		// This must come before the fields are reassigned, because it unregisters and empties the
		// old jPanelItemOrders; on the first call that field is still null.
		removeAllComponents();

		jPanelPrincipal = new javax.swing.JPanel();
		jScrollDetails = new javax.swing.JScrollPane();
		jPanelAbaixoDeScrollDetails = new javax.swing.JPanel();
		jPanelEntregador = new javax.swing.JPanel();
		jPanelInfo = new javax.swing.JPanel();
		jPanelFormaEntrega = new javax.swing.JPanel();
		jLabel15 = new javax.swing.JLabel();
		lblFormaEntrega = new javax.swing.JTextField();
		jPanelAddress = new javax.swing.JPanel();
		lblAddressTitle = new javax.swing.JLabel();
		lblAddress = new javax.swing.JTextField();
		jCepLiteral = new javax.swing.JLabel();
		jComplementLiteral = new javax.swing.JLabel();
		jReferencePointLiteral = new javax.swing.JLabel();
		lblCep = new javax.swing.JTextField();
		lblComplement = new javax.swing.JTextArea();
		textAreaReferencePoint = new javax.swing.JTextArea();
		lblAcompanharEntrega = new javax.swing.JLabel();
		jPanelItems = new javax.swing.JPanel();
		jLabel7 = new javax.swing.JLabel();
		jLabel8 = new javax.swing.JLabel();
		jLabel9 = new javax.swing.JLabel();
		jPanelItemOrders = new javax.swing.JPanel();
		jPanelTotal = new javax.swing.JPanel();
		jLabel10 = new javax.swing.JLabel();
		lblSubTotal = new javax.swing.JTextField();
		jLabelTax = new javax.swing.JLabel();
		lblTaxValue = new javax.swing.JTextField();
		lblTaxaExtraTitle = new javax.swing.JLabel();
	    txtTaxaExtraValue = new JTextField();
		lblVoucherTitle = new javax.swing.JLabel();
		lblVoucherDiscount = new javax.swing.JTextField();
		lblFidelityProgramDiscountTitle = new javax.swing.JLabel();
		lblFidelityProgramDiscount = new javax.swing.JTextField();
		lblCentralDeliveryDiscountTitle = new javax.swing.JLabel();
		lblCentralDeliveryDiscount = new javax.swing.JTextField();
		jLabel13 = new javax.swing.JLabel();
		lblTotal = new javax.swing.JTextField();
		jPanelFormaPagtoTrocoPara = new javax.swing.JPanel();
		lblVoucherCode = new javax.swing.JTextArea();
		lblFormaPgto = new javax.swing.JLabel();
		lblPaymentMethod = new javax.swing.JTextField();
		lblTrocoPara = new javax.swing.JLabel();
		lblTroco = new javax.swing.JTextField();
		lblValorTroco = new javax.swing.JTextField();
		lblCpfInNote = new javax.swing.JTextField();
		lblObservacao = new javax.swing.JLabel();
		textAreaNotes = new javax.swing.JTextArea();
		lblFidelityProgramAward = new javax.swing.JTextField();
		jPanelAlterarStatus = new javax.swing.JPanel();
		ckbLancado = new javax.swing.JCheckBox();
		jButtonChangeStatus = new javax.swing.JButton();
		jButtonCancelado = new javax.swing.JButton();
		jButtonLancado = new javax.swing.JButton();
		// Created with the translated "email" text as a placeholder; initializeData replaces it
		// only when the order has a non-empty email.
		txtEmail = new javax.swing.JTextArea(I18n.translate("email"));

		// Details go in the center of a scroll pane and the action bar is fixed at the page end,
		// so the buttons stay visible while the details scroll.
		setLayout(new java.awt.BorderLayout(0, 0));
		add(jScrollDetails, BorderLayout.CENTER);
		add(jPanelAlterarStatus, BorderLayout.PAGE_END);

		setBackground(new java.awt.Color(254, 254, 254));
		setBorder(new javax.swing.border.EmptyBorder(0, 10, 0, 0));
		jPanelPrincipal.setBackground(new java.awt.Color(254, 254, 254));

		jScrollDetails.setBackground(new java.awt.Color(254, 254, 254));
		jScrollDetails.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		jScrollDetails.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jPanelAbaixoDeScrollDetails.setBackground(new java.awt.Color(254, 254, 254));
		jPanelAbaixoDeScrollDetails.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		jPanelInfo.setBackground(new java.awt.Color(254, 254, 254));
		jPanelFormaEntrega.setBackground(new java.awt.Color(246, 246, 246));
		jPanelFormaEntrega.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		jLabel15.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
		jLabel15.setText( I18n.translate("deliveryMethod") + ": ");
		lblFormaEntrega.setEditable(false);
		lblFormaEntrega.setBackground(new java.awt.Color(246, 246, 246));
		lblFormaEntrega.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblFormaEntrega.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		
		javax.swing.GroupLayout gl_jPanelFormaEntrega = new javax.swing.GroupLayout(jPanelFormaEntrega);
		jPanelFormaEntrega.setLayout(gl_jPanelFormaEntrega);
		gl_jPanelFormaEntrega.setHorizontalGroup(
			gl_jPanelFormaEntrega.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_jPanelFormaEntrega.createSequentialGroup()
					.addGap(0, 0, 0)
					.addComponent(jLabel15)
					.addGap(5, 5, 5)
					.addComponent(lblFormaEntrega, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(0, 0, Short.MAX_VALUE))
		);
		gl_jPanelFormaEntrega.setVerticalGroup(
			gl_jPanelFormaEntrega.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_jPanelFormaEntrega.createSequentialGroup()
					.addGap(2, 2, 2)
					.addGroup(gl_jPanelFormaEntrega.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel15)
						.addComponent(lblFormaEntrega, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(3, 3, 3))
		);
		
		jPanelAddress.setBackground(new java.awt.Color(254, 254, 254));
		lblAddressTitle.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
		lblAddressTitle.setText( I18n.translate("address") );
		lblAddress.setEditable(false);
		lblAddress.setBackground(new java.awt.Color(254, 254, 254));
		lblAddress.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblAddress.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		
		jCepLiteral.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
		jCepLiteral.setText( I18n.translate("zipCode") );
		jComplementLiteral.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
		jComplementLiteral.setText( I18n.translate("details") );
		jReferencePointLiteral.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
		jReferencePointLiteral.setText( I18n.translate("landmark") );
		lblCep.setEditable(false);
		lblCep.setBackground(new java.awt.Color(254, 254, 254));
		lblCep.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblCep.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		
		lblComplement.setEditable(false);
		lblComplement.setLineWrap(true);
		lblComplement.setWrapStyleWord(true);
		lblComplement.setBackground(new java.awt.Color(254, 254, 254));
		lblComplement.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblComplement.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		
		textAreaReferencePoint.setEditable(false);
		textAreaReferencePoint.setBackground(new java.awt.Color(254, 254, 254));
		textAreaReferencePoint.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		textAreaReferencePoint.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		textAreaReferencePoint.setLineWrap(true);
		textAreaReferencePoint.setWrapStyleWord(true);

		// The field is swapped for a hyperlink component before jPanelAddressLayout is built,
		// because the layout holds on to whatever object the field refers to at that moment.
		// Without a tracking URL, or outside status 1 or 4 with delivery method 1, the plain
		// JLabel made above stays in place.
		if (order.getFormaEntrega() == 1 && false == isNullOrEmpty(order.getDeliveryTrackingUrl()) && isPedidoDeliveryConfirmadoOuEnviado()) {
			lblAcompanharEntrega = HyperLinkUtils.createCompleteHyperLinkButton(I18n.translate("trackDelivery"), order.getDeliveryTrackingUrl(), 0, 0, true);
			lblAcompanharEntrega.setFont(new java.awt.Font("Ubuntu", 1, 14));
		}
		
		javax.swing.GroupLayout jPanelAddressLayout = new javax.swing.GroupLayout(jPanelAddress);

		// Title and address span the full width, with the CEP, complement and landmark columns
		// side by side underneath (10 and 26 pixel gaps); the vertical group puts all three
		// captions in one row and all three values in the next.
		jPanelAddressLayout.setHorizontalGroup(
			jPanelAddressLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(lblAddressTitle)
				.addComponent(lblAddress)
				.addGroup(
					jPanelAddressLayout.createSequentialGroup()
						.addGroup(
							jPanelAddressLayout.createParallelGroup()
						   		.addComponent(jCepLiteral)
						   		.addComponent(lblCep)
						)
						.addGap(10)
						.addGroup(
							jPanelAddressLayout.createParallelGroup()
						   		.addComponent(jComplementLiteral)
						   		.addComponent(lblComplement)
						)
						.addGap(26)
						.addGroup(
							jPanelAddressLayout.createParallelGroup()
						   		.addComponent(jReferencePointLiteral)
						   		.addComponent(textAreaReferencePoint)
						)
				)
				.addComponent(lblAcompanharEntrega)
		);
		jPanelAddressLayout.setVerticalGroup(
			jPanelAddressLayout.createSequentialGroup()
				.addComponent(lblAddressTitle)
				.addComponent(lblAddress)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(
					jPanelAddressLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(jCepLiteral)
					   	.addComponent(jComplementLiteral)
					   	.addComponent(jReferencePointLiteral)
				)
				.addGroup(
					jPanelAddressLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(lblCep)
					   	.addComponent(lblComplement)
					   	.addComponent(textAreaReferencePoint)
				)
				.addComponent(lblAcompanharEntrega)
		);
		
		jPanelAddress.setLayout(jPanelAddressLayout);

		jPanelItems.setBackground(new java.awt.Color(254, 254, 254));
		jPanelItems.setBorder(null);
		jLabel7.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
		jLabel7.setText( I18n.translate("abbrQuantity") );
		jLabel7.setMaximumSize(new java.awt.Dimension(38, 16));
		jLabel7.setMinimumSize(new java.awt.Dimension(38, 16));
		jLabel8.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
		jLabel8.setText( I18n.translate("item") );
		jLabel8.setMaximumSize(new java.awt.Dimension(320, 16));
		jLabel8.setMinimumSize(new java.awt.Dimension(320, 16));
		jLabel9.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
		jLabel9.setText( I18n.translate("total") );
		jPanelItemOrders.setBackground(new java.awt.Color(254, 254, 254));
		jPanelItemOrders.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		// A Y-axis BoxLayout stacks the item panels that initializeData adds, in the order they
		// were added.
		jPanelItemOrders.setLayout(new BoxLayout(jPanelItemOrders, BoxLayout.Y_AXIS));
		javax.swing.GroupLayout jPanelItemsLayout = new javax.swing.GroupLayout(jPanelItems);
		jPanelItems.setLayout(jPanelItemsLayout);
		// The header captions have fixed widths of 38, 320 and 63 pixels; the trailing gap has a
		// preferred width of 240 and can grow or shrink to zero, so it takes up the spare width.
		jPanelItemsLayout.setHorizontalGroup(
				jPanelItemsLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanelItemsLayout.createSequentialGroup()
					.addGap(0, 0, 0)
					.addGroup(jPanelItemsLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(jPanelItemsLayout.createSequentialGroup()
							.addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
							.addGap(0, 240, Short.MAX_VALUE))
						.addComponent(jPanelItemOrders))
					.addContainerGap())
		);
		jPanelItemsLayout.setVerticalGroup(
				jPanelItemsLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanelItemsLayout.createSequentialGroup()
					.addGap(5, 5, 5)
					.addGroup(jPanelItemsLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel9))
					.addGap(0, 0, 0)
					.addComponent(jPanelItemOrders, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(0, 0, 0))
		);
		
		jPanelTotal.setBackground(new java.awt.Color(254, 254, 254));
		jPanelTotal.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(220, 220, 220), 1, true));
		jLabel10.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		jLabel10.setText( I18n.translate("subTotal") + ":");
		lblSubTotal.setEditable(false);
		lblSubTotal.setBackground(new java.awt.Color(254, 254, 254));
		lblSubTotal.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblSubTotal.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		jLabelTax.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		jLabelTax.setText("+ " + I18n.translate("tax") + ":");
		lblTaxValue.setEditable(false);
		lblTaxValue.setBackground(new java.awt.Color(254, 254, 254));
		lblTaxValue.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblTaxValue.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		lblTaxaExtraTitle.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		txtTaxaExtraValue.setEditable(false);
		txtTaxaExtraValue.setBackground(new java.awt.Color(254, 254, 254));
		txtTaxaExtraValue.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		txtTaxaExtraValue.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		
		lblVoucherTitle.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblVoucherDiscount.setEditable(false);
		lblVoucherDiscount.setBackground(new java.awt.Color(254, 254, 254));
		lblVoucherDiscount.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblVoucherDiscount.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		
		lblFidelityProgramDiscountTitle.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblFidelityProgramDiscount.setEditable(false);
		lblFidelityProgramDiscount.setBackground(new java.awt.Color(254, 254, 254));
		lblFidelityProgramDiscount.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblFidelityProgramDiscount.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		
		lblCentralDeliveryDiscountTitle.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblCentralDeliveryDiscount.setEditable(false);
		lblCentralDeliveryDiscount.setBackground(new java.awt.Color(254, 254, 254));
		lblCentralDeliveryDiscount.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblCentralDeliveryDiscount.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		
		jLabel13.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
		jLabel13.setText( I18n.translate("total") + ":");
		lblTotal.setEditable(false);
		lblTotal.setBackground(new java.awt.Color(254, 254, 254));
		lblTotal.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
		lblTotal.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		javax.swing.GroupLayout jPanelTotalLayout = new javax.swing.GroupLayout(jPanelTotal);
		jPanelTotal.setLayout(jPanelTotalLayout);
		// Captions sit in one right-aligned column and values in another, 30 pixels to its right,
		// with a 34-pixel margin on the right. A caption or value that initializeData hides drops
		// out, because GroupLayout honours visibility by default.
		jPanelTotalLayout.setHorizontalGroup(
				jPanelTotalLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(Alignment.TRAILING, jPanelTotalLayout.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(jPanelTotalLayout.createParallelGroup(Alignment.TRAILING)
						.addGroup(jPanelTotalLayout.createSequentialGroup()
							.addGroup(jPanelTotalLayout.createParallelGroup(Alignment.TRAILING)
								.addComponent(jLabel10)
								.addComponent(jLabel13)
								.addComponent(lblVoucherTitle)
								.addComponent(lblFidelityProgramDiscountTitle)
								.addComponent(lblCentralDeliveryDiscountTitle)
								.addComponent(lblTaxaExtraTitle)
								.addComponent(jLabelTax))
							.addGap(30)
							.addGroup(jPanelTotalLayout.createParallelGroup(Alignment.TRAILING)
								.addComponent(lblFidelityProgramDiscount, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblVoucherDiscount, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblCentralDeliveryDiscount, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblTotal, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(txtTaxaExtraValue, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(lblSubTotal, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblTaxValue, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
		            .addGap(34, 34, 34)));
		// The vertical order sets the reading order: subtotal, tax, extra fee, voucher, fidelity
		// discount, central-delivery discount, then the total after a related gap.
		jPanelTotalLayout.setVerticalGroup(
				jPanelTotalLayout.createParallelGroup(Alignment.BASELINE)
				.addGroup(jPanelTotalLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(jPanelTotalLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel10)
						.addComponent(lblSubTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(0, 0, 0)
					.addGroup(jPanelTotalLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabelTax)
						.addComponent(lblTaxValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(0, 0, 0)
						.addGroup(jPanelTotalLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblTaxaExtraTitle)
								.addComponent(txtTaxaExtraValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(0, 0, 0)
						.addGroup(jPanelTotalLayout.createParallelGroup(Alignment.BASELINE)
							.addComponent(lblVoucherTitle)
							.addComponent(lblVoucherDiscount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(0, 0, 0)
						.addGroup(jPanelTotalLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblFidelityProgramDiscount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblFidelityProgramDiscountTitle))
							.addGroup(jPanelTotalLayout.createParallelGroup(Alignment.BASELINE)
									.addComponent(lblCentralDeliveryDiscount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(lblCentralDeliveryDiscountTitle))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(jPanelTotalLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel13)
						.addComponent(lblTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		
		jPanelFormaPagtoTrocoPara.setBackground(new java.awt.Color(254, 254, 254));
		jPanelFormaPagtoTrocoPara.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(220, 220, 220), 1, true));
		lblVoucherCode.setEditable(false);
		lblVoucherCode.setLineWrap(true);
		lblVoucherCode.setWrapStyleWord(true);
		lblVoucherCode.setBackground(new java.awt.Color(254, 254, 254));
		lblVoucherCode.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblVoucherCode.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		lblFormaPgto.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblFormaPgto.setText( I18n.translate("paymentMethod") + ":");
		lblPaymentMethod.setEditable(false);
		lblPaymentMethod.setBackground(new java.awt.Color(254, 254, 254));
		lblPaymentMethod.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblPaymentMethod.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		lblTrocoPara.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblTrocoPara.setText( I18n.translate("moneyChangeFor") + ":");
		lblTroco.setEditable(false);
		lblTroco.setBackground(new java.awt.Color(254, 254, 254));
		lblTroco.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblTroco.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		lblValorTroco.setEditable(false);
		lblValorTroco.setBackground(new java.awt.Color(254, 254, 254));
		lblValorTroco.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblValorTroco.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		lblCpfInNote.setEditable(false);
		lblCpfInNote.setBackground(new java.awt.Color(254, 254, 254));
		lblCpfInNote.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblCpfInNote.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		lblObservacao.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
		lblObservacao.setText( I18n.translate("note") + ":");
		textAreaNotes.setEditable(false);
		textAreaNotes.setBackground(new java.awt.Color(254, 254, 254));
		textAreaNotes.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
		textAreaNotes.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		textAreaNotes.setLineWrap(true);
		textAreaNotes.setWrapStyleWord(true);
		lblFidelityProgramAward.setEditable(false);
		lblFidelityProgramAward.setBackground(new java.awt.Color(254, 254, 254));
		lblFidelityProgramAward.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		lblFidelityProgramAward.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		
		// The click shows mainGui's loading message and then schedules LoadEntregadoresWorker with
		// a new HttpClient for this order; the boolean argument is passed as it stands.
		btnEntregador = new JButton(I18n.translate("selectDeliveryman"));
		btnEntregador.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mainGui.showMessageLoading();
				LoadEntregadoresWorker worker = new LoadEntregadoresWorker(mainGui, new HttpClient(account.getAccessToken()), order, true);
				mainGui.scheduleOnSingleThread(worker);
			}
		});
		
		JLabel lblTextoEntregador= new JLabel(I18n.translate("deliveryman") + ": ");
		// A motoboy without a name counts the same as no motoboy, and the text area is left empty.
		boolean hasMotoboy = order.getMotoboy() != null && order.getMotoboy().getName() != null;
		JTextArea lblEntregador = new JTextArea(hasMotoboy ? order.getMotoboy().getName() : "");
		lblEntregador.setEditable(false);

		jPanelEntregador.setLayout( new java.awt.FlowLayout(FlowLayout.LEFT));
		jPanelEntregador.setBackground(new java.awt.Color(254, 254, 254));
		jPanelEntregador.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(220, 220, 220), 1, true));
		jPanelEntregador.add(btnEntregador);
		jPanelEntregador.add(lblTextoEntregador);
		jPanelEntregador.add(lblEntregador);
		// The deliveryman panel is shown only for delivery method 1; it stays in the layout, and
		// GroupLayout skips it while it is hidden.
		jPanelEntregador.setVisible(order.getFormaEntrega() == 1);

		javax.swing.GroupLayout gl_jPanelFormaPagtoTrocoPara = new javax.swing.GroupLayout(jPanelFormaPagtoTrocoPara);
		// Notes have a preferred width of 310 and voucher codes 386; the other rows take their
		// preferred width, and the trailing container gap (at least 57) takes up the rest.
		gl_jPanelFormaPagtoTrocoPara.setHorizontalGroup(
				gl_jPanelFormaPagtoTrocoPara.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_jPanelFormaPagtoTrocoPara.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_jPanelFormaPagtoTrocoPara.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_jPanelFormaPagtoTrocoPara.createSequentialGroup()
							.addComponent(lblObservacao)
							.addGap(5)
							.addComponent(textAreaNotes, GroupLayout.PREFERRED_SIZE, 310, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_jPanelFormaPagtoTrocoPara.createSequentialGroup()
							.addComponent(lblTrocoPara)
							.addGap(5)
							.addComponent(lblTroco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addComponent(lblValorTroco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_jPanelFormaPagtoTrocoPara.createSequentialGroup()
							.addComponent(lblFormaPgto)
							.addGap(5)
							.addComponent(lblPaymentMethod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addComponent(lblCpfInNote, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblFidelityProgramAward, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblVoucherCode, GroupLayout.PREFERRED_SIZE, 386, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(57, Short.MAX_VALUE))
		);
		// Top to bottom: fidelity award, voucher codes, payment method, change-for, change amount,
		// receipt CPF, then the notes row. The notes area can grow past its 38-pixel preferred
		// height when there is room.
		gl_jPanelFormaPagtoTrocoPara.setVerticalGroup(
				gl_jPanelFormaPagtoTrocoPara.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_jPanelFormaPagtoTrocoPara.createSequentialGroup()
					.addComponent(lblFidelityProgramAward, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblVoucherCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_jPanelFormaPagtoTrocoPara.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblFormaPgto)
						.addComponent(lblPaymentMethod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(gl_jPanelFormaPagtoTrocoPara.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblTrocoPara)
						.addComponent(lblTroco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(0)
					.addComponent(lblValorTroco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblCpfInNote, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_jPanelFormaPagtoTrocoPara.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_jPanelFormaPagtoTrocoPara.createSequentialGroup()
							.addComponent(lblObservacao).addGap(30))
						.addGroup(gl_jPanelFormaPagtoTrocoPara.createSequentialGroup()
							.addComponent(textAreaNotes, GroupLayout.DEFAULT_SIZE, 38, Short.MAX_VALUE)
							.addContainerGap()))
		));
		jPanelFormaPagtoTrocoPara.setLayout(gl_jPanelFormaPagtoTrocoPara);
		
		javax.swing.GroupLayout gl_jPanelAbaixoDeScrollDetails = new javax.swing.GroupLayout(jPanelAbaixoDeScrollDetails);
		// Every block except the address panel sits in a non-resizing parallel group, so they
		// share one width; the address panel can stretch on its own, and jPanelInfo is shifted 10
		// pixels to the right.
		gl_jPanelAbaixoDeScrollDetails.setHorizontalGroup(
			gl_jPanelAbaixoDeScrollDetails.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_jPanelAbaixoDeScrollDetails.createSequentialGroup()
					.addGroup(gl_jPanelAbaixoDeScrollDetails.createParallelGroup(Alignment.LEADING)
						.addComponent(jPanelAddress, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(Alignment.LEADING, gl_jPanelAbaixoDeScrollDetails.createParallelGroup(Alignment.LEADING, false)
							.addComponent(jPanelFormaPagtoTrocoPara, 0, 0, Short.MAX_VALUE)
							.addComponent(jPanelTotal, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
							.addGroup(Alignment.TRAILING, gl_jPanelAbaixoDeScrollDetails.createSequentialGroup()
								.addGap(10)
								.addComponent(jPanelInfo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							.addComponent(jPanelEntregador, 0, 0, Short.MAX_VALUE)
							.addComponent(jPanelFormaEntrega, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(jPanelItems, 0, 0, Short.MAX_VALUE)))
					.addGap(29))
		);
		// The address block has a fixed preferred height of 122 pixels, and fixed gaps of 116 and
		// 70 pixels surround the deliveryman panel at the bottom.
		gl_jPanelAbaixoDeScrollDetails.setVerticalGroup(
			gl_jPanelAbaixoDeScrollDetails.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_jPanelAbaixoDeScrollDetails.createSequentialGroup()
					.addComponent(jPanelInfo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jPanelFormaEntrega, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jPanelAddress, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jPanelItems, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jPanelTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jPanelFormaPagtoTrocoPara, GroupLayout.PREFERRED_SIZE, 194, Short.MAX_VALUE)
					.addGap(116)
					.addComponent(jPanelEntregador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(70))
		);
		
		// Column 3 and row 6 are the only ones with non-zero weight, so extra width goes to column
		// 3 and extra height to row 6, the client note row. The trailing Double.MIN_VALUE entries
		// follow the common GridBagLayout idiom of an extra weightless column and row.
		GridBagLayout gbl_jPanelInfo = new GridBagLayout();
		gbl_jPanelInfo.columnWidths = new int[]{26, 0, 0, 0, 57, 82, 97, 56, 0};
		gbl_jPanelInfo.rowHeights = new int[]{24, 0, 0, 0, 22, 0, 0, 16, 0, 0};
		gbl_jPanelInfo.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_jPanelInfo.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		jPanelInfo.setLayout(gbl_jPanelInfo);
		
		lblAccountName = new javax.swing.JLabel();
		lblAccountName.setFont(new java.awt.Font("Ubuntu", 1, 14)); // NOI18N
		GridBagConstraints gbc_lblAccountName = new GridBagConstraints();
		gbc_lblAccountName.gridwidth = 6;
		gbc_lblAccountName.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblAccountName.insets = new Insets(0, 0, 5, 5);
		gbc_lblAccountName.gridx = 0;
		gbc_lblAccountName.gridy = 0;
		jPanelInfo.add(lblAccountName, gbc_lblAccountName);
		
		// The clock icon spans rows 1 and 2, next to the caption in row 1 and the countdown in row
		// 2.
		lblClock = new javax.swing.JLabel();
		lblClock.setIcon(ImageIconResizer.resize("/obnodor/images/timer.png", ICON_WIDTH, ICON_HEIGHT));
		GridBagConstraints gbc_btnClock = new GridBagConstraints();
		gbc_btnClock.gridheight = 2;
		gbc_btnClock.insets = new Insets(0, 0, 5, 5);
		gbc_btnClock.gridx = 0;
		gbc_btnClock.gridy = 1;
		jPanelInfo.add(lblClock, gbc_btnClock);
		
		JLabel lblRestam = new JLabel(I18n.translate("uppercaseTimeRemaining"));
		lblRestam.setFont(new Font("Tahoma", Font.PLAIN, 10));
		lblRestam.setForeground(Color.GRAY);
		GridBagConstraints gbc_lblRestam = new GridBagConstraints();
		gbc_lblRestam.gridwidth = 2;
		gbc_lblRestam.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblRestam.insets = new Insets(0, 0, 5, 5);
		gbc_lblRestam.gridx = 1;
		gbc_lblRestam.gridy = 1;
		jPanelInfo.add(lblRestam, gbc_lblRestam);
		
		// This placeholder stays when startTimer creates no timer, and until the first tick of a
		// timer that does start.
		lblTimeRemaining = new JLabel("00H 00M");
		lblTimeRemaining.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTimeRemaining.setForeground(Color.GRAY);
		GridBagConstraints gbc_lblTimeRemaining = new GridBagConstraints();
		gbc_lblTimeRemaining.gridwidth = 2;
		gbc_lblTimeRemaining.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblTimeRemaining.insets = new Insets(0, 0, 5, 5);
		gbc_lblTimeRemaining.gridx = 1;
		gbc_lblTimeRemaining.gridy = 2;
		jPanelInfo.add(lblTimeRemaining, gbc_lblTimeRemaining);

		// The status label goes in column 6, row 2, on the same row as the countdown, so the time
		// left and the status appear together.
		GridBagConstraints gbc_btnOrderStatus = new GridBagConstraints();
		gbc_btnOrderStatus.anchor = GridBagConstraints.WEST;
		gbc_btnOrderStatus.insets = new Insets(0, 0, 5, 5);
		gbc_btnOrderStatus.gridx = 6;
		gbc_btnOrderStatus.gridy = 2;
		
		lblOrderStatus = new JLabel(I18n.translate("orderStatus"));
		jPanelInfo.add(lblOrderStatus, gbc_btnOrderStatus);
		lblOrderStatus.setForeground(Color.GRAY);
		lblOrderStatus.setBorder(null);
		lblOrderStatus.setBackground(null);
		
		lblOrderNumber = new javax.swing.JTextField();
		lblOrderNumber.setEditable(false);
		lblOrderNumber.setBackground(new java.awt.Color(254, 254, 254));
		lblOrderNumber.setFont(new java.awt.Font("Ubuntu", 1, 15)); // NOI18N
		lblOrderNumber.setText("#");
		lblOrderNumber.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		GridBagConstraints gbc_lblOrderNumber = new GridBagConstraints();
		gbc_lblOrderNumber.anchor = GridBagConstraints.NORTH;
		gbc_lblOrderNumber.insets = new Insets(0, 0, 5, 5);
		gbc_lblOrderNumber.gridx = 0;
		gbc_lblOrderNumber.gridy = 4;
		jPanelInfo.add(lblOrderNumber, gbc_lblOrderNumber);
		
		lblName = new javax.swing.JTextField();
		lblName.setEditable(false);
		lblName.setBackground(new java.awt.Color(254, 254, 254));
		lblName.setFont(new java.awt.Font("Ubuntu", 1, 15)); // NOI18N
		lblName.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		GridBagConstraints gbc_lblName = new GridBagConstraints();
		gbc_lblName.gridwidth = 6;
		gbc_lblName.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblName.insets = new Insets(0, 0, 5, 5);
		gbc_lblName.gridx = 1;
		gbc_lblName.gridy = 4;
		jPanelInfo.add(lblName, gbc_lblName);

		txtEmail.setEditable(false);
		txtEmail.setFont(new Font("Arial", Font.BOLD, 11));
		GridBagConstraints gbc_lblEmail = new GridBagConstraints();
		gbc_lblEmail.anchor = GridBagConstraints.WEST;
		gbc_lblEmail.gridwidth = 6;
		gbc_lblEmail.insets = new Insets(0, 0, 5, 5);
		gbc_lblEmail.gridx = 0;
		gbc_lblEmail.gridy = 5;
		jPanelInfo.add(txtEmail, gbc_lblEmail);
		
		JLabel lblObservacaoDoCliente = new JLabel(I18n.translate("clientNote") + ":");
		lblObservacaoDoCliente.setHorizontalTextPosition(SwingConstants.LEFT);
		lblObservacaoDoCliente.setHorizontalAlignment(SwingConstants.LEFT);
		lblObservacaoDoCliente.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_lblObservacaoDoCliente = new GridBagConstraints();
		gbc_lblObservacaoDoCliente.anchor = GridBagConstraints.EAST;
		gbc_lblObservacaoDoCliente.gridwidth = 3;
		gbc_lblObservacaoDoCliente.insets = new Insets(0, 0, 5, 5);
		gbc_lblObservacaoDoCliente.gridx = 0;
		gbc_lblObservacaoDoCliente.gridy = 6;
		jPanelInfo.add(lblObservacaoDoCliente, gbc_lblObservacaoDoCliente);

		JTextArea txtrObservacaoDoCliente = new JTextArea();
		txtrObservacaoDoCliente.setEditable(false);
		txtrObservacaoDoCliente.setLineWrap(true);
		txtrObservacaoDoCliente.setWrapStyleWord(true);
		txtrObservacaoDoCliente.setFont(new Font("Tahoma", Font.PLAIN, 13));
		txtrObservacaoDoCliente.setText(I18n.translate("clientNote"));
		
		GridBagConstraints gbc_txtrObservacaoDoCliente = new GridBagConstraints();
		gbc_txtrObservacaoDoCliente.anchor = GridBagConstraints.NORTH;
		gbc_txtrObservacaoDoCliente.gridwidth = 4;
		gbc_txtrObservacaoDoCliente.insets = new Insets(0, 0, 5, 5);
		gbc_txtrObservacaoDoCliente.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtrObservacaoDoCliente.gridx = 3;
		gbc_txtrObservacaoDoCliente.gridy = 6;
		jPanelInfo.add(txtrObservacaoDoCliente, gbc_txtrObservacaoDoCliente);

		// The client note label and text are shown only when the note is non-blank after trimming;
		// otherwise both are hidden and row 6 stays empty.
		if (order.getClientObservacao() != null && false == order.getClientObservacao().trim().isEmpty()) {
			txtrObservacaoDoCliente.setText(order.getClientObservacao());
		} else {
			lblObservacaoDoCliente.setVisible(false);
			txtrObservacaoDoCliente.setVisible(false);
		}
		
		lblDate = new javax.swing.JTextField();
		lblDate.setEditable(false);
		lblDate.setBackground(new java.awt.Color(254, 254, 254));
		lblDate.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		GridBagConstraints gbc_lblDate = new GridBagConstraints();
		gbc_lblDate.gridwidth = 2;
		gbc_lblDate.anchor = GridBagConstraints.NORTH;
		gbc_lblDate.insets = new Insets(0, 0, 5, 5);
		gbc_lblDate.gridx = 0;
		gbc_lblDate.gridy = 7;
		jPanelInfo.add(lblDate, gbc_lblDate);

		lblPhone = new javax.swing.JTextField();
		lblPhone.setEditable(false);
		lblPhone.setBackground(new java.awt.Color(254, 254, 254));
		lblPhone.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		GridBagConstraints gbc_lblPhone = new GridBagConstraints();
		gbc_lblPhone.gridwidth = 2;
		gbc_lblPhone.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblPhone.insets = new Insets(0, 0, 5, 5);
		gbc_lblPhone.gridx = 2;
		gbc_lblPhone.gridy = 7;
		jPanelInfo.add(lblPhone, gbc_lblPhone);

		JLabel lblLiteralAgendadoPara = new JLabel(I18n.translate("scheduledTo") + ": ");
		lblLiteralAgendadoPara.setFont(new Font("Tahoma", Font.BOLD, 11));
		// The scheduling caption and value are visible only for scheduled orders, and
		// getScheduledAt is read only in that case.
		lblLiteralAgendadoPara.setVisible(order.isScheduled());
		GridBagConstraints gbc_lblLiteralAgendadoPara = new GridBagConstraints();
		gbc_lblLiteralAgendadoPara.gridwidth = 3;
		gbc_lblLiteralAgendadoPara.anchor = GridBagConstraints.EAST;
		gbc_lblLiteralAgendadoPara.insets = new Insets(0, 0, 0, 5);
		gbc_lblLiteralAgendadoPara.gridx = 0;
		gbc_lblLiteralAgendadoPara.gridy = 8;
		jPanelInfo.add(lblLiteralAgendadoPara, gbc_lblLiteralAgendadoPara);

		JTextArea txtDataHoraAgendamento = new JTextArea("00/00/0000 00:00");
		txtDataHoraAgendamento.setEditable(false);
		txtDataHoraAgendamento.setVisible(order.isScheduled());
		txtDataHoraAgendamento.setText( order.isScheduled() ? order.getScheduledAt().format( DateTimeFormatter.ofPattern("dd/MM/yy HH:mm") ) : "" );
		GridBagConstraints gbc_lblDataHoraAgendamento= new GridBagConstraints();
		gbc_lblDataHoraAgendamento.anchor = GridBagConstraints.WEST;
		gbc_lblDataHoraAgendamento.gridwidth = 3;
		gbc_lblDataHoraAgendamento.insets = new Insets(0, 0, 0, 5);
		gbc_lblDataHoraAgendamento.gridx = 3;
		gbc_lblDataHoraAgendamento.gridy = 8;
		jPanelInfo.add(txtDataHoraAgendamento, gbc_lblDataHoraAgendamento);

		jPanelAbaixoDeScrollDetails.setLayout(gl_jPanelAbaixoDeScrollDetails);
		jScrollDetails.setViewportView(jPanelAbaixoDeScrollDetails);

		// With one row set, GridLayout makes one cell per added component and ignores the column
		// count of 7, so the buttons share the width equally however many are added.
		jPanelAlterarStatus.setLayout(new java.awt.GridLayout(1, 7, 0, 0));
		jPanelAlterarStatus.setBackground(new java.awt.Color(254, 254, 254));
		jPanelAlterarStatus.setBorder(BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(220, 220, 220), 1, true), I18n.translate("titleChangeStatus") + ":"));
		jPanelAlterarStatus.add(jButtonChangeStatus);
		jPanelAlterarStatus.add(jButtonCancelado);

		// The lancado button is added only when the flag is non-null, matching initializeData,
		// which also hides it in that case.
		if (order.isLancado() != null) {
			jPanelAlterarStatus.add(jButtonLancado);
		}

		jButtonLancado.setBackground(new java.awt.Color(209, 209, 209));
		jButtonLancado.setFocusPainted(false);

		// The send-to control is added only for an order in status 1 or 4 with delivery method 1:
		// one delivery service gives a direct button, two or more give a combo box, and none gives
		// nothing.
		if (isPedidoDeliveryConfirmadoOuEnviado() == true){
			List<OrderDeliveryScheduling> orderDeliverySchedulings = account.getOrderDeliverySchedulings();
			if( orderDeliverySchedulings.size() == 1 ){
				// botão enviar pedido
				jPanelAlterarStatus.add( createButtonEnviarPedidoPara() );
			}else if( orderDeliverySchedulings.size() > 1 ){
				// JComboBox enviar pedido para
				jPanelAlterarStatus.add( createComboBoxEnviarPedidoPara() );
			}
		}
		jButtonImprimir = new javax.swing.JButton();
		// The print button is added last, so it takes the rightmost cell of the action bar.
		jPanelAlterarStatus.add(jButtonImprimir);
		jButtonChangeStatus.setMaximumSize(new java.awt.Dimension(32767, 32767));
		jButtonCancelado.setMaximumSize(new java.awt.Dimension(32767, 32767));
		jButtonLancado.setMaximumSize(new java.awt.Dimension(32767, 32767));
		jButtonImprimir.setMaximumSize(new java.awt.Dimension(32767, 32767));
		jButtonImprimir.setBackground(new java.awt.Color(60, 60, 60));
		jButtonImprimir.setForeground(new java.awt.Color(254, 254, 254));
		jButtonImprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obnodor/images/i_impressora.png")));  
		jButtonImprimir.setFocusPainted(false);
		jButtonImprimir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonImprimirActionPerformed(evt);
			}
		});
		jButtonLancado.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonLancadoActionPerformed(evt);
			}
		});

		// Runs after the lancado button is in place; it sets the change-status button's look, text
		// and single click handler from the current order.
		updateChangeStatusButtonToNextStatusOrInvisible();
			
		// The cancel button gets its handler only when the order is not cancelled; a cancelled
		// order leaves it hidden and without a listener.
		if( order.isCanceled() ) {
			jButtonCancelado.setVisible( false );
		} else {
			jButtonCancelado.setVisible(true);
			// Status 3 is passed only to get the red used for statuses 3, 5, 6 and 7 in
			// getColorFromOrderStatus.
			jButtonCancelado.setBackground(getColorFromOrderStatus(3));
			jButtonCancelado.setForeground(Color.WHITE);
			jButtonCancelado.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1, true));
			jButtonCancelado.setFocusPainted(false);
			jButtonCancelado.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					jButtonCanceladoActionPerformed(evt);
				}
			});
		}

		ckbLancado.setBackground(new java.awt.Color(254, 254, 254));
		ckbLancado.setFont(new java.awt.Font("Ubuntu", 0, 14)); // NOI18N
		ckbLancado.setText(I18n.translate("sentToTheSystem"));
		// The checkbox reacts to mouse clicks rather than action events, so changing it from the
		// keyboard does not reach ckbLancadoMouseClicked.
		ckbLancado.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				ckbLancadoMouseClicked(evt);
			}
		});

		// Writes the button text for the current flag; it does nothing when the flag is null.
		updateLancadoButtonText();
		
		// Faz o scroll ter 50 de incremento
		jScrollDetails.getVerticalScrollBar().setUnitIncrement(50);
	}

	/**
	 * Builds the direct send button used when the account has exactly one delivery service. It
	 * shows that service's image at 20 by 20 when there is one; otherwise it shows a translated
	 * "send with" text that includes the service name.
	 */
	private JButton createButtonEnviarPedidoPara(){
		JButton jButtonEnviarPedidoPara = new JButton();

		OrderDeliveryScheduling orderDeliveryScheduling = account.getOrderDeliverySchedulings().get(0);
		ImageIcon imageData = orderDeliveryScheduling.getImageData();
        if( imageData != null ){
        	jButtonEnviarPedidoPara.setIcon( ImageIconResizer.resize( imageData, BUTTON_ICON_WIDTH, BUTTON_ICON_HEIGHT) );
		}else {
			jButtonEnviarPedidoPara.setText( I18n.translate("sendWithWithName", orderDeliveryScheduling.getDeliveryServiceName() ));
		}
		jButtonEnviarPedidoPara.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1, true));
		jButtonEnviarPedidoPara.setMaximumSize(new java.awt.Dimension(32767, 32767));
		jButtonEnviarPedidoPara.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// The first service is looked up again at click time rather than reusing the
				// object read above, so the click follows the account's current list.
				openDialogEnviarPedidoPara(account.getOrderDeliverySchedulings().get(0));
			}
		});
		return jButtonEnviarPedidoPara;
	}

	/**
	 * Builds a combo box with a prompt entry first and then one entry per delivery service, in the
	 * account's list order. Picking any entry but the prompt opens the send dialog for that
	 * service.
	 */
	private JComboBox<String> createComboBoxEnviarPedidoPara() {
		List<OrderDeliveryScheduling> orderDeliverySchedulings = account.getOrderDeliverySchedulings();
		List<String> names = new ArrayList<String>();
		for(OrderDeliveryScheduling orderDeliveryScheduling : orderDeliverySchedulings) {
			names.add(orderDeliveryScheduling.getDeliveryServiceName());
		}

		int positionEnviarPedidoPara = 0;
		// Putting the prompt at index 0 shifts every service by one place, which the listener
		// undoes by subtracting 1.
		names.add(positionEnviarPedidoPara, I18n.translate("orderSendTo"));
		ComboBoxModel<String> model = new DefaultComboBoxModel<String>(names.toArray(new String[0]));

		JComboBox<String> jComboBoxEnviarPedidoPara = new JComboBox<String>(model);
		// Index 0 is selected before the listener is attached, so this setup does not trigger a
		// send.
		jComboBoxEnviarPedidoPara.setSelectedIndex(0); 
		jComboBoxEnviarPedidoPara.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if( jComboBoxEnviarPedidoPara.getSelectedIndex() != 0 ) {
					// Example: with services A and B the entries are prompt, A, B; picking B gives
					// index 2 and opens the dialog for orderDeliverySchedulings.get(1). The list
					// used is the one captured when the combo box was built.
					openDialogEnviarPedidoPara(orderDeliverySchedulings.get(jComboBoxEnviarPedidoPara.getSelectedIndex() - 1));
				}
			}
		});

		return jComboBoxEnviarPedidoPara;
	}

	/**
	 * Picks the path by the service type: a Webhook whose isLoggi() is true gets its own
	 * confirmation and worker, any other Webhook is called through CallWebhookWorker, and every
	 * non-webhook service goes to the dispatching worker. Each path asks for confirmation and
	 * schedules work only after Yes.
	 */
	private void openDialogEnviarPedidoPara(OrderDeliveryScheduling orderDeliveryScheduling){
		if( orderDeliveryScheduling instanceof Webhook){
			Webhook webhook = (Webhook) orderDeliveryScheduling;
			if( webhook.isLoggi() ){
				RespostaConfirmarEnvioDePedidoParaLoggi resposta = showConfirmationToSendOrderToLoggi();
				if( resposta.isResultYes() ){
					// The loading message is shown before scheduling so the user sees activity
					// while the worker runs.
					mainGui.showMessageLoading();
					SendOrderToLoggiWorker worker = new SendOrderToLoggiWorker( mainGui, new HttpClient( account.getAccessToken() ), order, resposta.deveTrazerMaquinetaDaLoggi() );
		        	mainGui.scheduleOnSingleThread( worker );
				}
			} else {
				int result = JOptionPane.showConfirmDialog(mainGui,
						I18n.translate("orderQuestionConfirmSendMessageWithName", webhook.getDeliveryServiceName()),
				        I18n.translate("orderSendToWithName", webhook.getDeliveryServiceName()),
				        JOptionPane.YES_NO_OPTION);
			    if(result == JOptionPane.YES_OPTION){
			        // Only the order id is passed, along with the account and the webhook, so the
			        // worker does not depend on this panel's Order object.
			        mainGui.scheduleOnSingleThread(new CallWebhookWorker(mainGui, account, webhook, order.getId()));
			    }
			}
		}else{
			int result = JOptionPane.showConfirmDialog(mainGui,
					I18n.translate("orderQuestionConfirmSendMessageWithName", orderDeliveryScheduling.getDeliveryServiceName() ),
						I18n.translate("orderSendToWithName", orderDeliveryScheduling.getDeliveryServiceName() ),
					JOptionPane.YES_NO_OPTION);
			if(result == JOptionPane.YES_OPTION){
				// This path alone passes jPanelOrderRow, so the worker gets the row panel for this
				// order as well as the id.
				mainGui.scheduleOnSingleThread(new UberDirectOrderDeliveryDispatchingWorker(mainGui, account, orderDeliveryScheduling, order.getId(), jPanelOrderRow));
			}
		}
	}

	/**
	 * Items are unregistered from the resizable registry before removeAll on each container, so no
	 * removed component stays registered. jPanelItemOrders is handled separately, since its items
	 * are not direct children of this panel.
	 */
	private void removeAllComponents() {
		mainGui.getResizableComponents().removeAllFromResizableComponents(this); 
		removeAll();
		if (jPanelItemOrders != null) {
			mainGui.getResizableComponents().removeAllFromResizableComponents(jPanelItemOrders); 
			jPanelItemOrders.removeAll();
		}
	}

	private RespostaConfirmarEnvioDePedidoParaLoggi showConfirmationToSendOrderToLoggi() {
		String message = I18n.translate("questionLoggiOrderConfirmMessage");
		// JOptionPane shows each element of an Object[] message on its own line; here the array
		// holds only the translated question.
		Object[] params = {message};
		int result = JOptionPane.showConfirmDialog(mainGui, params, I18n.translate("sendToLoggi"), JOptionPane.YES_NO_OPTION);
		
		boolean trazerMaquinetaDaLoggi = false;
		
		// The response is built with the raw dialog result and false as its second argument;
		// openDialogEnviarPedidoPara reads both back through the response object.
		return new RespostaConfirmarEnvioDePedidoParaLoggi(result, trazerMaquinetaDaLoggi);
	}
	
	private boolean isOnlinePayment() {
		return order.isPaymentOnline();
	}

	private boolean isPedidoDeliveryConfirmadoOuEnviado() {
		// Requires status 1 or 4 together with delivery method 1; this decides whether the
		// tracking link and the send-to control are built.
		return (order.getStatus() == 1 || order.getStatus() == 4 ) && order.getFormaEntrega() == 1; 
	}

	private void updateLancadoButtonText() {
		if (order.isLancado() != null) {
			// The text offers the opposite of the current state: btnNotSend while the flag is
			// true, btnSend while it is false.
			jButtonLancado.setText( order.isLancado() ? I18n.translate("btnNotSend") : I18n.translate("btnSend"));
		}
	}

	/**
	 * The update runs only on Yes and only when nextStatus differs from the current status, so
	 * statuses with no further step, such as 2 or 3, never send a request from here.
	 */
	private void jButtonChangeStatusActionPerformed(java.awt.event.ActionEvent evt) {
		int dialogResult = dialogConfirmationChangeStatus(getMessageForChangingOrderStatus());
		if (dialogResult == JOptionPane.YES_OPTION && nextStatus() != order.getStatus()) { // Sim
			updateOrderStatus( nextStatus() );
		}
	}

	/**
	 * Turns a status into the text of the action that leads to it; only status 4 depends on the
	 * delivery method. Statuses with no case here, 3 among them, get orderUnknownStatus.
	 */
	private String getStatusActionFromStatus(int orderStatus, int deliveryType) {
		switch (orderStatus) {
			case 0: return I18n.translate("newOrder");
			case 1: return I18n.translate("btnConfirm");
			case 2: return I18n.translate("orderFinished");
			case 4: return deliveryType == 1 ? I18n.translate("btnGoOutForDelivery") : I18n.translate("orderReady");
		}
		return I18n.translate("orderUnknownStatus");
	}
	
	/**
	 * Starts from grey and overrides it for the listed statuses, so any status not listed keeps
	 * the grey.
	 */
	private Color getColorFromOrderStatus(int orderStatus) {
		Color color = new Color(127, 127, 127); // cinza
		switch (orderStatus) {
		case 0: color = new Color(255, 255, 0) ; break; // amarelo
		case 1: color = new Color(91, 192, 222) ; break; // azul
		case 2: color = new Color(47, 174, 47); break; // verde
		case 4: color = new Color(113, 44, 145) ; break; // roxo
		case 3: case 5: case 6: case 7:  color = new Color(210, 33, 28); break; // vermelho
		}
		return color;
	}

	/**
	 * Status steps go 0 to 1, 1 to 4 and 4 to 2; every other status maps to itself, which callers
	 * read as having no next step.
	 */
	private int nextStatus() {
		switch (order.getStatus()) {
		case 0: return 1;
		case 1: return 4;
		case 4: return 2;
		}
		return order.getStatus();
	}
	
	/**
	 * The confirmation text depends on the target status. Steps to 1 and 4 add a line about the
	 * notification the customer will get, and the line for 4 depends on the delivery method. Any
	 * target not listed falls through to the cancellation text.
	 */
	private String getMessageForChangingOrderStatus() {
		switch (nextStatus()) {
			case 1: return I18n.translate("orderChangeStatusQuestion") + "\n" + I18n.translate("messageOrderEmailNotificationConfirmed");
			case 4: return order.getFormaEntrega() == 1 ? I18n.translate("orderChangeStatusQuestion") + "\n" + I18n.translate("messageOrderEmailNotificationOnTheWay") : I18n.translate("orderChangeStatusQuestion") + "\n" + I18n.translate("messageOrderEmailNotificationReady");
			case 2: return I18n.translate("orderChangeStatusQuestion");
		}
		return I18n.translate("orderChangeStatusQuestion") + "\n" + I18n.translate("messageOrderEmailNotificationCancelled");
	}
	
	/**
	 * Picks a message for the current status, with its own text for statuses 1, 4, 2 and 3, and a
	 * generic text with getStatusText for any other.
	 */
	private String getMessageForStatusAlreadySet() {
		switch (order.getStatus()) {
			case 1: return I18n.translate("messageOrderAlreadyConfirmed");
			case 4: return order.getFormaEntrega() == 1 ? I18n.translate("messageOrderAlreadySent") : I18n.translate("messageOrderAlreadyReady");
			case 2: return I18n.translate("messageOrderAlreadyFinished");
			case 3: return I18n.translate("messageOrderAlreadyCancelled");
			default: return I18n.translate("messageOrderAlreadyWithStatus", order.getStatusText());
		}
	}

	/**
	 * The cancelled check comes first, so an already-cancelled order shows a message and no
	 * confirmation dialog. After Yes, status 3 is sent through updateOrderStatus, which runs its
	 * own guards.
	 */
	private void jButtonCanceladoActionPerformed(java.awt.event.ActionEvent evt) {
		if( order.isCanceled() ) {
			JOptionPane.showMessageDialog(null, I18n.translate("messageOrderAlreadyCancelled"));
			return;
		}
		int dialogResult = dialogConfirmationChangeStatus(I18n.translate("orderChangeStatusQuestion") + "\n" + I18n.translate("messageOrderEmailNotificationCancelled"));
		if (dialogResult == JOptionPane.YES_OPTION) { // Sim
			updateOrderStatus( 3 );
		}
	}

	/**
	 * Prints once on each configured printer whose print service can be found, and skips the rest
	 * without a message. A null or empty printer list shows the configuration message instead.
	 */
	private void jButtonImprimirActionPerformed(java.awt.event.ActionEvent evt) {
		PrinterDb printerDb = new PrinterDb();
		List<Printer> printers = printerDb.getAvailablePrinters();
		if (printers != null && printers.size() > 0) {
			// Example: with two configured printers of which only one has a matching print
			// service, one copy is printed and the order is recorded once.
			for (Printer printer : printers) {
				PrintService printService = Printer.findPrintServiceByName(printer.getName());
				if (printService != null) {
					String textToPrint = printer.getOrderTextToPrint(order);
					// Each printer builds its own text from the order, so different printers can
					// print different layouts of the same order.
					boolean printed = printer.print(printService, textToPrint, order, BoldLimiters.newInstance());
					if (printed) {
						System.out.println("Pedido Impresso!!!");
						new HttpClient(this.account.getAccessToken());
						// The local record is added only after a successful print, when the order
						// is not flagged as printed and the printed-order store has no entry for
						// its id, so repeated prints do not add duplicates.
						if (!order.isPrinted()) {
							PrintedOrderDb pod = new PrintedOrderDb();
							if (!pod.isOrderPrinted(order.getId())) {
								pod.insert(new PrintedOrder(order.getId()));
							}
						}
					}
				}
			}
		} else {
			JOptionPane.showMessageDialog(null, I18n.translate("messageCheckYourPrinterConfig"));
		}
	}

	private void ckbLancadoMouseClicked(java.awt.event.MouseEvent evt) {
		// The dialog text depends on the order's flag before the change: the "not sent" question
		// while it is true, the "sent" question while it is false.
		String message = order.isLancado() ? I18n.translate("messageChangeStatusToNotSentQuestion") : I18n.translate("messageChangeStatusToSentQuestion");
		int confirm = JOptionPane.showConfirmDialog(this, message,
				I18n.translate("sentToTheSystem"),
				JOptionPane.YES_NO_OPTION);
		if (confirm == JOptionPane.YES_OPTION) {
			// The value sent to the server comes from the checkbox's selected state, 1 for
			// selected and 0 otherwise.
			int novoStatus = this.ckbLancado.isSelected() ? 1 : 0;
			HttpClient client = new HttpClient(account.getAccessToken());
			boolean updated = client.orderUpdateStatusLancado(order.getId(), novoStatus);
			if(updated) {
				// On success the checkbox and the order both get the negation of the old flag, so
				// they agree again whatever the checkbox showed before.
				this.ckbLancado.setSelected( ! this.order.isLancado() );
				this.order.setLancado( ! this.order.isLancado() );
				// Steps after a successful update: save the order to its local cache file, update
				// it in mainGui's full list, cache that list, and redraw the current page so the
				// order row shows the new flag.
				LocalCacheUtils.writeObjectToFile(this.order, LocalCacheUtils.getOrderObjFileName(this.order.getId()));
				this.mainGui.updateLancadoInFullOrderList(this.order);
				this.mainGui.cacheFullOrderList();
				this.mainGui.generateFilteredAndPageOrderListsAndDisplayPage(mainGui.getCurrentPage());
				JOptionPane.showMessageDialog(this, I18n.translate("successfullyUpdated"));
			}else{
				JOptionPane.showMessageDialog(this, I18n.translate("failedUpdate"));
			}
		} else {
			// On anything but Yes the checkbox goes back to the order's flag, undoing the click.
			this.ckbLancado.setSelected(this.order.isLancado());
		}
	}

	/**
	 * Flips the lancado flag through the server after confirmation, then updates the cache, the
	 * list and the button text in the same order as the checkbox handler. A null flag gets a
	 * message and no request.
	 */
	private void jButtonLancadoActionPerformed(java.awt.event.ActionEvent evt) {
		if (this.order.isLancado() == null) {
			JOptionPane.showMessageDialog(this, "order.isLancado() é nulo.");
			return;
		}
		String message = order.isLancado() ? I18n.translate("messageChangeStatusToNotSentQuestion") : I18n.translate("messageChangeStatusToSentQuestion");
		// The dialog title shows the current state: sentToTheSystem while the flag is true,
		// notSentToTheSystem while it is false.
		int confirm = JOptionPane.showConfirmDialog(this, message,
				order.isLancado() ? I18n.translate("sentToTheSystem") : I18n.translate("notSentToTheSystem"),
						JOptionPane.YES_NO_OPTION);
		if (confirm == JOptionPane.YES_OPTION) {
			HttpClient client = new HttpClient(account.getAccessToken());
			// The value sent is the opposite of the current flag: 0 when it is true and 1 when it
			// is false.
			int status = order.isLancado() ? 0 : 1;
			boolean updated = client.orderUpdateStatusLancado(order.getId(), status);
			if(updated) {
				this.order.setLancado( ! this.order.isLancado() );
				LocalCacheUtils.writeObjectToFile(this.order, LocalCacheUtils.getOrderObjFileName(this.order.getId()));
				this.mainGui.updateLancadoInFullOrderList(this.order);
				this.mainGui.cacheFullOrderList();
				this.mainGui.generateFilteredAndPageOrderListsAndDisplayPage(mainGui.getCurrentPage());
				// The text is refreshed only after the flag has changed, so the button now offers
				// the reverse action.
				updateLancadoButtonText();
				JOptionPane.showMessageDialog(this, I18n.translate("successfullyUpdated"));
			}else{
				JOptionPane.showMessageDialog(this, I18n.translate("failedUpdate"));
			}
		}
	}
	
	/**
	 * A null order throws NullPointerException from requireNonNull before anything changes.
	 * Otherwise the order is swapped and the whole panel is rebuilt through init; a running timer
	 * is kept, because startTimer skips a live one.
	 */
	public void updateOrder(Order order) {
		this.order = Objects.requireNonNull(order);
		this.init();
	}

}
