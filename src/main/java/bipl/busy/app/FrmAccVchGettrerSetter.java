/*
 * Holds one voucher row as four display strings: account name, short narration, and the
 * preformatted debit and credit amounts, of which the activity fills only one per row.
 */
package bipl.busy.app;

class FrmAccVchGettrerSetter {
    String accname,shortnarration,Debit,Credit;

    /**
     * Argument order is name, narration, debit, credit, matching the activity's calls.
     */
    public FrmAccVchGettrerSetter(String accname, String shortnarration,String Debit,String Credit) {
        this.accname = accname;
        this.shortnarration = shortnarration;
        this.Debit = Debit;
        this.Credit = Credit;
    }

    public String getAccname() {
        return accname;
    }

    public String getShortnarration() {
        return shortnarration;
    }

    public void setAccname(String accname) {
        this.accname = accname;
    }

    public void setShortnarration(String shortnarration) {
        this.shortnarration = shortnarration;
    }

    public void setDebit(String debit) {
        Debit = debit;
    }

    public void setCredit(String credit) {
        Credit = credit;
    }

    public String getDebit() {
        return Debit;
    }

    public String getCredit() {
        return Credit;
    }
}
