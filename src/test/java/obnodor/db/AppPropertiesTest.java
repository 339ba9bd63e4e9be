package obnodor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.util.Properties;

import org.junit.Test;

public class AppPropertiesTest extends WorkingDirTestCase {

	@Test
	public void writtenValueIsPersistedAndReadBack() throws Exception {
		assertNull(AppProperties.getInstance().read("show_legend"));

		AppProperties.getInstance().write("show_legend", "true");

		assertEquals("true", AppProperties.getInstance().read("show_legend"));
		assertNull(AppProperties.getInstance().read("font_zoom"));
		Properties file = new Properties();
		try (InputStream in = new FileInputStream(new File(dir.getRoot(), "config.properties"))) {
			file.load(in);
		}
		assertEquals("true", file.getProperty("show_legend"));
	}

	@Test
	public void valueEditedInTheFileIsRead() throws Exception {
		try (Writer w = new FileWriter(new File(dir.getRoot(), "config.properties"))) {
			w.write("blocking_port=9100\n");
		}

		assertEquals("9100", AppProperties.getInstance().read("blocking_port"));
	}
}
