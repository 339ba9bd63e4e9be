package obnodor.db;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Points user.dir, where the program keeps obnodor.db and config.properties, at a fresh folder.
 */
public abstract class WorkingDirTestCase {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String userDir;

	@Before
	public void setWorkingDir() {
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getRoot().getAbsolutePath());
	}

	@After
	public void restoreWorkingDir() {
		System.setProperty("user.dir", userDir);
	}
}
