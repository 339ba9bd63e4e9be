/*
 * Stores printer settings in a printers table and maps its rows to and from Printer objects. Each
 * public method opens the shared connection, runs one statement, and closes the statement, any
 * result set and the connection in finally, so every call stands alone. The write methods report
 * success as a boolean and the two read methods return a list. On any exception the error is
 * logged through Util.logger and the method returns false or a new empty list instead of throwing.
 */
package obnodor.db;

import obnodor.models.Printer;
import obnodor.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class PrinterDb {

    /**
     * Connection shared by all methods. It is open only for the span of one call, because each
     * method closes it in finally.
     */
    Connection con = null;
    Statement stmt = null;

    /**
     * Opens a new connection only when none exists or the last one was closed. An SQLException
     * here is logged and leaves con as it was.
     */
    private void openConnection() {
        try {
            if (this.con == null || this.con.isClosed()) {
                this.con = Database.connect();
            }
        } catch (SQLException ex) {
            Util.logger(this.getClass().getName(), ex);
        }
    }

    /**
     * Closes con if it is set. The field keeps the closed object, so the next openConnection sees
     * isClosed() true and reconnects.
     */
    private void closeConnection() {
        try {
            if (this.con != null) {
                this.con.close();
            }
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
        }
    }

    /**
     * Creates the printers table with an autoincrement id if it is absent, using a plain Statement
     * because the SQL has no parameters.
     */
    private void createTable() {
        Statement stmt = null;
        try {
            this.openConnection();
            stmt = con.createStatement();
            String sql = "CREATE TABLE IF NOT EXISTS printers (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name CHAR(250)," +
                    "auto_printer BOOLEAN," +
                    "columns CHAR(20)," +
                    "enable BOOLEAN" +
                    ");";

            stmt.executeUpdate(sql);
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                Util.logger(this.getClass().getName(), e);
            }
            this.closeConnection();
        }
    }

    /**
     * Inserts a new row from every setting of the printer except its id, which the database
     * assigns. Returns true once executeUpdate completes and false if anything throws.
     */
    public boolean insert(Printer printer) {
        PreparedStatement stmt = null;
        try {
            this.openConnection();
            // The thirteen placeholders follow the column list in order, so index 1 is name, 3 is
            // columns and 13 is print_store_address. Adding a column means adding a column name, a
            // placeholder and a setter at the matching index.
            String sql = "INSERT INTO printers (name, auto_printer, columns, enable, print_ref, print_mode, print_signature, model_id, should_buzz, complementos_gerais_no_topo, negritar_comanda, print_store_cnpj, print_store_address) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            stmt = this.con.prepareStatement(sql);

            stmt.setString(1, printer.getName());
            stmt.setBoolean(2, printer.isAutoPrinter());
            // columns is bound as an int here and read back with getInt in the list methods.
            stmt.setInt(3, printer.getColumns());
            stmt.setBoolean(4, printer.isEnable());
            stmt.setBoolean(5, printer.isPrintRef());
            stmt.setInt(6, printer.getPrintMode());
            stmt.setBoolean(7, printer.isPrintSignature());
            stmt.setInt(8, printer.getModelId());
            stmt.setBoolean(9, printer.shouldBuzz());
            stmt.setBoolean(10, printer.getComplementosGeraisNoTopo());
            stmt.setBoolean(11, printer.isNegritarComanda());
            stmt.setBoolean(12, printer.isPrintStoreCnpj());
            stmt.setBoolean(13, printer.isPrintStoreAddress());
            
            stmt.executeUpdate();

            return true;
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                Util.logger(this.getClass().getName(), e);
            }
            this.closeConnection();
        }

        return false;
    }

    /**
     * Overwrites all settings of the row whose id matches printer.getId(). The update count is not
     * checked, so an id with no matching row still returns true.
     */
    public boolean update(Printer printer) {
        PreparedStatement stmt = null;
        try {
            this.openConnection();
            // Here columns comes second and auto_printer third, the reverse of the insert, so the
            // setter indexes below differ from insert's. id is the fourteenth and last parameter
            // and is bound to the WHERE clause.
            String sql = "UPDATE printers SET name = ?, columns = ?, auto_printer = ?, enable = ?, print_ref = ?, print_mode = ?, print_signature = ?, model_id = ?, should_buzz = ?, complementos_gerais_no_topo = ?, negritar_comanda = ?, print_store_cnpj = ?, print_store_address = ? WHERE id = ?";
            stmt = this.con.prepareStatement(sql);

            stmt.setString(1, printer.getName());
            stmt.setInt(2, printer.getColumns());
            stmt.setBoolean(3, printer.isAutoPrinter());
            stmt.setBoolean(4, printer.isEnable());
            stmt.setBoolean(5, printer.isPrintRef());
            stmt.setInt(6, printer.getPrintMode());
            stmt.setBoolean(7, printer.isPrintSignature());
            stmt.setInt(8, printer.getModelId());
            stmt.setBoolean(9, printer.shouldBuzz());
            stmt.setBoolean(10, printer.getComplementosGeraisNoTopo());
            stmt.setBoolean(11, printer.isNegritarComanda());
            stmt.setBoolean(12, printer.isPrintStoreCnpj());
            stmt.setBoolean(13, printer.isPrintStoreAddress());
            stmt.setInt(14, printer.getId());

            stmt.executeUpdate();

            return true;
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                Util.logger(this.getClass().getName(), e);
            }
            this.closeConnection();
        }

        return false;
    }

    /**
     * Reads every row of printers into a new Printer, in the order the database returns them. On
     * failure the empty list returned at the end cannot be told apart from a table with no
     * printers.
     */
    public List<Printer> getPrinters() {
        Statement stmt = null;
        ResultSet res = null;
        try {
            this.openConnection();
            List<Printer> list = new ArrayList<>();
            String sql = "SELECT * FROM printers";
            stmt = con.createStatement();
            res = stmt.executeQuery(sql);
            // Each column is read by name, so the mapping does not depend on the column order in
            // the table. The id assigned by the database is read back here.
            while (res.next()) {
                Printer printer = new Printer();
                printer.setName(res.getString("name"));
                printer.setAutoPrinter(res.getBoolean("auto_printer"));
                printer.setColumns(res.getInt("columns"));
                printer.setId(res.getInt("id"));
                printer.setEnable(res.getBoolean("enable"));
                printer.setPrintRef(res.getBoolean("print_ref"));
                printer.setPrintMode(res.getInt("print_mode"));
                printer.setPrintSignature(res.getBoolean("print_signature"));
                printer.setModelId(res.getInt("model_id"));
                printer.setShouldBuzz(res.getBoolean("should_buzz"));
                printer.setComplementosGeraisNoTopo(res.getBoolean("complementos_gerais_no_topo"));
                printer.setNegritarComanda(res.getBoolean("negritar_comanda"));
                printer.setPrintStoreCnpj(res.getBoolean("print_store_cnpj"));
                printer.setPrintStoreAddress(res.getBoolean("print_store_address"));
                list.add(printer);
            }
            return list;
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
        } finally {
            try {

                // Closing the statement first is harmless, because under JDBC closing a Statement
                // also closes its current ResultSet.
                if (stmt != null) {
                    stmt.close();
                }

                if (res != null) {
                    res.close();
                }

            } catch (SQLException e) {
                Util.logger(this.getClass().getName(), e);
            }
            this.closeConnection();
        }
        return new ArrayList<>();
    }

    /**
     * Removes the printer with the given id. Returns true even when no row had that id, because
     * the affected-row count is ignored.
     */
    public boolean delete(int printerId) {
        PreparedStatement stmt = null;
        try {
            this.openConnection();
            String sql = "DELETE FROM printers WHERE id = ?;";
            stmt = con.prepareStatement(sql);
            stmt.setInt(1, printerId);
            stmt.executeUpdate();

            return true;
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    Util.logger(this.getClass().getName(), e);
                }
            }
            this.closeConnection();
        }

        return false;
    }

    /**
     * Uses the same row mapping as getPrinters, but only for rows whose enable column equals the
     * bound true value. A failure likewise yields an empty list.
     */
    public List<Printer> getAvailablePrinters() {
        PreparedStatement stmt = null;
        ResultSet res = null;
        try {
            this.openConnection();
            List<Printer> list = new ArrayList<>();
            String sql = "SELECT * FROM printers WHERE enable = ?;";
            stmt = con.prepareStatement(sql);
            stmt.setBoolean(1, true);
            res = stmt.executeQuery();
            while (res.next()) {
                Printer printer = new Printer();
                printer.setName(res.getString("name"));
                printer.setAutoPrinter(res.getBoolean("auto_printer"));
                printer.setColumns(res.getInt("columns"));
                printer.setId(res.getInt("id"));
                printer.setEnable(res.getBoolean("enable"));
                printer.setPrintRef(res.getBoolean("print_ref"));
                printer.setPrintMode(res.getInt("print_mode"));
                printer.setPrintSignature(res.getBoolean("print_signature"));
                printer.setModelId(res.getInt("model_id"));
                printer.setShouldBuzz(res.getBoolean("should_buzz"));
                printer.setComplementosGeraisNoTopo(res.getBoolean("complementos_gerais_no_topo"));
                printer.setNegritarComanda(res.getBoolean("negritar_comanda"));
                printer.setPrintStoreCnpj(res.getBoolean("print_store_cnpj"));
                printer.setPrintStoreAddress(res.getBoolean("print_store_address"));
                list.add(printer);
            }

            return list;
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
        } finally {
            try {

                if (stmt != null) {
                    stmt.close();
                }

                if (res != null) {
                    res.close();
                }

                this.closeConnection();
            } catch (SQLException e) {
                Util.logger(this.getClass().getName(), e);
            }

            this.closeConnection();
        }

        return new ArrayList<>();
    }
}
