/*
 * Runs the Cheff and Linx watchers of the point-of-sale return folders on a daemon thread, drops
 * status files in, and reads the order's status back from ApiStandIn. Before each test a MainGUI
 * with one account of store 12 is built, and after it the watcher is interrupted and joined. watch
 * blocks until the watcher waits in WatchService.take, so files dropped afterwards raise events.
 * Files are written elsewhere and moved in whole, so the watcher never sees a half-written file.
 */
package obnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import obnodor.gui.MainGUI;
import obnodor.models.Account;
import obnodor.models.ConfigSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.ApiStandIn;

/**
 * The watchers of the point-of-sale status folders, each on a daemon thread, pushing to the API
 * stand-in for the program's main window. MainGUI needs a display with a system tray.
 */
public class PosWatchersTest extends PosTestCase {

	private MainGUI gui;
	/**
	 * Set by watch, and stopped by stopWatcher.
	 */
	private Thread watcher;

	@Before
	@SuppressWarnings("removal")
	public void newGui() throws Exception {
		Account account = new Account(TOKEN, "Pizzaria Exemplo");
		// a boxed id that is not the cached instance, as any id over 127 is
		account.setOutId(new Integer(12));
		SwingUtilities.invokeAndWait(() -> {
			gui = new MainGUI(new ArrayList<>(List.of(account)), null, false, new ConfigSettings("http://127.0.0.1", false));
			gui.setConnect(new ObnoDor(gui, new NotificationTray(gui)));
		});
	}

	@After
	public void stopWatcher() throws InterruptedException {
		// The interrupt ends the wait in take, and join gives the thread up to 5 s. As a daemon, a
		// thread still running cannot keep the JVM alive.
		watcher.interrupt();
		watcher.join(5000);
	}

	private void watch(Runnable watchReturnFolder) throws InterruptedException {
		watcher = new Thread(watchReturnFolder);
		watcher.setDaemon(true);
		watcher.start();
		// registered and waiting for events
		while (watcher.getState() != Thread.State.WAITING || false == Arrays.toString(watcher.getStackTrace()).contains("WatchService.take")) {
			Thread.sleep(10);
		}
	}

	/** Written elsewhere and moved in whole, as one event. */
	private File drop(String folder, String name, String text) throws Exception {
		File file = new File(pos, folder + "/" + name);
		// The temporary file and the target both sit under dir, so the atomic move is possible.
		Files.move(Files.writeString(dir.newFile().toPath(), text), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
		return file;
	}

	private static void await(BooleanSupplier done, int seconds) throws InterruptedException {
		// seconds times 10 passes of 100 ms, and the final check reads the condition once more.
		for (int i = 0; i < seconds * 10 && false == done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	private int status(int orderId) {
		return new HttpClient(TOKEN).getOrder(orderId).getStatus();
	}

	@Test
	public void cheffReturnFileChangesTheOrder() throws Exception {
		// Created before the watcher starts.
		new File(pos, "Neemo/RETURN").mkdirs();
		watch(() -> CheffSocket.watchReturnFolder(gui));

		// The file's name, order id and code, is what is checked here, with empty content: code
		// 102 sets order 1005 to status 1.
		drop("Neemo/RETURN", "1005_102.xml", "");

		await(() -> status(1005) == 1, 10);
	}

	@Test
	public void linxRespFileChangesTheOrderAndIsDeleted() throws Exception {
		watch(() -> LinxSocket.watchReturnFolder(gui));

		File ok = drop("RESP", "sts1005_20261217_115900.ped", "1005|1|Pedido OK\n");
		// Deletion of the file marks that it was handled. Code 1 leaves the status at 0, code 2
		// sets 1, and code 4 sets 3.
		await(() -> false == ok.exists(), 10);
		assertEquals(0, status(1005));
		File file = drop("RESP", "sts1005_20261217_120000.ped", "1005|2|Pedido alocado\n");

		await(() -> false == file.exists(), 10);
		assertEquals(1, status(1005));
		File cancelled = drop("RESP", "sts1005_20261217_120100.ped", "1005|4|Cancelado\n");
		await(() -> false == cancelled.exists(), 10);
		assertEquals(3, status(1005));
	}

	@Test
	public void failedCheffPushIsRetriedFromErrors() throws Exception {
		new File(pos, "Neemo/RETURN").mkdirs();
		watch(() -> CheffSocket.watchReturnFolder(gui));
		int port = api.getPort();
		// With the server stopped, the push for code 106 fails and a copy prefixed "1_" lands in
		// Neemo/ERRORS.
		api.stop();

		drop("Neemo/RETURN", "1005_106.xml", "");

		File copy = new File(pos, "Neemo/ERRORS/1_1005_106.xml");
		await(copy::exists, 5);
		// Restarted on the same port, which the base URL in config still names.
		api = ApiStandIn.start(port);
		// Still 0, so the failed push changed nothing.
		assertEquals(0, status(1005));
		// Up to 25 s for the retry to push code 106, which sets status 3, and remove the copy.
		await(() -> false == copy.exists(), 25);
		assertEquals(3, status(1005));
		// the retry thread ends at its next pass, on the empty folder
		Thread retry = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> Arrays.toString(t.getStackTrace()).contains(CheffErrosThread.class.getName())).findFirst().get();
		retry.join(20000);
		assertFalse(retry.isAlive());
	}
}
