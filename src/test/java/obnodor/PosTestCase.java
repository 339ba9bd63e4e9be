package obnodor;

import java.io.File;
import java.nio.file.Files;

import obnodor.db.AppProperties;
import obnodor.db.WorkingDirTestCase;

import org.junit.After;
import org.junit.Before;

import stubs.ApiStandIn;

/**
 * The API stand-in, which config.properties in the temporary user.dir points at, and printer.ini
 * (read from the process's working directory, as the program does) turning Cheff and Linx on with
 * their folders under the temporary directory.
 */
public abstract class PosTestCase extends WorkingDirTestCase {

	protected static final String TOKEN = "tok-pizzaria-12";

	protected ApiStandIn api;
	protected File pos;
	private final File printerIni = new File("printer.ini");

	@Before
	public void startPos() throws Exception {
		api = ApiStandIn.start(0);
		AppProperties.getInstance().write(HttpClient.API_BASE_URL_APP_PROPERTY, "http://127.0.0.1:" + api.getPort());
		pos = dir.newFolder("pos");
		Files.writeString(printerIni.toPath(), "pckcf=SIM\nlinx_degust=SIM\npocket_cheff_path=" + pos
				+ "\nlinx_degust_req=" + pos + "/REC\nlinx_degust_resp=" + pos + "/RESP\n");
	}

	@After
	public void stopPos() {
		printerIni.delete();
		api.stop();
	}
}
