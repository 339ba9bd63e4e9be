/*
 * Holds an account's monthly payment status as mapped by Gson from the JSON keys named in the
 * annotations. Blocked and overdue are stored as Boolean wrappers, so an absent JSON value leaves
 * them null. Their getters turn null into false, and the other getters return the stored values
 * unchanged.
 */
package obnodor.models;

import com.google.gson.annotations.SerializedName;

public class MonthlyPaymentStatus {
    @SerializedName("account_id")
    private final Integer accountId;

    @SerializedName("account_name")
    private final String accountName;

    @SerializedName("blocked")
    private final Boolean blocked;

    @SerializedName("overdue")
    private final Boolean overdue;

    /**
     * Gson reads this field from the JSON key "link".
     */
    @SerializedName("link")
    private final String urlToPendencyDetailsAndAccountUnblockingByTrust;

    public MonthlyPaymentStatus(
            Integer account_id,
            String account_name,
            boolean cadastrado,
            boolean blocked,
            boolean overdue,
            String urlToPendencyDetailsAndAccountUnblockingByTrust
    ) {
        this.accountId = account_id;
        this.accountName = account_name;
        this.blocked = blocked;
        this.overdue = overdue;
        this.urlToPendencyDetailsAndAccountUnblockingByTrust = urlToPendencyDetailsAndAccountUnblockingByTrust;
    }

    public Integer getAccountId() {
        return this.accountId;
    }

    public String getAccountName() {
        return this.accountName;
    }

    /**
     * Returns false when the value is null or false.
     */
    public boolean isBlocked() {
        return this.blocked != null && this.blocked.booleanValue();
    }

    public boolean isOverdue() {
        return this.overdue != null && this.overdue.booleanValue();
    }

    public String getUrlToPendencyDetailsAndAccountUnblockingByTrust() {
        return this.urlToPendencyDetailsAndAccountUnblockingByTrust;
    }
}
