/*
 * Shows one customer's details as a white bordered panel with a grey title bar on top and a data
 * grid below. The title bar holds the order number, the customer name and a download button whose
 * click asks the owning JDViewCustomer to load the customer's orders and generate a report. The
 * constructor builds every label with placeholder text and then overwrites it from the
 * CustomerInfo. The owning dialog can switch the button between a loading animation and the
 * download icon, and read that state back through the getter.
 */
package obnodor.gui;

import obnodor.models.CustomerInfo;
import obnodor.util.I18n;
import obnodor.util.ImageIconResizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.sf.jasperreports.engine.JRException;

/**
 * A classe CustomerInfoSection é uma classe que existe dentro de JDViewCustomer e
 * representa a área de um Panel onde ficaram as informacoes sobre o cliente
 * 
 *
 */
public class CustomerInfoSection extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Used both when the button is created and when its icon is restored, so the restored icon
	 * matches the first one.
	 */
	private static final int DOWNLOAD_ICON_WIDTH = 20;
	private static final int DOWNLOAD_ICON_HEIGHT = 20;
	private JLabel lblCustomerName;
	private JLabel lblOrderNumber;
	private JLabel lblEmail;
	private JLabel lblCake;
	private JLabel lblBirthdayDate;
	private JLabel lblPhone;
	private JLabel lblPhoneNumber;
	private JLabel lblObservacao;
	private JTextArea lblTextoDaObservacao;
	private JPanel panelBarraDeTitulo;
	private JLabel lblValorDoEmail;
	private JPanel panelDadosDoCliente;
	private JButton btnDownloadReport;
	/**
	 * Kept in step with the button icon by setVisibilityOfLoadingIconInDownloadReportButton.
	 */
	private boolean isLoadingIconInDownloadReportButtonShowing = false;
	private final CustomerInfo customerInfo;
	private final JDViewCustomer jDViewCustomer;

	/**
	 * Layout has to run first because addCustomerInfo writes into labels that only exist after
	 * layoutCustomerDataSection.
	 */
	public CustomerInfoSection(CustomerInfo customerInfo, JDViewCustomer jDViewCustomer) {
		this.customerInfo = Objects.requireNonNull(customerInfo);
		this.jDViewCustomer = Objects.requireNonNull(jDViewCustomer);
		layoutCustomerDataSection();
		addCustomerInfo();
	}

	private void layoutCustomerDataSection() {
		setBackground(new Color(255, 255, 255));
		setBorder(
				new CompoundBorder(new LineBorder(new Color(0, 0, 0), 1, true), new EmptyBorder(10, 10, 10, 10)));

		setLayout(new BorderLayout());

		panelBarraDeTitulo = new JPanel();
		panelBarraDeTitulo
				.setBorder(new CompoundBorder(new LineBorder(new Color(0, 0, 0), 1, true), new EmptyBorder(10, 10, 10, 10)));
		panelBarraDeTitulo.setBackground(Color.LIGHT_GRAY);
		add(panelBarraDeTitulo, BorderLayout.NORTH);
		panelBarraDeTitulo.setLayout(new BorderLayout(5, 0));

		// Placeholder text; addCustomerInfo replaces it, as it does the name, email, birth date,
		// phone and notes.
		lblOrderNumber = new JLabel("#" + "000000");
		panelBarraDeTitulo.add(lblOrderNumber, BorderLayout.WEST);

		lblCustomerName = new JLabel("Nome do cliente");
		lblCustomerName.setFont(new Font("Tahoma", Font.BOLD, 11));
		panelBarraDeTitulo.add(lblCustomerName, BorderLayout.CENTER);

		btnDownloadReport = new JButton(
				ImageIconResizer.resize("/obnodor/images/download-icon.png", DOWNLOAD_ICON_WIDTH, DOWNLOAD_ICON_HEIGHT));
		// actionPerformed cannot declare a checked exception, so a JRException from report
		// generation is rethrown wrapped in a RuntimeException.
		btnDownloadReport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					jDViewCustomer.loadCustomerOrdersAndGenerateReport();
				} catch (JRException e1) {
					throw new RuntimeException(e1);
				}
			}
		});
		panelBarraDeTitulo.add(btnDownloadReport, BorderLayout.EAST);

		panelDadosDoCliente = new JPanel();
		panelDadosDoCliente.setBorder(
				new CompoundBorder(new LineBorder(new Color(0, 0, 0), 1, true), new EmptyBorder(10, 10, 10, 10)));
		panelDadosDoCliente.setBackground(Color.WHITE);
		add(panelDadosDoCliente, BorderLayout.CENTER);
		// The grid has six real columns and two real rows; each array ends with one extra entry
		// (width or height 0, weight Double.MIN_VALUE). Row 0 pairs a bold caption with its value
		// for email (columns 0 and 1), birth date (2 and 3) and phone (4 and 5). Row 1 holds the
		// notes caption and the notes text.
		GridBagLayout gbl_panelDadosDoCliente = new GridBagLayout();
		gbl_panelDadosDoCliente.columnWidths = new int[] { 58, 199, 38, 102, 27, 138, 0 };
		gbl_panelDadosDoCliente.rowHeights = new int[] { 0, 14, 0 };
		gbl_panelDadosDoCliente.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panelDadosDoCliente.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panelDadosDoCliente.setLayout(gbl_panelDadosDoCliente);

		lblEmail = new JLabel(I18n.translate("email") + ":");
		GridBagConstraints gbc_lblEmail = new GridBagConstraints();
		gbc_lblEmail.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblEmail.insets = new Insets(0, 0, 5, 5);
		gbc_lblEmail.gridx = 0;
		gbc_lblEmail.gridy = 0;
		panelDadosDoCliente.add(lblEmail, gbc_lblEmail);
		lblEmail.setFont(new Font("Tahoma", Font.BOLD, 11));

		lblValorDoEmail = new JLabel(I18n.translate("emailModel"));
		GridBagConstraints gbc_lblClienteemailcombr = new GridBagConstraints();
		gbc_lblClienteemailcombr.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblClienteemailcombr.insets = new Insets(0, 0, 5, 5);
		gbc_lblClienteemailcombr.gridx = 1;
		gbc_lblClienteemailcombr.gridy = 0;
		panelDadosDoCliente.add(lblValorDoEmail, gbc_lblClienteemailcombr);

		lblCake = new JLabel(I18n.translate("birthDate") + ":");
		lblCake.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_lblCake = new GridBagConstraints();
		gbc_lblCake.insets = new Insets(0, 0, 5, 5);
		gbc_lblCake.gridx = 2;
		gbc_lblCake.gridy = 0;
		panelDadosDoCliente.add(lblCake, gbc_lblCake);

		lblBirthdayDate = new JLabel("00/00/0000");
		GridBagConstraints gbc_lblBirthdayDate = new GridBagConstraints();
		gbc_lblBirthdayDate.anchor = GridBagConstraints.WEST;
		gbc_lblBirthdayDate.insets = new Insets(0, 0, 5, 5);
		gbc_lblBirthdayDate.gridx = 3;
		gbc_lblBirthdayDate.gridy = 0;
		panelDadosDoCliente.add(lblBirthdayDate, gbc_lblBirthdayDate);

		lblPhone = new JLabel(I18n.translate("telephone") + ":");
		lblPhone.setFont(new Font("Tahoma", Font.BOLD, 11));
		GridBagConstraints gbc_lblPhone = new GridBagConstraints();
		gbc_lblPhone.insets = new Insets(0, 0, 5, 5);
		gbc_lblPhone.gridx = 4;
		gbc_lblPhone.gridy = 0;
		panelDadosDoCliente.add(lblPhone, gbc_lblPhone);

		lblPhoneNumber = new JLabel("(00) 000000000");
		GridBagConstraints gbc_lblPhoneNumber = new GridBagConstraints();
		gbc_lblPhoneNumber.anchor = GridBagConstraints.WEST;
		// No right inset because this is the last column, with nothing to space it from.
		gbc_lblPhoneNumber.insets = new Insets(0, 0, 5, 0);
		gbc_lblPhoneNumber.gridx = 5;
		gbc_lblPhoneNumber.gridy = 0;
		panelDadosDoCliente.add(lblPhoneNumber, gbc_lblPhoneNumber);

		lblObservacao = new JLabel(I18n.translate("notes") + ":");
		GridBagConstraints gbc_lblObservacao = new GridBagConstraints();
		gbc_lblObservacao.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblObservacao.insets = new Insets(0, 0, 0, 5);
		gbc_lblObservacao.gridx = 0;
		gbc_lblObservacao.gridy = 1;
		panelDadosDoCliente.add(lblObservacao, gbc_lblObservacao);
		lblObservacao.setFont(new Font("Tahoma", Font.BOLD, 11));

		// A read-only JTextArea is used instead of a label so long notes wrap at word boundaries.
		// It spans columns 1 to 5 and fills them horizontally, so its width follows the row above.
		lblTextoDaObservacao = new JTextArea(I18n.translate("noteText"));
		lblTextoDaObservacao.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblTextoDaObservacao.setEditable(false);
		lblTextoDaObservacao.setLineWrap(true);
		lblTextoDaObservacao.setWrapStyleWord(true);
		GridBagConstraints gbc_lblTextoDaObservacao = new GridBagConstraints();
		gbc_lblTextoDaObservacao.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblTextoDaObservacao.gridwidth = 5;
		gbc_lblTextoDaObservacao.anchor = GridBagConstraints.NORTH;
		gbc_lblTextoDaObservacao.gridx = 1;
		gbc_lblTextoDaObservacao.gridy = 1;
		panelDadosDoCliente.add(lblTextoDaObservacao, gbc_lblTextoDaObservacao);
	}

	/**
	 * @return the customerInfo
	 */
	public CustomerInfo getCustomerInfo() {
		return customerInfo;
	}

	/**
	 * Copies the CustomerInfo values into the labels built by layoutCustomerDataSection, replacing
	 * the placeholders.
	 */
	private void addCustomerInfo() {
		// For example, order number 42 is shown as "#42".
		lblOrderNumber.setText("#" + String.valueOf(this.customerInfo.getOrderNumber()));
		lblCustomerName.setText(customerInfo.getName());
		lblValorDoEmail.setText(customerInfo.getEmail());

		// Formating date of birth
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		LocalDate birthday = this.customerInfo.getBirthday();
		String formattedBirthday = birthday != null ? birthday.format(formatter) : I18n.translate("notAvailable");
		lblBirthdayDate.setText(formattedBirthday);
		// The area code is put in parentheses before the number, so area code 11 and phone
		// 987654321 show as "(11) 987654321".
		lblPhoneNumber.setText(("(" + customerInfo.getDdd() + ")" + " " + this.customerInfo.getPhone()));
		lblTextoDaObservacao.setText(customerInfo.getObservacao());
	}

	/**
	 * @return the isLoadingIconInDownloadReportButtonShowing
	 */
	public boolean isLoadingIconInDownloadReportButtonShowing() {
		return isLoadingIconInDownloadReportButtonShowing;
	}

	/**
	 * @param showing
	 *            when true, shows the animated loading gif in the download report
	 *            button and disables it, when false restores the download icon and
	 *            enables it.
	 */
	public void setVisibilityOfLoadingIconInDownloadReportButton(boolean showing) {

		// The resource path is absolute, so it resolves from the classpath root even though it is
		// looked up through JDViewCustomer.class. The gif is used at its own size, not resized.
		if (showing) {
			btnDownloadReport
					.setIcon(new ImageIcon(JDViewCustomer.class.getResource("/obnodor/images/loading.gif")));
		} else {
			btnDownloadReport.setIcon(ImageIconResizer.resize("/obnodor/images/download-icon.png", DOWNLOAD_ICON_WIDTH,
					DOWNLOAD_ICON_HEIGHT));
		}

		// The button is disabled while the loading icon shows, so it cannot be clicked again until
		// the state is set back to false.
		btnDownloadReport.setEnabled(!showing);

		// The flag is set last, after both the icon and the enabled state have changed, so the
		// getter reports the state just applied.
		isLoadingIconInDownloadReportButtonShowing = showing;
	}

}
