/*
 * Holds one ledger line as seven strings (voucher date, number, type, particulars, debit, credit
 * and balance) that AccLedgerAdapter reads through the getters. Values are stored and returned
 * exactly as given, with no parsing or null checks.
 */
package bipl.busy.app;

class AccLedgerGetterSetter {

    /**
     * All amounts are kept as text. Formatting such as ".00" for zero comes from whoever builds
     * the object, and it is exactly what the adapter matches on.
     */
    String VchDate,VchNo,VchType,Particulars,Debit,Credit,Balance;

    public AccLedgerGetterSetter(String vchDate, String vchNo, String vchType, String particulars, String debit, String credit, String balance) {
        this.VchDate = vchDate;
        this.VchNo = vchNo;
        this.VchType = vchType;
        this.Particulars = particulars;
        this.Debit = debit;
        this.Credit = credit;
        this.Balance = balance;
    }

    public String getVchDate() {
        return VchDate;
    }

    public void setVchDate(String vchDate) {
        this.VchDate = vchDate;
    }

    public void setVchNo(String vchNo) {
        this.VchNo = vchNo;
    }

    public void setVchType(String vchType) {
        this.VchType = vchType;
    }

    public void setParticulars(String particulars) {
        this.Particulars = particulars;
    }

    public void setDebit(String debit) {
        this.Debit = debit;
    }

    public void setCredit(String credit) {
        this.Credit = credit;
    }

    public void setBalance(String balance) {
        this.Balance = balance;
    }

    public String getVchNo() {
        return VchNo;
    }

    public String getVchType() {
        return VchType;
    }

    public String getParticulars() {
        return Particulars;
    }

    public String getDebit() {
        return Debit;
    }

    public String getCredit() {
        return Credit;
    }

    public String getBalance() {
        return Balance;
    }
}
