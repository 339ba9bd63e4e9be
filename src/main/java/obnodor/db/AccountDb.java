package obnodor.db;

import obnodor.models.Account;
import obnodor.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the accounts table. Each method opens its own connection and closes it. Errors
 * are logged, never thrown: the callers show their own message on a false result.
 */
public class AccountDb {

    /**
     * Ordered by id, so the first account stored comes first. Never null: an error gives an empty
     * list.
     */
    public List<Account> getAccounts() {
        List<Account> list = new ArrayList<>();
        try (Connection con = Database.connect();
             PreparedStatement stmt = con.prepareStatement("SELECT * FROM accounts ORDER BY id;");
             ResultSet res = stmt.executeQuery()) {
            while (res.next()) {
                Account account = new Account(res.getString("access_token"), res.getString("app_name"));
                account.setId(res.getInt("id"));
                account.setModified(res.getString("modified"));
                account.setLogo(res.getString("logo"));
                account.setAccountType(res.getInt("account_type"));
                int outId = res.getInt("out_id");
                account.setOutId(res.wasNull() ? null : outId);
                list.add(account);
            }
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
            return new ArrayList<>();
        }
        return list;
    }

    public boolean insert(Account account) {
        return execute("INSERT INTO accounts (access_token, app_name, modified, logo, account_type, out_id) VALUES (?, ?, ?, ?, ?, ?);",
                account.getAccessToken(), account.getAppName(), account.getModified(), account.getLogo(),
                account.getAccountType(), account.getOutId());
    }

    /**
     * Overwrites the row with account.getId(). Returns false when no row has that id.
     */
    public boolean update(Account account) {
        return execute("UPDATE accounts SET access_token = ?, app_name = ?, modified = ?, logo = ?, account_type = ?, out_id = ? WHERE id = ?;",
                account.getAccessToken(), account.getAppName(), account.getModified(), account.getLogo(),
                account.getAccountType(), account.getOutId(), account.getId());
    }

    public boolean updateOutId(Integer outId, Integer id) {
        return execute("UPDATE accounts SET out_id = ? WHERE id = ?;", outId, id);
    }

    /**
     * An error reads as false (not stored).
     */
    public boolean accountExists(String accessToken) {
        try (Connection con = Database.connect();
             PreparedStatement stmt = con.prepareStatement("SELECT COUNT(*) AS total FROM accounts WHERE access_token = ?;")) {
            stmt.setString(1, accessToken);
            try (ResultSet res = stmt.executeQuery()) {
                return res.next() && res.getInt("total") > 0;
            }
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
        }
        return false;
    }

    /**
     * True when at least one row was written.
     */
    private boolean execute(String sql, Object... params) {
        try (Connection con = Database.connect(); PreparedStatement stmt = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            return stmt.executeUpdate() > 0;
        } catch (Exception e) {
            Util.logger(this.getClass().getName(), e);
        }
        return false;
    }
}
