/*
 * Shows a customer's addresses inside a bordered white panel, under a grey title bar labelled with
 * the translated word for addresses. The constructor first builds a nested set of vertical box
 * panels and then fills the innermost one with a scrolling list. That list holds the addresses it
 * was given, drawn by a PanelIndividualCustomerAddress renderer that receives the main window's
 * resizable components.
 */
package obnodor.gui;

import obnodor.models.CustomerAddress;
import obnodor.util.I18n;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A classe CustomerAddressesSection Ã© uma classe que existe dentro de JDViewCustomer e
 * representa um panel onde os enderecos de um cliente ficaram
 * 
 * @see PanelIndividualCustomerAddress
 *
 */
public class CustomerAddressesSection extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel panelAbaixoDeCustomerAddresses;
	private JPanel panelTituloEnderecos;
	private JPanel panelContendoOsEnderecos;
	private JLabel lblEnderecos;
	private JScrollPane scrollPaneCustomerAddresses;
	private JList<CustomerAddress> jListCustomerAddresses;
	/**
	 * Held as passed in and returned as is by the getter.
	 */
	private final List<CustomerAddress> customerAddresses;
	private final MainGUI mainGui;

	/**
	 * The layout must be built before the addresses are added, because addCustomerAddresses adds
	 * into panelContendoOsEnderecos, which is only created during layout.
	 */
	public CustomerAddressesSection(List<CustomerAddress> customerAddresses, MainGUI mainGui) {
		this.customerAddresses = Objects.requireNonNull(customerAddresses);
		this.mainGui = Objects.requireNonNull(mainGui);
		layoutCustomerAddressesSection();
		addCustomerAddresses();

	}

	/**
	 * @return the customerAddresses
	 */
	public List<CustomerAddress> getCustomerAddresses() {
		return customerAddresses;
	}

	private void layoutCustomerAddressesSection() {

		setBackground(new Color(255, 255, 255));
		setBorder(
				new CompoundBorder(new LineBorder(new Color(0, 0, 0), 1, true), new EmptyBorder(10, 10, 10, 10)));

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		panelAbaixoDeCustomerAddresses = new JPanel();
		panelAbaixoDeCustomerAddresses.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));

		// The outer panel and this panel both stack their children vertically, so the title bar
		// sits above the address container.
		add(panelAbaixoDeCustomerAddresses);
		panelAbaixoDeCustomerAddresses.setLayout(new BoxLayout(panelAbaixoDeCustomerAddresses, BoxLayout.Y_AXIS));

		panelTituloEnderecos = new JPanel();
		panelTituloEnderecos.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
		// The cast holds because a new JPanel starts with a FlowLayout; left alignment keeps the
		// title at the start of the bar.
		FlowLayout fl_panelTituloEnderecos = (FlowLayout) panelTituloEnderecos.getLayout();
		fl_panelTituloEnderecos.setAlignment(FlowLayout.LEFT);
		panelTituloEnderecos.setBackground(Color.LIGHT_GRAY);
		panelAbaixoDeCustomerAddresses.add(panelTituloEnderecos);

		lblEnderecos = new JLabel(I18n.translate("addresses"));

		panelTituloEnderecos.add(lblEnderecos);

		panelContendoOsEnderecos = new JPanel();
		panelContendoOsEnderecos.setBorder(new EmptyBorder(0, 0, 0, 0));
		panelContendoOsEnderecos.setBackground(Color.WHITE);
		panelAbaixoDeCustomerAddresses.add(panelContendoOsEnderecos);
		panelContendoOsEnderecos.setLayout(new BoxLayout(panelContendoOsEnderecos, BoxLayout.Y_AXIS));

	}

	/**
	 * Copies each address into a new list model in list order, so later changes to the stored list
	 * do not appear in the JList; an empty list gives an empty JList.
	 */
	private void addCustomerAddresses() {

		DefaultListModel<CustomerAddress> listModel = new DefaultListModel<>();

		for (CustomerAddress customerAddress : customerAddresses) {
			listModel.addElement(customerAddress);
		}

		jListCustomerAddresses = new JList<>(listModel);
		scrollPaneCustomerAddresses = new JScrollPane(jListCustomerAddresses);
		panelContendoOsEnderecos.add(scrollPaneCustomerAddresses);
		jListCustomerAddresses.setCellRenderer(new PanelIndividualCustomerAddress(mainGui.getResizableComponents()));
		// With one visible row the scroll pane asks for height for a single cell; any further
		// addresses are reached by scrolling.
		jListCustomerAddresses.setVisibleRowCount(1);

	}

}
