/*
 * Holds one item line as display strings already formatted by FrmInvVch, which FrmInvVchAdapter
 * reads through the getters; the setters replace a field in place and nothing here validates or
 * reformats values.
 */
package bipl.busy.app;

class FrmInvVchGetterSetter {
    String Qty,Itemname,Amt,Price;

    public FrmInvVchGetterSetter(String Qty, String Itemname, String Amt, String Price) {
        this.Qty = Qty;
        this.Itemname = Itemname;
        this.Amt = Amt;
        this.Price=Price;
    }

    public String getQty() {
        return Qty;
    }

    public String getItemname() {
        return Itemname;
    }

    public String getAmt() {
        return Amt;
    }

    public String getPrice() {
        return Price;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public void setItemname(String itemname) {
        Itemname = itemname;
    }

    public void setAmt(String amt) {
        Amt = amt;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
