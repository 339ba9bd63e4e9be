package obnodor.db;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.sqlite.SQLiteConfig;

/**
 * The local SQLite database, obnodor.db in the working directory.
 */
public class Database {

    public static final String FILE_NAME = "obnodor.db";

    private static final int BUSY_TIMEOUT_MILLIS = 10000;

    /**
     * Each call opens a new connection, which the caller closes. Several threads use the database
     * at once, so a locked database is waited for up to the busy timeout.
     */
    public static Connection connect() throws SQLException {
        SQLiteConfig config = new SQLiteConfig();
        config.setBusyTimeout(BUSY_TIMEOUT_MILLIS);
        String file = new File(System.getProperty("user.dir"), FILE_NAME).getPath();
        return DriverManager.getConnection("jdbc:sqlite:" + file, config.toProperties());
    }
}
