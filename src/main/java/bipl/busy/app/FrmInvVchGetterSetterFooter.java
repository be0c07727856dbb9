/*
 * Holds one bill-sundry line as display strings: name, a percentage formatted to three decimals,
 * and an amount; FrmInvVchAdapterFooter reads them through the getters, and no value is checked or
 * reformatted here.
 */
package bipl.busy.app;

class FrmInvVchGetterSetterFooter {
    String BSName,PercentValue,Amount;

    public FrmInvVchGetterSetterFooter(String BSName, String PercentValue, String Amount) {
        this.BSName = BSName;
        this.PercentValue = PercentValue;
        this.Amount = Amount;
    }

    public String getBSName() {
        return BSName;
    }

    public String getPercentValue() {
        return PercentValue;
    }

    public String getAmount() {
        return Amount;
    }

    public void setBSName(String BSName) {
        this.BSName = BSName;
    }

    public void setPercentValue(String percentValue) {
        PercentValue = percentValue;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}
