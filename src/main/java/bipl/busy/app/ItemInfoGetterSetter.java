/*
 * Holds one sale-order item line as plain strings, filled by the constructor and read or changed
 * through getters and setters. The adapters parse quantity, price and amount back to numbers when
 * they display them.
 */
package bipl.busy.app;

public class ItemInfoGetterSetter {
    /**
     * Every value, numbers included, is kept as text and nothing is validated, so a null or
     * non-numeric quantity, price or amount only fails when it is parsed.
     */
    String itemname,quantity,unit,netprice,amt,discount,HSNCode,listprice,price;

    /**
     * Argument order differs from the field order: price comes fourth, then netprice, then
     * listprice, so callers must pass them in exactly that sequence.
     */
    public ItemInfoGetterSetter(String itemname, String quantity, String unit, String price, String netprice, String listprice, String amt, String discount, String HSNCode) {
        this.itemname = itemname;
        this.quantity = quantity;
        this.unit = unit;
        this.netprice = netprice;
        this.listprice = listprice;
        this.amt = amt;
        this.price = price;
        this.discount = discount;
        this.HSNCode = HSNCode;
    }

    public String getListprice() {
        return listprice;
    }

    public void setListprice(String listprice) {
        this.listprice = listprice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHSNCode() {
        return HSNCode;
    }

    public void setHSNCode(String HSNCode) {
        this.HSNCode = HSNCode;
    }

    public String getItemname() {
        return itemname;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNetprice() {
        return netprice;
    }

    public void setNetprice(String netprice) {
        this.netprice = netprice;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }
}
