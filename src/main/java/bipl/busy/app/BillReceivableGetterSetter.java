/*
 * Carries one receivable bill line as seven strings for BillReceivableAdapter, which reads every
 * field except RefCode. Values are kept exactly as given.
 */
package bipl.busy.app;

class BillReceivableGetterSetter {

    /**
     * DueDate must be in the adapter's dd-MM-yyyy form to be compared, and RefAmt and PendingAmt
     * use ".00" for zero. None of these are checked here.
     */
    String VchType,VchDate,RefNo,DueDate,RefAmt,PendingAmt,RefCode;

    /**
     * Parameter order puts the due date fourth and the reference code last. All seven are Strings,
     * so swapped arguments still compile without any warning.
     */
    public BillReceivableGetterSetter(String vchType, String vchDate, String refNo, String dueDate, String refAmt, String pendingAmt, String refCode) {
        VchType = vchType;
        VchDate = vchDate;
        RefNo = refNo;
        DueDate = dueDate;
        RefAmt = refAmt;
        PendingAmt = pendingAmt;
        RefCode = refCode;
    }

    public String getVchType() {
        return VchType;
    }

    public String getRefCode() {
        return RefCode;
    }

    public String getVchDate() {
        return VchDate;
    }

    public String getRefNo() {
        return RefNo;
    }

    public String getDueDate() {
        return DueDate;
    }

    public String getRefAmt() {
        return RefAmt;
    }

    public void setVchType(String vchType) {
        VchType = vchType;
    }

    public void setVchDate(String vchDate) {
        VchDate = vchDate;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public void setRefAmt(String refAmt) {
        RefAmt = refAmt;
    }

    public void setPendingAmt(String pendingAmt) {
        PendingAmt = pendingAmt;
    }

    public void setRefCode(String refCode) {
        RefCode = refCode;
    }

    public String getPendingAmt() {
        return PendingAmt;
    }
}
