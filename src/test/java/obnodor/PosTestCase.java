package obnodor;

import java.io.File;
import java.nio.file.Files;

import obnodor.db.AppProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import stubs.ApiStandIn;

/**
 * The API stand-in, config.properties in a temporary user.dir pointing at it, and printer.ini (read
 * from the process's working directory, as the program does) turning Cheff and Linx on with their
 * folders under the temporary directory.
 */
public abstract class PosTestCase {

	protected static final String TOKEN = "tok-pizzaria-12";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	protected ApiStandIn api;
	protected File pos;
	private String userDir;
	private final File printerIni = new File("printer.ini");

	@Before
	public void startPos() throws Exception {
		api = ApiStandIn.start(0);
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getRoot().getPath());
		AppProperties.getInstance().write(HttpClient.API_BASE_URL_APP_PROPERTY, "http://127.0.0.1:" + api.getPort());
		pos = dir.newFolder("pos");
		Files.writeString(printerIni.toPath(), "pckcf=SIM\nlinx_degust=SIM\npocket_cheff_path=" + pos
				+ "\nlinx_degust_req=" + pos + "/REC\nlinx_degust_resp=" + pos + "/RESP\n");
	}

	@After
	public void stopPos() {
		printerIni.delete();
		System.setProperty("user.dir", userDir);
		api.stop();
	}

	protected int status(int orderId) {
		return new HttpClient(TOKEN).getOrder(orderId).getStatus();
	}
}
