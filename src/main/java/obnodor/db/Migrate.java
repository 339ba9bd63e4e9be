package obnodor.db;

import obnodor.util.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates and updates the local tables. Runs at every start, so each step leaves an up-to-date
 * database unchanged.
 */
public class Migrate {

    /**
     * Columns added after the first printers table (id, name, auto_printer, columns, enable). The
     * defaults are the Printer model's defaults: model_id 3 is GENERIC_UNFORMATTED_TEXT and
     * complementos_gerais_no_topo is on.
     */
    private static final String[][] PRINTERS_NEW_COLUMNS = {
            {"print_ref", "BOOLEAN DEFAULT 0"},
            {"print_mode", "INT DEFAULT 0"},
            {"print_signature", "BOOLEAN DEFAULT 0"},
            {"model_id", "INT DEFAULT 3"},
            {"should_buzz", "BOOLEAN DEFAULT 0"},
            {"complementos_gerais_no_topo", "BOOLEAN DEFAULT 1"},
            {"negritar_comanda", "BOOLEAN DEFAULT 0"},
            {"print_store_cnpj", "BOOLEAN DEFAULT 0"},
            {"print_store_address", "BOOLEAN DEFAULT 0"},
    };

    /**
     * Errors are logged, not thrown, so the program still starts.
     */
    public void runMigration() {
        try (Connection con = Database.connect(); Statement stmt = con.createStatement()) {
            stmt.executeUpdate("CREATE TABLE IF NOT EXISTS accounts (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "access_token TEXT," +
                    "app_name TEXT," +
                    "modified TEXT," +
                    "logo TEXT," +
                    "account_type INT," +
                    "out_id INT" +
                    ");");
            stmt.executeUpdate("CREATE TABLE IF NOT EXISTS printers (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name CHAR(250)," +
                    "auto_printer BOOLEAN," +
                    "columns CHAR(20)," +
                    "enable BOOLEAN" +
                    ");");
            stmt.executeUpdate("CREATE TABLE IF NOT EXISTS printed_orders (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "order_id INT NOT NULL" +
                    ");");

            // SQLite has no ADD COLUMN IF NOT EXISTS.
            Set<String> columns = new HashSet<>();
            try (ResultSet res = stmt.executeQuery("PRAGMA table_info(printers);")) {
                while (res.next()) {
                    columns.add(res.getString("name"));
                }
            }
            for (String[] column : PRINTERS_NEW_COLUMNS) {
                if (!columns.contains(column[0])) {
                    stmt.executeUpdate("ALTER TABLE printers ADD COLUMN " + column[0] + " " + column[1] + ";");
                }
            }
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
        }
    }
}
