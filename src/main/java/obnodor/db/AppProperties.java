package obnodor.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Settings kept in config.properties in the working directory. The file is read on every call, so
 * a value the user edits by hand is seen without restarting.
 */
public class AppProperties {

    public static final String FILE_NAME = "config.properties";

    private static AppProperties instance;

    private AppProperties() {
    }

    // O main e a thread de bloqueio de porta chamam ao mesmo tempo na inicialização.
    public static synchronized AppProperties getInstance() {
        if (instance == null) {
            instance = new AppProperties();
        }
        return instance;
    }

    /**
     * Returns null for an absent key and when the file does not exist yet (first run). Any other
     * read failure throws UncheckedIOException.
     */
    public synchronized String read(String key) {
        return load().getProperty(key);
    }

    public synchronized void write(String key, String value) {
        Properties properties = load();
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(getFile())) {
            properties.store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Properties load() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(getFile())) {
            properties.load(in);
        } catch (FileNotFoundException e) {
            if (getFile().exists()) {
                throw new UncheckedIOException(e);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    private File getFile() {
        return new File(System.getProperty("user.dir"), FILE_NAME);
    }
}
