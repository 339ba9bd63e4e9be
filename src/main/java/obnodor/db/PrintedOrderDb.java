/*
 * Keeps a record of which order ids have already been printed, in a printed_orders table reached
 * through Database.connect(). Each public method opens the shared connection, runs one prepared
 * statement, then closes the statement and the connection in its finally block, so no connection
 * outlives a call. Failures are logged through Util.logger and reported as false rather than
 * thrown.
 */
package obnodor.db;

import obnodor.models.PrintedOrder;
import obnodor.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PrintedOrderDb {
    /**
     * Shared by every method, but it holds an open connection only while a call is running,
     * because each method closes it on the way out.
     */
    Connection con = null;

    /**
     * Reuses con while it is still open. On an SQLException the error is logged and con keeps its
     * old value, so the next statement call throws and the calling method's catch handles it.
     */
    private void openConnection() {
        try {
            if (con == null || con.isClosed()) {
                con = Database.connect();
            }
        } catch (SQLException ex) {
            Util.logger(this.getClass().getName(), ex);
        }
    }

    private void closeConnection() {
        try {
            if (con != null) {
                con.close();
            }
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
        }
    }

    /**
     * Creates the table with an autoincrement id if it is absent. It uses a plain Statement
     * because the SQL has no parameters, and it closes the statement before the connection.
     */
    private void createTable() {
        Statement stmt = null;
        try {
            this.openConnection();
            stmt = this.con.createStatement();
            String sql = "CREATE TABLE IF NOT EXISTS printed_orders (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "order_id INT NOT NULL" +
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
     * Adds one row for the order's id and returns true. Any exception, including a failed
     * connection, is logged and yields false. Inserting the same order id twice creates two rows,
     * because order_id carries no unique constraint.
     */
    public boolean insert(PrintedOrder po) {
        PreparedStatement stmt = null;
        try {
            this.openConnection();
            String sql = "INSERT INTO printed_orders (order_id) VALUES(?)";
            stmt = con.prepareStatement(sql);
            stmt.setInt(1, po.getOrderId());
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
     * Counts the rows for the given order id and prints a status message to standard output. A
     * failure returns false, the same answer as "not printed".
     */
    public boolean isOrderPrinted(int orderId) {
        PreparedStatement stmt = null;
        try {
            this.openConnection();
            String sql = "SELECT COUNT(*) AS total FROM printed_orders po WHERE po.order_id = ?;";
            stmt = con.prepareStatement(sql);
            stmt.setInt(1, orderId);
            ResultSet res = stmt.executeQuery();
            int total = res.getInt("total");
            // Any count above zero means printed, so duplicate rows for one order still give true.
            if (total > 0) {
                System.out.println("ja impresso");
                return true;
            }
            
            System.out.println("nao impresso");
            return false;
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
}
