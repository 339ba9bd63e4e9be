package obnodor.gui;

import obnodor.ResizableComponents;
import obnodor.models.CustomerAddress;
import obnodor.util.I18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * A classe PanelIndividualCustomerAddress desenha um endereco do cliente na lista de
 * CustomerAddressesSection. O renderer fica fora da arvore de componentes do dialogo, entao
 * registra os seus labels em ResizableComponents para acompanhar o zoom.
 */
public class PanelIndividualCustomerAddress extends JPanel implements ListCellRenderer<CustomerAddress> {

	private static final long serialVersionUID = 1L;
	private final JLabel lblTitle = new JLabel();
	private final JLabel lblStreet = new JLabel();
	private final JLabel lblCity = new JLabel();
	private final JLabel lblReferencePoint = new JLabel();

	public PanelIndividualCustomerAddress(ResizableComponents resizableComponents) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(new EmptyBorder(5, 5, 5, 5));
		lblTitle.setFont(new Font("Tahoma", Font.BOLD, 11));
		add(lblTitle);
		add(lblStreet);
		add(lblCity);
		add(lblReferencePoint);
		resizableComponents.addAllToResizableComponents(this);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends CustomerAddress> list, CustomerAddress address,
			int index, boolean isSelected, boolean cellHasFocus) {
		setBackground(isSelected ? list.getSelectionBackground() : Color.WHITE);
		lblTitle.setText(address.getTitle());
		// For example "Rua A, 10 - apto 2"; the complement part is left out when there is none.
		lblStreet.setText(address.getStreet() + ", " + address.getNumber()
				+ (address.getComplement() == null ? "" : " - " + address.getComplement()));
		lblCity.setText(address.getBairro() + " - " + address.getCity() + " - "
				+ I18n.translate("zipCodeWithValue", address.getCep()));
		lblReferencePoint.setText(address.getReferencePoint() == null ? ""
				: I18n.translate("landmarkWithValue", address.getReferencePoint()));
		return this;
	}
}
