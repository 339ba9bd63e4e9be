/*
 * Runs the whole desktop program inside this JVM, started through Main.main against an ApiStandIn
 * HTTP server on a free local port, with user.dir moved to a new temporary folder. Tests run in
 * name order and share static state (gui, standIn, dir) and the server's data, so each test relies
 * on what earlier ones changed; for example, t13 relies on the auto-print done in t11. The helpers
 * edt and await run code on the Swing event thread, find and count walk component trees, and
 * button, click and answer operate buttons and option dialogs. Print output is read back by
 * reflection from BytesKeepingPrintServiceLookup, and launch starts extra copies of the program as
 * separate processes.
 */
package obnodor.gui;

import static org.junit.Assert.*;

import obnodor.EnvironmentInfoSender;
import obnodor.HttpClient;
import obnodor.Main;
import obnodor.db.AccountDb;
import obnodor.db.AppProperties;
import obnodor.db.Migrate;
import obnodor.db.PrintedOrderDb;
import obnodor.models.Printer;
import obnodor.util.I18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import stubs.ApiStandIn;

/**
 * The program as Main starts it, against the in-process API stand-in, one test per job, in order:
 * each job starts from the state the one before left. Needs a display and a system tray.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainGUITest {

	/**
	 * Token of the first store; tests pass it to HttpClient to read the server's state directly
	 * and compare it with what the screen did.
	 */
	static final String PIZZARIA = "tok-pizzaria-12";
	/**
	 * Replaced in t23, which restarts the server on the same port.
	 */
	private static ApiStandIn standIn;
	private static File dir;
	/**
	 * Package-private so ScheduledOrdersTest can reach the same window through static imports.
	 */
	static MainGUI gui;

	@BeforeClass
	public static void startProgram() throws Exception {
		// With no stored tokens no account is stored, so t02 expects the login dialog.
		startProgram(new String[0]);
	}

	/** Starts the program with the stores of those tokens already stored, as at a later start. */
	static void startProgram(String... storedTokens) throws Exception {
		// user.dir is set before anything reads AppProperties, so the database and
		// config.properties are created in this folder and not in the project.
		dir = Files.createTempDirectory("obnodor").toFile();
		System.setProperty("user.dir", dir.getPath());
		// Port 0 lets the server pick a free port; getPort then gives the port for the API base
		// URL.
		standIn = ApiStandIn.start(0);
		AppProperties.getInstance().write(HttpClient.API_BASE_URL_APP_PROPERTY, "http://127.0.0.1:" + standIn.getPort());
		// Opening a socket on port 0 finds a free port number; try-with-resources closes it again
		// before Main starts, so the number written as blocking_port is unused.
		try (ServerSocket free = new ServerSocket(0)) {
			AppProperties.getInstance().write("blocking_port", String.valueOf(free.getLocalPort()));
		}
		// The tables have to exist before AccountDb inserts the accounts below and before Main
		// starts.
		new Migrate().runMigration();
		for (String token : storedTokens) {
			// The server validates the token and returns the account, which is stored as if it had
			// logged in during an earlier run.
			new AccountDb().insert(new HttpClient(token).validateAccount());
		}
		// Main.main returns while the window is still being built, so the frame is polled for
		// among Frame.getFrames.
		Main.main(new String[0]);
		gui = await(() -> (MainGUI) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MainGUI).findFirst().orElse(null));
	}

	@AfterClass
	public static void stopStandIn() {
		// Only the server is stopped; the program's windows stay open until the JVM ends.
		standIn.stop();
	}

	@Test(timeout = 60000)
	public void t01_versionFlagPrintsAndEnds() throws Exception {
		// A separate process, so its console output and its end are observed without affecting
		// this JVM.
		Process process = launch("-v");
		// waitFor returns false if the process is still running after 30 s, which fails the
		// assertion.
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		assertTrue(new String(process.getInputStream().readAllBytes()).contains(Main.SYSTEM_VERSION));
	}

	@Test(timeout = 60000)
	public void t02_loginDialogWithNoStoreLogsAStoreIn() throws Exception {
		JDialog login = await(() -> find(JDLogin.class, d -> true));
		edt(() -> {
			// JPasswordField extends JTextField, so the predicate excludes it to reach the e-mail
			// field first.
			find(login, JTextField.class, f -> false == f instanceof JPasswordField).setText("pizzaria@example.com");
			find(login, JPasswordField.class, f -> true).setText("pizza123");
			return null;
		});
		click(button("login"));
		// answer returns the message of the dialog it closes, so the success text can be compared.
		assertEquals(I18n.translate("messageStoreSavedSuccessfullyEx"), answer(JOptionPane.OK_OPTION));
		await(() -> gui.getAccounts().size() == 1);
		// The store just added gets its overdue-invoice check, which hands its message to the header.
		closeOverdueWindow(1);
		// The store message is the header label whose HTML text begins with an underline tag.
		await(() -> find(gui, JLabel.class, l -> l.getText() != null && l.getText().startsWith("<HTML><U>")));
	}

	@Test(timeout = 60000)
	public void t03_listsTheStoreOrders() throws Exception {
		await(() -> find(JPanelOrderRow.class, r -> true));
		// The first store has 7 orders on the server; the cast unboxes the Integer that await
		// returns.
		assertEquals(7, (int) await(() -> gui.getFilteredOrderList().size()));
	}

	@Test(timeout = 60000)
	public void t04_filtersBySearchTextAndClears() throws Exception {
		edt(() -> {
			// Calling the search listeners directly makes the filter run inside this EDT call,
			// which lets the count be asserted right afterwards without waiting.
			find(HintTextField.class, f -> true).setText("Ana");
			find(JPanelSearchAndFilter.class, p -> true).notifyStringSearchListeners("Ana");
			return null;
		});
		assertEquals(1, gui.getFilteredOrderList().size());
		// Clearing the filters must bring back all 7 orders.
		click(button("btnClearFilters"));
		await(() -> gui.getFilteredOrderList().size() == 7);
	}

	@Test(timeout = 60000)
	public void t05_registersAStoreByTokenAndPages() throws Exception {
		// The token option is a second button that appears after addStore is clicked.
		click(button("addStore"));
		click(button("tokenAuthentication"));
		JDAccount dialog = await(() -> find(JDAccount.class, d -> true));
		edt(() -> {
			find(dialog, JTextField.class, f -> true).setText("tok-cantina-13");
			return null;
		});
		click(button("save"));
		assertEquals(I18n.translate("messageStoreRegisteredEx"), answer(JOptionPane.OK_OPTION));
		// The 7 orders of the first store plus 3 of the second store give 10.
		await(() -> gui.getFilteredOrderList().size() == 10);
		closeOverdueWindow(2);
		// The settings screen lists both stores.
		assertEquals(2, (int) edt(() -> count(find(gui, JPanelSettings.class, p -> true), JButton.class, I18n.translate("edit"))));
		// 48 hours reach the eleventh order, past one page.
		edt(() -> {
			// The combo box holds the hours of the time window; the 48 entry reaches the eleventh
			// order.
			find(find(gui, JPanelSettings.class, p -> true), JComboBox.class, c -> true).setSelectedItem(48);
			return null;
		});
		await(() -> gui.getFilteredOrderList().size() == 11);
		// The page indicator is a label reading 1 inside a three-component pager; component 2 of
		// that pager is the next-page button.
		JLabel page = await(() -> find(gui, JLabel.class, l -> "1".equals(l.getText()) && l.getParent().getComponentCount() == 3));
		click((JButton) page.getParent().getComponent(2));
		await(() -> "2".equals(page.getText()));
		// 11 orders and 1 row on page 2 means 10 rows per page; t14 sees the same 10 on page 1.
		assertEquals(1, (int) edt(() -> count(gui, JPanelOrderRow.class)));
	}

	@Test(timeout = 60000)
	public void t06_opensAnOrderOfEachKindWithItsParts() throws Exception {
		// Each pair holds an order id and the number shown for it; parts[i] is the panel expected
		// in order i's detail.
		int[][] orders = { { 1001, 57 }, { 1002, 58 }, { 1003, 59 }, { 1004, 60 } };
		Class<?>[] parts = { jPanelOrderAdditional.class, JPanelPizzaSaborOrder.class, JPanelComboOrder.class, JPanelProduct.class };
		for (int i = 0; i < orders.length; i++) {
			JPanelOrderShow show = showOrder(orders[i][0], orders[i][1]);
			Class<?> part = parts[i];
			// part is copied into a local variable because the lambda needs an effectively final
			// variable.
			assertTrue(part.getSimpleName(), edt(() -> count(show, part) > 0));
		}
		// #61's item has no variation name: its title shows alone.
		JPanelOrderShow show61 = showOrder(1005, 61);
		assertNotNull(edt(() -> find(show61, JTextPane.class, t -> "Coca-Cola lata".equals(t.getText()))));
		// #58 has minimum 0 and maximum 90 minutes: like its row, the countdown goes to the maximum.
		JPanelOrderShow show58 = showOrder(1002, 58);
		// The countdown is matched by its shape, hours then minutes then seconds, because its
		// value changes every second.
		await(() -> find(show58, JLabel.class, l -> String.valueOf(l.getText()).matches("00H \\d\\dM \\d\\dS")) != null);
	}

	@Test(timeout = 60000)
	public void t07_changesAnOrderStatus() throws Exception {
		showOrder(1001, 57);
		click(button("btnConfirm"));
		// Confirming first asks yes or no; after yes, the success message follows.
		answer(JOptionPane.YES_OPTION);
		assertEquals(I18n.translate("messageStatusUpdateSuccessfully"), answer(JOptionPane.OK_OPTION));
		// Status 1 is read back from the server, not from the screen.
		assertEquals(1, (int) new HttpClient(PIZZARIA).getOrder(1001).getStatus());
	}

	@Test(timeout = 60000)
	public void t08_cancelsAnOrder() throws Exception {
		showOrder(1003, 59);
		click(button("cancel"));
		answer(JOptionPane.YES_OPTION);
		answer(JOptionPane.OK_OPTION);
		// After cancelling, the server holds status 3 for the order.
		assertEquals(3, (int) new HttpClient(PIZZARIA).getOrder(1003).getStatus());
	}

	@Test(timeout = 60000)
	public void t09_assignsADeliveryman() throws Exception {
		showOrder(1002, 58);
		click(button("selectDeliveryman"));
		// The selector dialog is found by its title, since it is a plain JDialog.
		JDialog selector = await(() -> find(JDialog.class, d -> I18n.translate("selectDeliveryman").equals(d.getTitle())));
		edt(() -> {
			find(selector, JComboBox.class, c -> true).setSelectedItem("João");
			return null;
		});
		click(button("select"));
		answer(JOptionPane.OK_OPTION);
		assertEquals("João", new HttpClient(PIZZARIA).getOrder(1002).getMotoboy().getName());
		// A second selector built from the same names opens as the first, and the names stay as given.
		SortedMap<String, Integer> names = new TreeMap<>(Map.of("João", 1));
		edt(() -> {
			for (int i = 0; i < 2; i++) {
				// The dialog is built twice on the EDT with the same map; the check below shows
				// that neither build changed the map.
				new JDEntregadorSelector(gui, false, gui, names, "", "", "", "", null, null, null);
			}
			return null;
		});
		assertEquals(Map.of("João", 1), names);
	}

	@Test(timeout = 60000)
	public void t10_sendsThroughWebhookLoggiAndUberDirect() throws Exception {
		// The same order is shown again before each channel, so each choice starts from the same
		// combo box.
		for (String channel : new String[] { "Entregas Já", "Loggi", "Uber Direct" }) {
			JPanelOrderShow show = showOrder(1002, 58);
			// The send-to combo box is the one whose first item is the translated orderSendTo
			// prompt.
			JComboBox<?> sendTo = await(() -> find(show, JComboBox.class, c -> I18n.translate("orderSendTo").equals(c.getItemAt(0))));
			// invokeLater and not edt: the selection opens a modal confirmation, and invokeAndWait
			// would block until that dialog closed.
			SwingUtilities.invokeLater(() -> sendTo.setSelectedItem(channel));
			answer(JOptionPane.YES_OPTION);
			String result = answer(JOptionPane.OK_OPTION);
			// Loggi answers with its own message key; the other two channels share one.
			assertTrue(result, result.contains(I18n.translate(channel.equals("Loggi") ? "messageOrderSentToLoggi" : "messageOrderSuccessfullySentEx")));
		}
	}

	@Test(timeout = 60000)
	public void t11_settingsAddAnAutoPrinterOfTheStoreCnpjAndTestIt() throws Exception {
		click(button("addPrinter"));
		// The printer form is the option pane whose message is a Container, unlike plain text
		// prompts.
		JOptionPane form = await(() -> find(JOptionPane.class, p -> p.getMessage() instanceof Container));
		edt(() -> {
			// The printer list is the combo box with a String at index 1; NAME is the printer name
			// that BytesKeepingPrintServiceLookup reports.
			find(form, JComboBox.class, c -> ((JComboBox<?>) c).getItemCount() > 1 && c.getItemAt(1) instanceof String).setSelectedItem("Termica de teste");
			for (String key : new String[] { "autoPrinter", "printStoreCnpj" }) {
				find(form, AbstractButton.class, b -> I18n.translate(key).equals(b.getText())).setSelected(true);
			}
			// Setting the pane's value closes the form with OK, as pressing the button would.
			form.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		// Looked up now, right after the form closes; button waits until the testPrint button is
		// visible.
		AbstractButton testPrint = button("testPrint");
		// The new order of the second store is auto-printed with that store's CNPJ.
		reloadAndWait();
		// Reloading fetches the second store's new order, which the new auto printer prints with
		// that store's CNPJ.
		assertTrue(new String(lastPrintJob()).contains("98.765.432/0001-10"));
		click(testPrint);
		// The expected text is passed through Printer.tratarAcentos because it appears in the job
		// bytes in that form.
		await(() -> new String(lastPrintJob()).contains(Printer.tratarAcentos(I18n.translate("messagePrintingTestStart"))));
	}

	@Test(timeout = 60000)
	public void t12_printsFromTheDetailPanel() throws Exception {
		JPanelOrderShow show = showOrder(1004, 60);
		// Cleared so that a job left from an earlier test cannot satisfy the wait below.
		setLastPrintJob(null);
		// The print button has no text; it is recognised by having an icon and a background of RGB
		// 60, 60, 60.
		click(await(() -> find(show, JButton.class,
				b -> b.getIcon() != null && new Color(60, 60, 60).equals(b.getBackground()))));
		await(() -> lastPrintJob() != null && new String(lastPrintJob()).contains("Mesa 4"));
	}

	@Test(timeout = 60000)
	public void t13_autoPrintsANewOrderOnce() throws Exception {
		// Order 2001 was recorded as printed by the auto-print in t11, so the reload below must
		// not print it again.
		assertTrue(new PrintedOrderDb().isOrderPrinted(2001));
		setLastPrintJob(null);
		reloadAndWait();
		assertNull(lastPrintJob());
	}

	@Test(timeout = 60000)
	public void t14_notifiesNewOrdersInTheTrayWhoseClickShowsPage1() throws Exception {
		// The notification icon is the one with the newOrder tooltip and exactly one action
		// listener.
		TrayIcon icon = await(() -> Arrays.stream(SystemTray.getSystemTray().getTrayIcons())
				.filter(i -> I18n.translate("newOrder").equals(i.getToolTip()) && i.getActionListeners().length == 1).findFirst().orElse(null));
		JLabel page = await(() -> find(gui, JLabel.class, l -> "1".equals(l.getText()) && l.getParent().getComponentCount() == 3));
		click((JButton) page.getParent().getComponent(2));
		await(() -> "2".equals(page.getText()));
		// Firing the icon's action must bring the list back to page 1, which holds the full 10
		// rows.
		SwingUtilities.invokeLater(() -> icon.getActionListeners()[0].actionPerformed(new ActionEvent(icon, ActionEvent.ACTION_PERFORMED, null)));
		await(() -> "1".equals(page.getText()) && count(gui, JPanelOrderRow.class) == 10);
	}

	@Test(timeout = 60000)
	public void t15_closesAStore() throws Exception {
		// The store header has two buttons, told apart by the pressed icon; the one without it
		// opens or closes the store.
		click(await(() -> find(pizzariaHeader(), JButton.class, b -> b.getPressedIcon() == null)));
		answer(JOptionPane.YES_OPTION);
		// get(0) is the first store's status on the server.
		await(() -> false == new HttpClient(PIZZARIA).lastUpdateOnlineMultiStores().get(0).isOpened());
	}

	@Test(timeout = 60000)
	public void t16_setsAStoreTimes() throws Exception {
		click(await(() -> find(pizzariaHeader(), JButton.class, b -> b.getPressedIcon() != null)));
		JDStoreConfigSettings dialog = await(() -> find(JDStoreConfigSettings.class, d -> true));
		edt(() -> {
			// The field that shows 30 is the delivery time, read back below under delivery_time.
			find(dialog, JTextField.class, f -> "30".equals(f.getText())).setText("35");
			return null;
		});
		click(button("save"));
		await(() -> new HttpClient(PIZZARIA).getDeliveryAndCounterTimes().optInt("delivery_time") == 35);
	}

	@Test(timeout = 90000)
	public void t17_minimisesToTrayAndASecondLaunchRestoresIt() throws Exception {
		// Closing the window hides it and leaves an icon with the appName tooltip in the tray.
		SwingUtilities.invokeLater(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
		await(() -> false == gui.isVisible() && Arrays.stream(SystemTray.getSystemTray().getTrayIcons()).anyMatch(i -> I18n.translate("appName").equals(i.getToolTip())));
		// A second copy started in the same folder reads the same config, ends with exit code 0
		// and makes the running window visible again.
		assertEquals(0, launch().waitFor());
		await(gui::isVisible);
		// The restore shows the overdue invoices of both stores.
		closeOverdueWindow(2);
	}

	private static void closeOverdueWindow(int rows) throws Exception {
		// The overdue window is a visible StartingGUI with one JPanelFinanceRow per store that has
		// overdue invoices.
		StartingGUI overdue = await(() -> find(StartingGUI.class, s -> s.isVisible() && count(s, JPanelFinanceRow.class) == rows));
		SwingUtilities.invokeLater(overdue::dispose);
		await(() -> false == overdue.isVisible());
	}

	@Test(timeout = 90000)
	public void t18_opensTheFinanceDialogFromTheStoreMessage() throws Exception {
		reloadAndWait();
		JLabel message = await(() -> find(gui, JLabel.class, l -> l.getText() != null && l.getText().startsWith("<HTML><U>")));
		// The label reacts to a mouse click, not to an action, so a MOUSE_CLICKED event is
		// dispatched to it.
		SwingUtilities.invokeLater(() -> message.dispatchEvent(new MouseEvent(message, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		JPainelFinanceiroGUI finance = await(() -> find(JPainelFinanceiroGUI.class, d -> true));
		SwingUtilities.invokeLater(finance::dispose);
	}

	@Test(timeout = 60000)
	public void t19_legendAndZoomFollowTheSettings() throws Exception {
		click(button("showLegend"));
		// Both settings are checked in AppProperties, where the program stores them; one press of
		// A+ leaves the zoom at 1.
		await(() -> "true".equals(AppProperties.getInstance().read(MainGUI.APP_PROPERTY_SHOW_LEGEND)));
		click(await(() -> find(JButton.class, b -> "A+".equals(b.getText()))));
		await(() -> "1".equals(AppProperties.getInstance().read(MainGUI.APP_PROPERTY_FONT_ZOOM)));
	}

	@Test(timeout = 60000)
	public void t20_marksAnOrderLancadoFromItsDetail() throws Exception {
		showOrder(1001, 57);
		click(button("btnSend"));
		answer(JOptionPane.YES_OPTION);
		assertEquals(I18n.translate("successfullyUpdated"), answer(JOptionPane.OK_OPTION));
		assertTrue(new HttpClient(PIZZARIA).getOrder(1001).isLancado());
		// The row of #57 must now also carry the translated sent label.
		await(() -> find(gui, JPanelOrderRow.class, r -> find(r, JLabel.class, l -> "#57".equals(l.getText())) != null
				&& find(r, JLabel.class, l -> I18n.translate("sent").equals(l.getText())) != null));
		// Its check box, shown again from the order, sends the state it is clicked to.
		showOrder(1004, 60);
		// ckbLancado is private, so it is read by reflection.
		Field field = JPanelOrderShow.class.getDeclaredField("ckbLancado");
		field.setAccessible(true);
		JCheckBox box = (JCheckBox) field.get(showOrder(1001, 57));
		SwingUtilities.invokeLater(() -> {
			// doClick toggles the box to unchecked and the dispatched click triggers the send;
			// both run in one invokeLater because a modal confirmation follows.
			box.doClick();
			box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		answer(JOptionPane.YES_OPTION);
		assertEquals(I18n.translate("successfullyUpdated"), answer(JOptionPane.OK_OPTION));
		// The server holds the unchecked state the box was clicked to.
		assertFalse(new HttpClient(PIZZARIA).getOrder(1001).isLancado());
	}

	@Test(timeout = 90000)
	public void t21_writesItsOutputToTheLogFileWhenSetTo() throws Exception {
		// A separate folder with its own config: its own free blocking_port keeps this copy from
		// reaching the running one, and it uses the same server.
		File other = Files.createTempDirectory("obnodor").toFile();
		try (ServerSocket free = new ServerSocket(0)) {
			Files.writeString(new File(other, "config.properties").toPath(), "log_std_out_err=true\nblocking_port=" + free.getLocalPort()
					+ "\n" + HttpClient.API_BASE_URL_APP_PROPERTY + "=http://127.0.0.1:" + standIn.getPort() + "\n");
		}
		Process process = launch(other);
		File log = new File(other, "logs/stdouterr.txt");
		try {
			// The log file may not exist yet, so the wait also checks that it exists before
			// reading it.
			await(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).contains("NOVA EXECU"));
		} finally {
			// This copy keeps running, so it is ended in the finally block whether the wait passes
			// or fails.
			process.destroy();
		}
	}

	/**
	 * There are no assertions: the test passes when run returns without throwing.
	 */
	@Test(timeout = 60000)
	public void t22_sendsNoEnvironmentInfoWithoutAHardwareAddress() {
		// Here the host name is the loopback address, which has none.
		new EnvironmentInfoSender().run();
	}

	@Test(timeout = 240000)
	public void t23_failedRequestsAreToldAndNotShownAsDone() throws Exception {
		String failed = I18n.translate("connectionFailedMessage");
		JPanelOrderShow show = showOrder(1002, 58);
		click(button("selectDeliveryman"));
		JDialog selector = await(() -> find(JDialog.class, d -> I18n.translate("selectDeliveryman").equals(d.getTitle())));
		edt(() -> {
			find(selector, JComboBox.class, c -> true).setSelectedItem("João");
			return null;
		});
		// The port is kept so the replacement servers bind the address the program already has
		// configured.
		int port = standIn.getPort();
		standIn.stop();
		HttpServer badGateway = null;
		try {
			click(button("select"));
			assertEquals(failed, answer(JOptionPane.OK_OPTION));
			// With the server stopped, opening the selector again fails as well.
			click(button("selectDeliveryman"));
			assertEquals(failed, answer(JOptionPane.OK_OPTION));
			JComboBox<?> sendTo = await(() -> find(show, JComboBox.class, c -> I18n.translate("orderSendTo").equals(c.getItemAt(0))));
			SwingUtilities.invokeLater(() -> sendTo.setSelectedItem("Uber Direct"));
			answer(JOptionPane.YES_OPTION);
			assertEquals(failed, answer(JOptionPane.OK_OPTION));
			click(await(() -> find(pizzariaHeader(), JButton.class, b -> b.getPressedIcon() != null)));
			await(() -> find(JDStoreConfigSettings.class, d -> true));
			click(button("save"));
			assertEquals(failed, answer(JOptionPane.OK_OPTION));
			// A proxy's error page in place of the API: no JSON body.
			badGateway = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			badGateway.createContext("/", exchange -> {
				// A length of 0 makes the server send the body chunked, of unknown length.
				exchange.sendResponseHeaders(502, 0);
				exchange.getResponseBody().write("<html>Bad Gateway</html>".getBytes());
				exchange.close();
			});
			badGateway.start();
			SwingUtilities.invokeLater(() -> sendTo.setSelectedItem("Uber Direct"));
			answer(JOptionPane.YES_OPTION);
			String result = answer(JOptionPane.OK_OPTION);
			assertTrue(result, result.contains("502") && result.contains("<html>Bad Gateway</html>"));
		} finally {
			if (badGateway != null) {
				badGateway.stop(0);
			}
			// Restarting on the same port keeps the program's base URL valid for the tests that
			// follow.
			standIn = ApiStandIn.start(port);
		}
	}

	/** Opens an order of the first store as its row does, and waits for its detail panel. */
	private static JPanelOrderShow showOrder(int orderId, int orderNumber) throws Exception {
		// The panel is recognised by the order number it shows, not by the id passed to showOrder.
		SwingUtilities.invokeLater(() -> gui.showOrder(orderId, 12, null));
		return await(() -> find(gui, JPanelOrderShow.class, s -> find(s, JTextComponent.class, t -> ("#" + orderNumber).equals(t.getText())) != null));
	}

	private static JPanelHeaderStore pizzariaHeader() {
		// The first store's header is the one whose label holds its name.
		return find(gui, JPanelHeaderStore.class, h -> find(h, JLabel.class, l -> "Pizzaria Exemplo".equals(l.getText())) != null);
	}

	/** Reloads and waits until the background part of the reload has run. */
	private static void reloadAndWait() throws Exception {
		// reloadOrders is called on the EDT, then the countdown is scheduled on the same single
		// thread after the reload has queued its work there.
		CountDownLatch done = new CountDownLatch(1);
		edt(() -> {
			gui.reloadOrders(1);
			gui.scheduleOnSingleThread(done::countDown);
			return null;
		});
		assertTrue(done.await(30, TimeUnit.SECONDS));
		// An empty EDT call lets events posted by that background work run before the caller looks
		// at the screen.
		edt(() -> null);
	}

	private static Process launch(String... args) throws Exception {
		return launch(dir, args);
	}

	/** The program as a new process, in that working directory. */
	private static Process launch(File workingDirectory, String... args) throws Exception {
		// surefire.test.class.path is set under Maven Surefire; otherwise java.class.path is used,
		// so the child process also gets the test classes and resources.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		String[] command = { new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classPath, "obnodor.Main" };
		// redirectErrorStream merges stderr into the stream that t01 reads.
		ProcessBuilder builder = new ProcessBuilder(command).directory(workingDirectory).redirectErrorStream(true);
		builder.command().addAll(Arrays.asList(args));
		return builder.start();
	}

	private static byte[] lastPrintJob() throws Exception {
		// The field is private static, so get(null) reads it without an instance.
		return (byte[]) printField().get(null);
	}

	private static void setLastPrintJob(byte[] bytes) throws Exception {
		printField().set(null, bytes);
	}

	/** The bytes that the tests' print service (obnodor.models) kept of its last job. */
	private static Field printField() throws Exception {
		// The field is private to another package, so it is reached by name and made accessible.
		Field field = Class.forName("obnodor.models.BytesKeepingPrintServiceLookup").getDeclaredField("lastJob");
		field.setAccessible(true);
		return field;
	}

	/** A visible button with that text in a window on screen, shown card or not. */
	private static AbstractButton button(String key) throws Exception {
		// Buttons are matched by their translated text across all showing windows.
		return await(() -> find(AbstractButton.class, b -> I18n.translate(key).equals(b.getText()) && b.isVisible()));
	}

	static void click(AbstractButton button) {
		// doClick can open a modal dialog, which would block invokeAndWait, so the click is only
		// queued.
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Answers the JOptionPane on screen with the value and returns its message. */
	private static String answer(Object value) throws Exception {
		// Any option pane on screen is taken; the tests answer one dialog at a time.
		JOptionPane pane = await(() -> find(JOptionPane.class, p -> true));
		return edt(() -> {
			Object message = pane.getMessage();
			// Setting the value closes the dialog that holds the pane.
			pane.setValue(value);
			// Array messages are joined with Arrays.toString so callers can search them with
			// contains.
			return message instanceof Object[] ? Arrays.toString((Object[]) message) : String.valueOf(message);
		});
	}

	private static <T> T edt(Callable<T> callable) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		// A Runnable cannot throw checked exceptions, so they are caught here and rethrown on the
		// test thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Polls on the EDT until the callable gives something other than null or false, for 30 s. */
	static <T> T await(Callable<T> callable) throws Exception {
		// Polls every 100 ms for up to 30 s.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			T value;
			try {
				value = edt(callable);
			} catch (NullPointerException e) {
				value = null;
			}
			// Boolean.FALSE also counts as not ready, so conditions can be awaited; await(() ->
			// size() == 7) returns Boolean.TRUE once the size is 7.
			if (value != null && false == Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("not on screen in 30 s");
	}

	private static <T extends Component> T find(Class<T> type, Predicate<T> predicate) {
		for (Window window : Window.getWindows()) {
			// Hidden windows are skipped, and the first match in Window.getWindows order wins.
			T found = window.isShowing() ? find(window, type, predicate) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T extends Component> T find(Component component, Class<T> type, Predicate<T> predicate) {
		// Depth-first: a component is tested before its children.
		if (type.isInstance(component) && predicate.test(type.cast(component))) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type, predicate);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int count(Component component, Class<?> type) {
		return count(component, type, null);
	}

	/** Components of the type (and, if given, with that text) in the tree. */
	private static int count(Component component, Class<?> type, String text) {
		// The text is compared only when one is given, with the component cast to AbstractButton,
		// so a text works only with button types.
		int n = type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText())) ? 1 : 0;
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				n += count(child, type, text);
			}
		}
		return n;
	}
}
