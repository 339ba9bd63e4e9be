package obnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import obnodor.gui.MainGUI;
import obnodor.models.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sun.reflect.ReflectionFactory;

/**
 * The watchers of the point-of-sale status folders, each on a daemon thread, pushing to the API
 * stand-in.
 */
public class PosWatchersTest extends PosTestCase {

	/**
	 * The MainGUI calls the watchers make; made without running any constructor, so no window is
	 * built.
	 */
	static class Gui extends MainGUI {
		volatile List<Account> accounts;
		volatile int failures;
		volatile List<Thread> callers;

		Gui() {
			super(null, null, false, null);
		}

		@Override
		public Account getAccount() {
			callers.add(Thread.currentThread());
			if (failures-- > 0) {
				throw new IllegalStateException("push fails");
			}
			return accounts.get(0);
		}

		@Override
		public List<Account> getAccounts() {
			return accounts;
		}

		@Override
		public int getCurrentPage() {
			return 1;
		}

		@Override
		public void reloadOrders(int page) {
		}
	}

	private Gui gui;
	private Thread watcher;

	@Before
	@SuppressWarnings("removal")
	public void newGui() throws Exception {
		gui = (Gui) ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(Gui.class, Object.class.getDeclaredConstructor()).newInstance();
		Account account = new Account(TOKEN, "Pizzaria Exemplo");
		// a boxed id that is not the cached instance, as any id over 127 is
		account.setOutId(new Integer(12));
		gui.accounts = List.of(account);
		gui.callers = new CopyOnWriteArrayList<>();
	}

	@After
	public void stopWatcher() throws InterruptedException {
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
		Files.move(Files.writeString(dir.newFile().toPath(), text), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
		return file;
	}

	private static void await(BooleanSupplier done, int seconds) throws InterruptedException {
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
		new File(pos, "Neemo/RETURN").mkdirs();
		watch(() -> CheffSocket.watchReturnFolder(gui));

		drop("Neemo/RETURN", "1005_102.xml", "");

		await(() -> status(1005) == 1, 10);
	}

	@Test
	public void linxRespFileChangesTheOrderAndIsDeleted() throws Exception {
		watch(() -> LinxSocket.watchReturnFolder(gui));

		File ok = drop("RESP", "sts1005_20261217_115900.ped", "1005|1|Pedido OK\n");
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
		gui.failures = 1;

		drop("Neemo/RETURN", "1005_106.xml", "");

		File copy = new File(pos, "Neemo/ERRORS/1_1005_106.xml");
		await(copy::exists, 5);
		assertEquals(0, status(1005));
		await(() -> false == copy.exists(), 25);
		assertEquals(3, status(1005));
		// the retry thread ends at its next pass, on the empty folder
		Thread retry = gui.callers.get(1);
		retry.join(20000);
		assertFalse(retry.isAlive());
	}
}
