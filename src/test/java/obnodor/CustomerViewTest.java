/*
 * Drives the customer dialog through Swing and reads what it shows by walking the component tree,
 * checking its texts, its paging and its PDF report. The class rule's folder becomes user.dir
 * before ApiStandIn starts and the base URL is written, and one MainGUI is built on the EDT for
 * all tests. Each test gets a fresh dialog from openCustomer, which close disposes. Every read of
 * Swing state goes through await, which runs on the EDT and retries a value that is null, false or
 * throws.
 */
package obnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import obnodor.db.AppProperties;
import obnodor.gui.CustomerInfoSection;
import obnodor.gui.JDViewCustomer;
import obnodor.gui.JPanelOrderRow;
import obnodor.gui.MainGUI;
import obnodor.models.ConfigSettings;
import obnodor.models.Order;

import java.awt.Component;
import java.awt.Container;
import java.awt.SystemTray;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import stubs.ApiStandIn;

/**
 * The customer dialog of an order row, its paging and its PDF report, against the API stand-in
 * (customer 505 of store 12, 25 orders). MainGUI needs a display with a system tray.
 */
public class CustomerViewTest {

	/**
	 * Created before start and deleted after stop, so it serves as user.dir and as the folder the
	 * PDF reports are saved to, for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Kept so stop can put user.dir back.
	 */
	private static String userDir;
	private static ApiStandIn api;
	private static MainGUI mainGui;
	/**
	 * Set by openCustomer for each test and disposed by close.
	 */
	private JDViewCustomer dialog;

	@BeforeClass
	public static void start() throws Exception {
		// A failed assumption here skips every test of the class, and api stays null, so stop
		// leaves user.dir alone.
		Assume.assumeTrue("needs a display with a system tray", SystemTray.isSupported());
		userDir = System.getProperty("user.dir");
		// Changed before AppProperties is written, so the config lands in the temporary folder.
		System.setProperty("user.dir", dir.getRoot().getAbsolutePath());
		// Port 0 lets the server take any free port, read back with getPort.
		api = ApiStandIn.start(0);
		// Written before MainGUI or any HttpClient exists, so all their calls reach the local
		// server.
		AppProperties.getInstance().write(HttpClient.API_BASE_URL_APP_PROPERTY, "http://127.0.0.1:" + api.getPort());
		// invokeAndWait returns only after the constructor ran on the EDT, so mainGui is set when
		// the tests begin.
		SwingUtilities.invokeAndWait(() -> mainGui = new MainGUI(new ArrayList<>(), null, true, new ConfigSettings("http://127.0.0.1", false)));
	}

	@AfterClass
	public static void stop() {
		if (api != null) {
			api.stop();
			System.setProperty("user.dir", userDir);
		}
	}

	/** Clicks the eye button of order 1007 (customer 505) and waits for the dialog. */
	@Before
	public void openCustomer() throws Exception {
		// The order is fetched on the test thread, before anything runs on the EDT.
		Order order = new HttpClient("tok-pizzaria-12").getOrder(1007);
		SwingUtilities.invokeAndWait(() -> {
			// The row is never added to a window, and its private button is reached through field.
			JPanelOrderRow row = new JPanelOrderRow(order, mainGui, false, "tok-pizzaria-12");
			((AbstractButton) field(row, "btnViewCustomer")).doClick();
		});
		// showing gives null until a visible window holds the dialog, and await keeps polling
		// until then.
		dialog = await(() -> showing(JDViewCustomer.class));
	}

	@After
	public void close() throws Exception {
		// A disposed dialog is no longer showing, so the next test's lookup cannot find it.
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	@Test
	public void opensWithCustomerDataAddressesAndFirstOrders() throws Exception {
		String texts = await(() -> texts(dialog));
		assertTrue(texts, texts.contains("Rui Alves") && texts.contains("Rua Sete, 7") && texts.contains("05050-000"));
		// With 25 orders in pages of 10, page 1 ends at #45, and #44 opens page 2.
		assertTrue(texts, texts.contains("#56") && texts.contains("#45") && false == texts.contains("#44"));
		assertTrue(texts, texts.contains("1 de 3"));
	}

	@Test
	public void nextAndLastPageShowTheNextOrders() throws Exception {
		click(">");
		// The table is read only after the page label reaches page 2.
		await(() -> texts(dialog).contains("2 de 3"));
		// Column 1 holds the order number text.
		assertEquals("#44", await(() -> table().getValueAt(0, 1)));
		click(">>");
		await(() -> texts(dialog).contains("3 de 3"));
		// 25 orders at 10 per page leave 5 rows on page 3, so row 4 is the last.
		assertEquals(5, (int) await(() -> table().getRowCount()));
		assertEquals("#28", await(() -> table().getValueAt(4, 1)));
	}

	@Test
	public void reportIsAPdfWithNameAddressAndOrders() throws Exception {
		// The download button is the first AbstractButton inside the first CustomerInfoSection.
		AbstractButton download = await(() -> find(find(dialog, CustomerInfoSection.class).get(0), AbstractButton.class).get(0));
		SwingUtilities.invokeAndWait(download::doClick);
		JFileChooser chooser = await(() -> showing(JFileChooser.class));
		SwingUtilities.invokeAndWait(() -> {
			// The name has no extension, and the report is read back from rui.pdf.
			chooser.setSelectedFile(new File(dir.getRoot(), "rui"));
			chooser.approveSelection();
		});
		// The button being enabled again marks the end of the export before the file is read.
		await(download::isEnabled);
		PdfReader pdf = new PdfReader(new File(dir.getRoot(), "rui.pdf").getPath());
		String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		// One page holds #56 from page 1 and #28 from page 3.
		assertTrue(text, text.contains("Rui Alves") && text.contains("Rua Sete, 7") && text.contains("#56") && text.contains("#28"));
	}

	@Test
	public void reportThatCannotBeWrittenIsTold() throws Exception {
		AbstractButton download = await(() -> find(find(dialog, CustomerInfoSection.class).get(0), AbstractButton.class).get(0));
		SwingUtilities.invokeAndWait(download::doClick);
		JFileChooser chooser = await(() -> showing(JFileChooser.class));
		SwingUtilities.invokeAndWait(() -> {
			// The folder does not exist, so writing the report fails and a JOptionPane is
			// expected.
			chooser.setSelectedFile(new File(dir.getRoot(), "no-such-folder/rui"));
			chooser.approveSelection();
		});
		JOptionPane failure = await(() -> showing(JOptionPane.class));
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(failure).dispose());
		// The button comes back even after a failed write.
		await(download::isEnabled);
	}

	private void click(String text) throws Exception {
		// Only an exact text match counts, and get throws when no button matches.
		SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class).stream()
				.filter(b -> text.equals(b.getText())).findFirst().get().doClick());
	}

	private JTable table() {
		return find(dialog, JTable.class).get(0);
	}

	private static Object field(Object object, String name) {
		try {
			// getDeclaredField looks only at the object's own class, not its superclasses.
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Label, table and rendered address texts of the dialog. */
	private static String texts(Container container) {
		StringBuilder texts = new StringBuilder();
		for (JLabel label : find(container, JLabel.class)) {
			texts.append(label.getText()).append('\n');
		}
		// Only column 1, the order number, is collected.
		for (JTable table : find(container, JTable.class)) {
			for (int row = 0; row < table.getRowCount(); row++) {
				texts.append(table.getValueAt(row, 1)).append('\n');
			}
		}
		for (JList<?> list : find(container, JList.class)) {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				// Each list cell is rendered and its labels are gathered recursively, which is how
				// the address texts are read.
				texts.append(texts(renderer(list, i))).append('\n');
			}
		}
		return texts.toString();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Container renderer(JList list, int i) {
		// Rendered as neither selected nor focused.
		return (Container) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
	}

	private static <T> T showing(Class<T> type) {
		for (Window window : Window.getWindows()) {
			// Windows are tried in Window.getWindows order, and the first showing one that holds
			// the type wins.
			if (window.isShowing() && false == find(window, type).isEmpty()) {
				return find(window, type).get(0);
			}
		}
		return null;
	}

	private static <T> List<T> find(Component component, Class<T> type) {
		List<T> found = new ArrayList<>();
		// The component itself is included, then its children depth first in getComponents order,
		// so get(0) is the first match in that order.
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** Evaluates on the EDT until the value is neither null nor false (20 s at most). */
	private static <T> T await(Callable<T> condition) throws Exception {
		// 400 passes of 50 ms make the 20 s limit.
		for (int i = 0; i < 400; i++) {
			List<T> result = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.add(condition.call());
				} catch (Exception | AssertionError e) {
					// A condition that throws, for example get(0) on an empty list, counts as not
					// ready instead of failing the test.
					result.add(null);
				}
			});
			if (result.get(0) != null && false == Boolean.FALSE.equals(result.get(0))) {
				return result.get(0);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
