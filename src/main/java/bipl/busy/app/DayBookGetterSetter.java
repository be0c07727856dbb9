/*
 * Holds one day book row as six display strings; DayBookData builds one per parsed row with either
 * debit or credit left empty.
 */
package bipl.busy.app;

class DayBookGetterSetter {

    String vchdate, vchno, vchtype, particulars, debit,credit;

    /**
     * Assigns by position in the order vchdate, vchno, vchtype, particulars, debit, credit;
     * callers must pass arguments in that order.
     */
    public DayBookGetterSetter(String vchdate, String vchno, String vchtype, String particulars, String debit, String credit) {
        this.vchdate = vchdate;
        this.vchno = vchno;
        this.vchtype = vchtype;
        this.particulars = particulars;
        this.debit = debit;
        this.credit = credit;
    }

    public String getVchdate() {
        return vchdate;
    }

    public void setVchdate(String vchdate) {
        this.vchdate = vchdate;
    }

    public void setVchno(String vchno) {
        this.vchno = vchno;
    }

    public String getVchno() {
        return vchno;
    }

    public void setVchtype(String vchtype) {
        this.vchtype = vchtype;
    }

    public String getVchtype() {
        return vchtype;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public String getParticulars() {
        return particulars;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getDebit() {
        return debit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getCredit() {return credit;}

}
