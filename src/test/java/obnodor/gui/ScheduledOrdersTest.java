package obnodor.gui;

import static obnodor.gui.MainGUITest.await;
import static obnodor.gui.MainGUITest.click;
import static obnodor.gui.MainGUITest.gui;

import java.lang.reflect.Field;

import javax.swing.JButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program started with a store already stored: Main then asks the stores whether they take
 * scheduled orders, and the main window gets its calendar button. Needs a display and a system tray.
 */
public class ScheduledOrdersTest {

	@BeforeClass
	public static void startProgramWithAStore() throws Exception {
		MainGUITest.startProgram(MainGUITest.PIZZARIA);
	}

	@AfterClass
	public static void stopStandIn() {
		MainGUITest.stopStandIn();
	}

	@Test(timeout = 60000)
	public void calendarButtonListsTheScheduledOrderAlone() throws Exception {
		Field field = MainGUI.class.getDeclaredField("jButtonAgendamento");
		field.setAccessible(true);
		JButton calendar = (JButton) field.get(gui);
		click(await(() -> calendar.isVisible() ? calendar : null));
		await(() -> gui.getFilteredOrderList().size() == 1 && gui.getFilteredOrderList().get(0).getId() == 1005);
	}
}
