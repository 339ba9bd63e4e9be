/*
 * Builds one Swing row panel for an order in the order list. initComponents lays out labels and a
 * button on a GridBagLayout with placeholder text, and initializeData then overwrites them from
 * the Order, so the constructor must call them in that order. Clicking the row or its status icon
 * records the order as selected in MainGUI, resets every row's background, highlights this one and
 * asks MainGUI to show the order. For scheduled orders an obnodor Timer reports a Duration each
 * tick, which is shown as a coloured time-remaining box, and stopTimer detaches and stops it. The
 * view-customer button queues a LoadCustomerDataWorker through MainGUI, whose shared loading flag
 * also picks the button icon, and clicking the sent label flips the order's sent status through
 * HttpClient after a confirmation dialog.
 */
package obnodor.gui;

import obnodor.HttpClient;
import obnodor.LoadCustomerDataWorker;
import obnodor.Timer;
import obnodor.models.Order;
import obnodor.util.I18n;
import obnodor.util.ImageIconResizer;
import obnodor.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.Duration;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * This class represents a row of the list of orders. This is, each
 * order is represented as a JPanelOrderRow in the list of orders.
 */
public class JPanelOrderRow extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Pixel size the status icon is scaled to by ImageIconResizer, 32 by 32.
	 */
	private static final int ICON_WIDTH = 32;
	private static final int ICON_HEIGHT = 32;
	/**
	 * Schedule box colours chosen in the timer listener: green from 72 hours left, orange from 5
	 * to 71 hours, red below that and once the deadline has passed.
	 */
	private static final Color AGENDAMENTO_VERDE = new Color(47, 160, 47);
	private static final Color AGENDAMENTO_AMARELO = new Color(208, 120, 0);
	private static final Color AGENDAMENTO_VERMELHO = new Color(224, 0, 0);

	private static final int VIEW_CUSTOMER_BUTTON_WIDTH = 20;
	private static final int VIEW_CUSTOMER_BUTTON_HEIGHT = 20;

	/**
	 * Classpath resources; the gif is loaded unscaled through JDViewCustomer.class, the view icon
	 * is scaled to 20 by 20.
	 */
	private static final String LOADING_GIF = "/obnodor/images/loading.gif";
	private static final String VIEW_CUSTOMER_IMG = "/obnodor/images/view.png";

	/**
	 * Source of every label's text; also read by the click handlers and the timer listener, and
	 * its sent flag is flipped in place after a successful status update.
	 */
	private final Order order;
	private final MainGUI mainGui;

	/**
	 * RGB backgrounds: the default matches the 254,254,254 set in initComponents, and the selected
	 * grey equals the row's bottom border colour.
	 */
	private static final int DEFAULT_COLOR = 0xfefefe;
	private static final int SELECTED_COLOR = 0xededed;

	/**
	 * When true, the bottom row shows the order's account name; otherwise that label is blanked.
	 */
	private boolean multiStore;
	/**
	 * Passed to every HttpClient this row creates, for both the customer worker and the
	 * sent-status update.
	 */
	private String tokenAccount;
	/**
	 * Stays null for orders that are not scheduled, and for scheduled orders whose deadline has
	 * already passed when the row is built.
	 */
	private Timer timer = null;

	private javax.swing.JLabel lblDate;
	private javax.swing.JLabel lblName;
	private javax.swing.JLabel lblOrderNumber;
	private javax.swing.JLabel lblPhone;
	private javax.swing.JLabel lblQtdOrders;
	private javax.swing.JLabel lblQtdOrdersPipe;
	private javax.swing.JLabel lblLancado;
	private javax.swing.JLabel lblNomeDoDelivery;
	private javax.swing.JLabel lblOrderStatus;
	/**
	 * These four labels share column 6, rows 0 to 3: as a bordered schedule box for scheduled
	 * orders, otherwise as "estimated:" over the predicted time.
	 */
	private javax.swing.JLabel lblLiteralFaltamOuFalta;
	private javax.swing.JLabel lblXOuLiteralPrevisto;
	private javax.swing.JLabel lblLiteralDiasOuValorDasHoras;
	private javax.swing.JLabel labelDiasHoras;
	private javax.swing.JButton btnViewCustomer;
	private javax.swing.JLabel lblLoadingOrderDetails;

	/**
	 * Constructor. Initializes the graphic elements.
	 */
	public JPanelOrderRow(Order order, MainGUI mainGui, boolean multiStore, String tokenAccount) {
		this.order = order;
		this.mainGui = mainGui;
		this.multiStore = multiStore;
		this.tokenAccount = tokenAccount;

		// initializeData writes into labels created here, so it must run second.
		initComponents();
		initializeData();
	}

	/**
	 * Initialize the necessary components and values with the values of the
	 * associated {@link Order} instance.
	 */
	private void initializeData() {

		/* Propriedades iniciais */
		if (order == null) return;

		// Each field replaces its placeholder only when non-null; e.g. number 42 becomes "#42",
		// while a null number leaves "#000".
		if (order.getOrderNumber() != null) lblOrderNumber.setText("#" + String.valueOf(order.getOrderNumber()));
		if (order.getDate() != null) lblDate.setText(Util.formatDateToString(order.getDate(), "dd/MM HH:mm"));
		// Util.truncate with limit 20 and suffix "..." keeps long names from widening the name
		// cell.
		if (order.getName() != null) lblName.setText(Util.truncate(order.getName(), 20, "..."));
		if (order.getPhone() != null) lblPhone.setText(order.getPhone());

		if (order.getStatus() != null) {
			// The icon depends on both the status and the delivery form; the status text becomes
			// the hover tooltip.
			lblOrderStatus.setIcon(ImageIconResizer.resize(Order.getIconPathForOrderStatus(
					order.getStatus(), order.getFormaEntrega()), ICON_WIDTH, ICON_HEIGHT));
			lblOrderStatus.setToolTipText(order.getStatusText());
		}

		// Restores the highlight when a row is rebuilt for the order MainGUI already has selected.
		if (mainGui.getSelectedOrderId() == order.getId()) setBackground(new Color(SELECTED_COLOR));
		// Blanking here also removes the translated "deliveryName" placeholder set in
		// initComponents.
		lblNomeDoDelivery.setText((multiStore && order.getAccountName() != null) ? order.getAccountName() : "");

		/* QtdOrders */
		if (order.getClientTotalOrders() != null && order.getClientTotalOrders() > 0) {
			lblQtdOrdersPipe.setText("| ");

			// A count above 1 shows the translated count; exactly 1 marks the customer's first
			// order with a bold orange "*new".
			if (order.getClientTotalOrders() > 1) {
				lblQtdOrders.setText(I18n.translate("ordersWithValue", order.getClientTotalOrders().toString()));
			} else {
				lblQtdOrders.setForeground(new Color(0xeeaf4b));
				lblQtdOrders.setFont(new Font(lblQtdOrders.getFont().getName(), Font.BOLD, lblQtdOrders.getFont().getSize()));
				lblQtdOrders.setText("*"+I18n.translate("new"));
			}

		} else {
			// Without a count the design-time placeholders would show.
			lblQtdOrdersPipe.setText("");
			lblQtdOrders.setText("");
		}

		/* LblOrderEnviado */
		if (order.isLancado() != null) {
			// A null sent flag leaves the label with the empty text it was created with.
			setLblLancado(order.isLancado());
		}

		// Picks the minimum time when it is positive or when the maximum is missing, otherwise the
		// maximum. Example: date 12:00, min 0, max 40 gives 40 minutes and "12:40"; min 30 gives
		// "12:30".
		if (order.getMinDeliveryOrCounterTimeInMinutes() != null || order.getMaxDeliveryOrCounterTimeInMinutes() != null) {
			// Milliseconds per minute, 60000, to add the chosen minutes to the order date's epoch
			// milliseconds.
			int miliseconds = 60 * 1000;
			int timeInMinutes = (order.getMinDeliveryOrCounterTimeInMinutes()!=null && order.getMinDeliveryOrCounterTimeInMinutes() > 0 || order.getMaxDeliveryOrCounterTimeInMinutes()==null)?
								order.getMinDeliveryOrCounterTimeInMinutes() : order.getMaxDeliveryOrCounterTimeInMinutes();
			long totalTime =  order.getDate().getTime() + timeInMinutes * miliseconds;
			Date horaPrevista = new Date(totalTime);
			// Se for agendamento, será controlado no item "Agendamentos";
			if (false == order.isScheduled()) {
				lblLiteralDiasOuValorDasHoras.setText(Util.formatDateToString(horaPrevista, "HH:mm"));
			}
		}

		/* agendamentos */
		if (order.isScheduled()) {
			startTimer();
		}

	}

	/**
	 * Green "sent" or red "notSent"; also called after each click so the label matches the order's
	 * current flag.
	 */
	private void setLblLancado(boolean lancado) {
		if (lancado) {
			lblLancado.setText(I18n.translate("sent"));
			lblLancado.setForeground(new Color(0, 102, 0));
		} else {
			lblLancado.setText(I18n.translate("notSent"));
			lblLancado.setForeground(new Color(204, 0, 0));
		}
	}

	/**
	 * This method is called from constructor to initialize the form.
	 */
	private void initComponents() {

		// Same colour as DEFAULT_COLOR; the 1-pixel bottom matte border separates consecutive
		// rows.
		setBackground(new java.awt.Color(254, 254, 254));
		setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(237, 237, 237)));
		// A click on any empty part of the row selects it; child labels need their own listeners
		// to forward clicks.
		addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				formMouseClicked(evt);
			}
		});
		java.awt.GridBagLayout layout = new java.awt.GridBagLayout();
		// Components occupy columns 0 to 8 and rows 0 to 3; because only the trailing empty column
		// and row carry a weight (Double.MIN_VALUE), any extra space goes there and the other
		// cells keep their fixed sizes.
		layout.columnWidths = new int[] { 87, 0, 129, 10, 85, 0, 72, 48, 20, 0 };
		layout.rowHeights = new int[] { 18, 18, 18, 25, 0 };
		layout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		layout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		setLayout(layout);

		/* order Number */
		lblOrderNumber = new javax.swing.JLabel();
		// Style 0 is Font.PLAIN; the name label below uses 1, Font.BOLD.
		lblOrderNumber.setFont(new java.awt.Font("Ubuntu", 0, 14));
		lblOrderNumber.setHorizontalAlignment(SwingConstants.LEFT);
		lblOrderNumber.setText("#000");
		java.awt.GridBagConstraints gbc_lblOrderNumber = new java.awt.GridBagConstraints();
		gbc_lblOrderNumber.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc_lblOrderNumber.anchor = java.awt.GridBagConstraints.SOUTH;
		gbc_lblOrderNumber.insets = new java.awt.Insets(0, 0, 5, 5);
		// Spans rows 0 and 1 and sits at their bottom, level with the customer name.
		gbc_lblOrderNumber.gridheight = 2;
		gbc_lblOrderNumber.gridx = 0;
		gbc_lblOrderNumber.gridy = 0;

		add(lblOrderNumber, gbc_lblOrderNumber);

		/* Customer's Name */
		lblName = new javax.swing.JLabel();
		lblName.setFont(new java.awt.Font("Ubuntu", 1, 14));
		lblName.setText(I18n.translate("clientName"));
		java.awt.GridBagConstraints gbc_lblName = new java.awt.GridBagConstraints();
		// Spans columns 2 to 4 and rows 0 and 1.
		gbc_lblName.gridwidth = 3;
		gbc_lblName.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gbc_lblName.insets = new java.awt.Insets(0, 0, 5, 5);
		gbc_lblName.gridheight = 2;
		gbc_lblName.gridx = 2;
		gbc_lblName.gridy = 0;
		add(lblName, gbc_lblName);

		/* okOrEnviadoOuNaoEnviado - pedido enviado - lancado */
		lblLancado = new JLabel("");

		// Created early to attach its listener; its font and grid position (column 8, row 1) are
		// set further down.
		lblLancado.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				lblLancadoMouseClicked(e);
			}
		});

		/* btnViewCustomer */
		btnViewCustomer = new JButton(ImageIconResizer.resize(VIEW_CUSTOMER_IMG, VIEW_CUSTOMER_BUTTON_WIDTH, VIEW_CUSTOMER_BUTTON_HEIGHT));
		// Remove bordas
		removeBordersFromButton(btnViewCustomer);
		// Realiza quando o botão é clicado
		btnViewCustomer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JPanelOrderRow.this.btnViewCustomerActionPerformed();
			}
		});

		java.awt.GridBagConstraints gbc_btnView = new java.awt.GridBagConstraints();
		gbc_btnView.anchor = java.awt.GridBagConstraints.SOUTH;
		gbc_btnView.insets = new java.awt.Insets(0, 0, 5, 5);
		// Column 1, row 1: between the order number and the name, above the phone.
		gbc_btnView.gridx = 1;
		gbc_btnView.gridy = 1;
		add(btnViewCustomer, gbc_btnView);


		/* faltamOuFaltam */
		lblLiteralFaltamOuFalta = new JLabel();
		// Styled as scheduled first; toggleCaixaAgendamento at the end of this method reapplies
		// the order's real flag, and the non-scheduled branch there clears only the text, leaving
		// the opacity and white foreground set here.
		configureLblFaltam(true);
		java.awt.GridBagConstraints gbc_lblFaltam2 = new java.awt.GridBagConstraints();
		gbc_lblFaltam2.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblFaltam2.insets = new java.awt.Insets(5, 0, 5, 5);
		gbc_lblFaltam2.gridx = 6;
		gbc_lblFaltam2.gridy = 0;
		add(lblLiteralFaltamOuFalta, gbc_lblFaltam2);

		lblXOuLiteralPrevisto = new javax.swing.JLabel();
		// Scheduled styling first, then replaced by toggleCaixaAgendamento with the real flag.
		configureLblXOuPrevisto(true);
		java.awt.GridBagConstraints gbc_lblX = new java.awt.GridBagConstraints();
		gbc_lblX.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblX.insets = new java.awt.Insets(0, 0, 5, 5);
		gbc_lblX.gridx = 6;
		gbc_lblX.gridy = 1;
		add(lblXOuLiteralPrevisto, gbc_lblX);

		/* OrderEnviadoOuNaoEnviado - pedido oficialmente enviado - lançado */
		lblLancado.setFont(new java.awt.Font("Lucida Grande", 0, 12));
		java.awt.GridBagConstraints gbc_lblLancado = new java.awt.GridBagConstraints();
		gbc_lblLancado.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc_lblLancado.insets = new java.awt.Insets(0, 0, 5, 0);
		gbc_lblLancado.gridx = 8;
		gbc_lblLancado.gridy = 1;
		add(lblLancado, gbc_lblLancado);

		/* data */
		lblDate = new javax.swing.JLabel();
		lblDate.setFont(new java.awt.Font("Ubuntu", 0, 13));
		lblDate.setText("00/00");
		java.awt.GridBagConstraints gbc_lblDate = new java.awt.GridBagConstraints();
		gbc_lblDate.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc_lblDate.anchor = java.awt.GridBagConstraints.NORTH;
		gbc_lblDate.insets = new java.awt.Insets(0, 0, 5, 5);
		gbc_lblDate.gridx = 0;
		gbc_lblDate.gridy = 2;
		add(lblDate, gbc_lblDate);

		/* phone */
		lblPhone = new javax.swing.JLabel();
		lblPhone.setFont(new java.awt.Font("Ubuntu", 0, 13));
		lblPhone.setText("(00) 00000 0000");
		java.awt.GridBagConstraints gbc_lblPhone = new java.awt.GridBagConstraints();
		gbc_lblPhone.gridwidth = 2;
		gbc_lblPhone.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc_lblPhone.insets = new java.awt.Insets(0, 0, 5, 5);
		gbc_lblPhone.gridx = 1;
		gbc_lblPhone.gridy = 2;
		add(lblPhone, gbc_lblPhone);

		/* pipeQtd */
		lblQtdOrdersPipe = new JLabel();
		// Placeholder only: initializeData always sets this to "| " or "" whenever an order is
		// given.
		lblQtdOrdersPipe.setText("-|-");
		lblQtdOrdersPipe.setFont(new Font("Ubuntu", Font.PLAIN, 13));
		java.awt.GridBagConstraints gbc_lblQtdOrdersPipe = new java.awt.GridBagConstraints();
		gbc_lblQtdOrdersPipe.anchor = java.awt.GridBagConstraints.NORTH;
		gbc_lblQtdOrdersPipe.insets = new java.awt.Insets(0, 0, 5, 5);
		gbc_lblQtdOrdersPipe.gridx = 3;
		gbc_lblQtdOrdersPipe.gridy = 2;
		add(lblQtdOrdersPipe, gbc_lblQtdOrdersPipe);

		/* qtd */
		lblQtdOrders = new JLabel();
		lblQtdOrders.setText("QtdOrders");
		lblQtdOrders.setFont(new Font("Ubuntu", Font.PLAIN, 13));
		java.awt.GridBagConstraints gbc_lblQtdOrders = new java.awt.GridBagConstraints();
		gbc_lblQtdOrders.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc_lblQtdOrders.insets = new java.awt.Insets(0, 0, 5, 5);
		gbc_lblQtdOrders.gridx = 4;
		gbc_lblQtdOrders.gridy = 2;
		add(lblQtdOrders, gbc_lblQtdOrders);

		/* dias ou horas */
		lblLiteralDiasOuValorDasHoras = new javax.swing.JLabel();
		// The "00:00" placeholder for unscheduled orders comes from the later
		// toggleCaixaAgendamento call, not from this one.
		configureLblDiasOuValorDasHoras(true);
		java.awt.GridBagConstraints gbc_lblDiasOuValorDasHoras = new java.awt.GridBagConstraints();
		gbc_lblDiasOuValorDasHoras.fill = GridBagConstraints.HORIZONTAL;
		// A top inset of -1 pulls this label one pixel up against the label in row 1.
		gbc_lblDiasOuValorDasHoras.insets = new java.awt.Insets(-1, 0, 5, 5);
		gbc_lblDiasOuValorDasHoras.gridx = 6;
		gbc_lblDiasOuValorDasHoras.gridy = 2;
		add(lblLiteralDiasOuValorDasHoras, gbc_lblDiasOuValorDasHoras);

		/* OrderStatus */
		lblOrderStatus = new javax.swing.JLabel();
		lblOrderStatus.setBorder(null);
		lblOrderStatus.setOpaque(false);

		// Forwarded to formMouseClicked so that clicking the icon selects the row like a click on
		// the panel.
		lblOrderStatus.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				// O click no lblOrderStatus será tratado como click no painel
				JPanelOrderRow.this.formMouseClicked(evt);
			}
		});
		java.awt.GridBagConstraints gbc_btnOrderStatus = new java.awt.GridBagConstraints();
		// Spans rows 1 and 2 of column 7; the loading icon sits below it in row 3.
		gbc_btnOrderStatus.gridheight = 2;
		gbc_btnOrderStatus.insets = new java.awt.Insets(0, 0, 5, 5);
		gbc_btnOrderStatus.gridx = 7;
		gbc_btnOrderStatus.gridy = 1;
		add(lblOrderStatus, gbc_btnOrderStatus);

		/* delivery name */
		lblNomeDoDelivery = new javax.swing.JLabel(I18n.translate("deliveryName"));
		lblNomeDoDelivery.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
		lblNomeDoDelivery.setForeground(Color.GRAY);
		java.awt.GridBagConstraints gbc_lblNomeDoDelivery = new java.awt.GridBagConstraints();
		gbc_lblNomeDoDelivery.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNomeDoDelivery.gridwidth = 4;
		gbc_lblNomeDoDelivery.anchor = java.awt.GridBagConstraints.NORTH;
		gbc_lblNomeDoDelivery.insets = new java.awt.Insets(0, 0, 0, 5);
		gbc_lblNomeDoDelivery.gridx = 0;
		gbc_lblNomeDoDelivery.gridy = 3;
		add(lblNomeDoDelivery, gbc_lblNomeDoDelivery);

		// Preferred size is taken here, before the schedule label and loading icon are added;
		// layouts that honour maximum size won't stretch the row beyond it.
		setMaximumSize(this.getPreferredSize());

		// ========================================================
		//  Início do código sobre passagem de tempo dos agendamentos
		// ========================================================
		labelDiasHoras = new JLabel();
		labelDiasHoras.setHorizontalTextPosition(SwingConstants.CENTER);
		labelDiasHoras.setHorizontalAlignment(SwingConstants.CENTER);
		// For scheduled orders this reads order.getScheduledAt(); it is applied again by
		// toggleCaixaAgendamento just below.
		configureLabelDiasHoras(order.isScheduled());
		java.awt.GridBagConstraints gbc_labelDiasHoras = new java.awt.GridBagConstraints();
		gbc_labelDiasHoras.fill = GridBagConstraints.HORIZONTAL;
		// A top inset of -5 overlaps the unit label above so the box's side borders join its
		// bottom border.
		gbc_labelDiasHoras.insets = new java.awt.Insets(-5, 0, 0, 5);
		gbc_labelDiasHoras.gridx = 6;
		gbc_labelDiasHoras.gridy = 3;
		add(labelDiasHoras, gbc_labelDiasHoras);

		toggleCaixaAgendamento(order.isScheduled());

		// Runs after every label except the loading icon has been added.
		mainGui.getResizableComponents().addAllToResizableComponents(this);

		lblLoadingOrderDetails = new JLabel("");

		// Shared icon from MainGUI; this class only hides it here, and callers show or hide it
		// through setVisibleLoadingOrderDetails.
		lblLoadingOrderDetails.setIcon(MainGUI.ICON_LOADING);
		setVisibleLoadingOrderDetails(false);
		java.awt.GridBagConstraints gbc_lblLoadingOrderDetails = new java.awt.GridBagConstraints();
		gbc_lblLoadingOrderDetails.insets = new java.awt.Insets(0, 0, 0, 5);
		gbc_lblLoadingOrderDetails.gridx = 7;
		gbc_lblLoadingOrderDetails.gridy = 3;
		add(lblLoadingOrderDetails, gbc_lblLoadingOrderDetails);
	}

	public void setVisibleLoadingOrderDetails(boolean visible) {
		lblLoadingOrderDetails.setVisible(visible);
	}

	/**
	 * Applies one flag to all four schedule-box labels so they stay in the same mode.
	 */
	private void toggleCaixaAgendamento(boolean value) {
		configureLblFaltam(value);
		configureLblXOuPrevisto(value);
		configureLblDiasOuValorDasHoras(value);
		configureLabelDiasHoras(value);
	}

	/**
	 * Scheduled: bold white text on an opaque label whose background colour comes from
	 * updateCaixaAgendamento. Otherwise only the text is cleared.
	 */
	private void configureLblFaltam(boolean isAgendamento) {
		if (isAgendamento) {
			lblLiteralFaltamOuFalta.setFont(new Font("Tahoma", Font.BOLD, 11));
			lblLiteralFaltamOuFalta.setOpaque(true);
			lblLiteralFaltamOuFalta.setForeground(Color.WHITE);
		} else {
			lblLiteralFaltamOuFalta.setText("");
		}
		lblLiteralFaltamOuFalta.setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * Scheduled: a large bold number whose colour and side borders come from
	 * updateCaixaAgendamento. Otherwise a grey "estimated:" caption with no border.
	 */
	private void configureLblXOuPrevisto(boolean isAgendamento) {
		lblXOuLiteralPrevisto.setHorizontalAlignment(SwingConstants.CENTER);
		if (isAgendamento) {
			lblXOuLiteralPrevisto.setBackground(Color.WHITE);
			lblXOuLiteralPrevisto.setFont(new Font("Tahoma", Font.BOLD, 16));
		} else {
			lblXOuLiteralPrevisto.setText(I18n.translate("estimated") + ":");
			lblXOuLiteralPrevisto.setForeground(Color.GRAY);
			lblXOuLiteralPrevisto.setFont(new Font("Tahoma", Font.BOLD, 11));
			lblXOuLiteralPrevisto.setBorder(null);
		}
	}

	/**
	 * Scheduled: the unit literal (days, hours or minutes). Otherwise a grey "00:00" that
	 * initializeData replaces with the predicted time when a min or max time is present.
	 */
	private void configureLblDiasOuValorDasHoras(boolean isAgendamento) {
		lblLiteralDiasOuValorDasHoras.setHorizontalAlignment(SwingConstants.CENTER);
		if (isAgendamento) {
			lblLiteralDiasOuValorDasHoras.setFont(new Font("Tahoma", Font.BOLD, 11));
			lblLiteralDiasOuValorDasHoras.setBackground(Color.WHITE);
		} else {
			lblLiteralDiasOuValorDasHoras.setText("00:00");
			lblLiteralDiasOuValorDasHoras.setFont(new Font("Tahoma", Font.BOLD, 11));
			lblLiteralDiasOuValorDasHoras.setForeground(Color.GRAY);
			lblLiteralDiasOuValorDasHoras.setBorder(null);
		}
	}

	/**
	 * Configura label da caixa de dias e horas, caso seja um pedido agendado
	 * 
	 * @param isAgendamento
	 */
	private void configureLabelDiasHoras(boolean isAgendamento) {
		// The red border has no top edge (0,4,4,4), closing the box under the unit label;
		// updateCaixaAgendamento recolours it. In the other branch the EmptyBorder is immediately
		// replaced, so the label ends with no border.
		if (isAgendamento) {
			labelDiasHoras.setText(order.getScheduledAt().format(MainGUI.DATE_TIME_FORMATTER_DDMM_HHMM));
			labelDiasHoras.setFont(new Font("Tahoma", Font.BOLD, 11));
			labelDiasHoras.setBackground(Color.WHITE);
			labelDiasHoras.setBorder(
					new CompoundBorder(new MatteBorder(0, 4, 4, 4, new Color(255, 0, 0)), new EmptyBorder(0, 5, 5, 5)));
		} else {
			labelDiasHoras.setText("           ");
			labelDiasHoras.setBackground(Color.WHITE);
			labelDiasHoras.setForeground(Color.WHITE);
			labelDiasHoras.setBorder(new EmptyBorder(0, 9, 9, 9));
			labelDiasHoras.setBorder(null);
		}
	}

	private void startTimer() {

		// Guard against a second timer while one is still running, and against unscheduled orders.
		if (timer != null && timer.isAlive()) return;
		if (false == order.isScheduled()) return;

		// Epoch seconds times 1000, so sub-second precision of the scheduled time is dropped.
		long deadlineInMillis = order.getScheduledAt().toEpochSecond() * 1000;
		int secondsToWait = 1;

		// Past deadline: the box shows 0 minutes in red once and no timer is created.
		if (deadlineInMillis <= System.currentTimeMillis()) {
			if (lblLiteralFaltamOuFalta != null &&
					lblXOuLiteralPrevisto != null &&
					lblLiteralDiasOuValorDasHoras != null) {
				updateCaixaAgendamento(
						I18n.translate("uppercaseTimeRemaining"), 0,
						I18n.translate("uppercaseMinutes"), AGENDAMENTO_VERMELHO
				);
			}
			return;
		}

		// secondsToWait of 1 is the second constructor argument, passed together with the deadline
		// in milliseconds.
		timer = new Timer(deadlineInMillis, secondsToWait);

		timer.addObserver(new Timer.Listener() {

			@Override
			public void onElapsed(Duration elapsedTime) {
				// Integer division truncates, so 5h59m counts as 5 hours (orange) and 4h59m as 4
				// (red). Example: 77 hours gives 77/24 = 3 DAYS in green; 50 hours gives 50 HOURS
				// in orange; 0h30m gives 30 MINUTES; 0h1m uses the singular literals.
				long totalSecs = elapsedTime.getSeconds();
				long hours = (totalSecs / 3600);
				long minutes = ((totalSecs % 3600) / 60);
				// Checked on every tick, so the box stops updating if the order's scheduled flag
				// turns false.
				if (order.isScheduled()) {
					if (hours >= 72) {
						updateCaixaAgendamento(
								I18n.translate("uppercaseTimeRemaining"), hours / 24,
								I18n.translate("uppercaseDays"), AGENDAMENTO_VERDE);
					} else if (hours > 4 && hours < 72) {
						updateCaixaAgendamento(
								I18n.translate("uppercaseTimeRemaining"), hours,
								I18n.translate("uppercaseHours"), AGENDAMENTO_AMARELO);
					} else if (hours > 1 && hours <= 4) {
						updateCaixaAgendamento(
								I18n.translate("uppercaseTimeRemaining"), hours,
								I18n.translate("uppercaseHours"), AGENDAMENTO_VERMELHO);
					} else if (hours == 1) {
						updateCaixaAgendamento(
								I18n.translate("uppercaseTimeRemainingSingular"), hours,
								I18n.translate("uppercaseHour"), AGENDAMENTO_VERMELHO);
					} else if (hours == 0 && minutes > 1) {
						updateCaixaAgendamento(
								I18n.translate("uppercaseTimeRemaining"), minutes,
								I18n.translate("uppercaseMinutes"), AGENDAMENTO_VERMELHO);
					} else if (hours == 0 && minutes <= 1) {
						updateCaixaAgendamento(
								I18n.translate("uppercaseTimeRemainingSingular"), minutes,
								I18n.translate("uppercaseMinute"), AGENDAMENTO_VERMELHO);
					}
				}
			}

		});

		// Started only after the observer is registered, so the first report reaches the listener.
		timer.start();

		System.out.println(
				I18n.translate("orderTimerStartedWithInfo",
						order.getOrderNumber(),
						JPanelOrderRow.class.getSimpleName()
				)
		);
	}

	/**
	 * Observers are removed before stopping so no further reports touch these labels. The field is
	 * not reset, so a later startTimer relies on isAlive to decide whether to create a new timer.
	 * Does nothing when no timer was created.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.removeAllObservers();
			timer.stop();
			System.out.println(
					I18n.translate("orderTimerStoppedWithInfo",
							order.getOrderNumber(),
							JPanelOrderRow.class.getSimpleName()
					)
			);
		}
	}

	/**
	 * Atualiza mudanças na Caixa de Agendamento caso o pedido seja um agendamento.
	 *
	 * @param labelFaltamOuAtrasou literal que mostra se está faltando ou se já atrasou o horário
	 * @param qtdDias Pode ser a quantidade de dias, de horas ou de minutos restantes
	 * @param labelDiaOuHoras literal de dias, horas ou minutos
	 */
	private void updateCaixaAgendamento(String labelFaltamOuAtrasou, long qtdDias, String labelDiaOuHoras, Color cor) {
		// One colour drives the whole box: the caption's background, the number's and unit's text
		// and side borders, and the bottom label's U-shaped border. Example: 50 hours gives "TIME
		// REMAINING" on orange over "50" and "HOURS".
		if (lblLiteralFaltamOuFalta != null && lblXOuLiteralPrevisto != null && lblLiteralDiasOuValorDasHoras != null) {
			lblLiteralFaltamOuFalta.setText(labelFaltamOuAtrasou);
			lblLiteralFaltamOuFalta.setBackground(cor);
			lblXOuLiteralPrevisto.setForeground(cor);
			lblXOuLiteralPrevisto.setText(String.valueOf(qtdDias));
			lblXOuLiteralPrevisto.setBorder(new MatteBorder(0, 4, 0, 4, cor));
			lblLiteralDiasOuValorDasHoras.setForeground(cor);
			lblLiteralDiasOuValorDasHoras.setText(labelDiaOuHoras);
			lblLiteralDiasOuValorDasHoras.setBorder(new MatteBorder(0, 4, 0, 4, cor));
			labelDiasHoras.setBorder(
					new CompoundBorder(new MatteBorder(0, 4, 4, 4, cor), new EmptyBorder(0, 5, 5, 5)));

		}
	}

	private void formMouseClicked(MouseEvent evt) {

		// Set first so rows built later for this order restore the highlight in initializeData.
		mainGui.setSelectedOrderId(order.getId());
		java.awt.Component[] components = mainGui.getJPanelListOrders();

		// Every component in the list is reset to the default background before this row is
		// highlighted, so only one row appears selected.
		for (java.awt.Component component : components)
			component.setBackground(new Color(DEFAULT_COLOR));

		setBackground(new Color(SELECTED_COLOR));

		if (order != null) {
			mainGui.showOrder(order.getId(), order.getAccountId(), this);
		}

	}

	/**
	 * Remove bordas de botao
	 *
	 * @param button button
	 */
	private void removeBordersFromButton(JButton button) {
		// Empty border, no content fill and zero margin leave only the icon visible on the button.
		Border empty = BorderFactory.createEmptyBorder();
		button.setBorder(empty);
		button.setForeground(Color.RED);
		button.setFocusPainted(true);
		button.setContentAreaFilled(false);
		button.setMargin(new Insets(0, 0, 0, 0));
	}


	/**
	 * Ouvinte para botao Ver cliente - ou SAC do cliente.
	 */
	private void btnViewCustomerActionPerformed() {
		// MainGUI's shared flag blocks a second customer load while one is loading or a customer
		// dialog is showing.
		if (!mainGui.isLoadingOrShowingViewCustomerDialog()) {
			LoadCustomerDataWorker loadCustomerData =
					new LoadCustomerDataWorker(mainGui, new HttpClient(tokenAccount), order.getClientId(), order.getOrderNumber(), JDViewCustomer.CUSTOMER_ORDERS_LIMIT, 1, this);
			mainGui.scheduleOnSingleThread(loadCustomerData);

			// The flag must be set before the toggle, which reads it to pick the loading gif.
			mainGui.setLoadingViewCustomerDialog(true);
			toggleImgLoadingViewCustomerDialog();
		}
	}

	/**
	 * Troca imagem do botao view por gif de carregamento e vice-versa
	 */
	public void toggleImgLoadingViewCustomerDialog() {
		// Reads MainGUI's loading flag: while it is set the unscaled loading gif is shown,
		// otherwise the scaled view icon; public so it can be run again after the flag is cleared.
		this.btnViewCustomer.setIcon(
				mainGui.isLoadingViewCustomerDialog() ?
						new ImageIcon(JDViewCustomer.class.getResource(LOADING_GIF)):
						ImageIconResizer.resize(VIEW_CUSTOMER_IMG, VIEW_CUSTOMER_BUTTON_WIDTH, VIEW_CUSTOMER_BUTTON_HEIGHT)
		);
	}

	private void lblLancadoMouseClicked(MouseEvent evt) {
		
		String message = I18n.translate("messageChangeStatusToSentQuestion");
		// The requested status is the opposite of the current one: 1 marks the order as sent, 0 as
		// not sent.
		int status = 1;
		
		if (this.order.isLancado()) {
			message = I18n.translate("messageChangeStatusToNotSentQuestion");
			status = 0;
		}
		
		int confirm = JOptionPane.showConfirmDialog(this, message, I18n.translate("changingStatus"), JOptionPane.YES_NO_OPTION);
		if (confirm == JOptionPane.YES_OPTION) {
				// The request is made directly in this handler on the event thread.
				HttpClient client = new HttpClient(tokenAccount);
				boolean updated = client.orderUpdateStatusLancado(order.getId(), status);
				if (updated) {
					// The local flag flips only after the server reports success; the order view
					// is then refreshed with this row.
					order.setLancado(!order.isLancado());
					setLblLancado(this.order.isLancado());
					mainGui.showOrder(this.order.getId(), this.order.getAccountId(), this);
					JOptionPane.showMessageDialog(JPanelOrderRow.this, I18n.translate("successfullyUpdated"));
				} else {
					JOptionPane.showMessageDialog(JPanelOrderRow.this, I18n.translate("failedUpdate"));
				}
		} else {
			// On No the label is redrawn from the unchanged flag.
			setLblLancado(this.order.isLancado());
		}
		
	}
}
