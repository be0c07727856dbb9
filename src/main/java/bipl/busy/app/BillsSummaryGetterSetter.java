/*
 * Holds one summary row as six display strings, filled by the constructor and read by
 * BillsSummaryAdapter when it binds a row.
 */
package bipl.busy.app;

public class BillsSummaryGetterSetter {
    /**
     * Amounts are kept as ready-formatted text rather than numbers; the adapter compares them
     * against ".00" and "" as strings.
     */
    String AccountName, BillsRec, BillsPay, NetBillsAmt, OnAccount, LedgerBal;

    /**
     * Arguments are positional and all of type String, so swapping two of them still compiles and
     * only shows up as values in the wrong columns.
     */
    public BillsSummaryGetterSetter(String accountName, String billsRec, String billsPay, String netBillsAmt, String onAccount, String ledgerBal) {
        AccountName = accountName;
        BillsRec = billsRec;
        BillsPay = billsPay;
        NetBillsAmt = netBillsAmt;
        OnAccount = onAccount;
        LedgerBal = ledgerBal;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getBillsRec() {
        return BillsRec;
    }

    public void setBillsRec(String billsRec) {
        BillsRec = billsRec;
    }

    public String getBillsPay() {
        return BillsPay;
    }

    public void setBillsPay(String billsPay) {
        BillsPay = billsPay;
    }

    public String getNetBillsAmt() {
        return NetBillsAmt;
    }

    public void setNetBillsAmt(String netBillsAmt) {
        NetBillsAmt = netBillsAmt;
    }

    public String getOnAccount() {
        return OnAccount;
    }

    public void setOnAccount(String onAccount) {
        OnAccount = onAccount;
    }

    public String getLedgerBal() {
        return LedgerBal;
    }

    public void setLedgerBal(String ledgerBal) {
        LedgerBal = ledgerBal;
    }
}
