/*
 * Plain holder for one stock-status row, kept as three strings: item name, already formatted
 * quantity and unit. Rows are built in the response loop and read back through the getters.
 */
package bipl.busy.app;

class StockStatusGetterSetter {
    String ItemName,Qty,Unit;

    public StockStatusGetterSetter(String itemName, String qty,String unit) {
        this.ItemName=itemName;
        this.Qty=qty;
        this.Unit=unit;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getQty() {
        return Qty;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getUnit() {
        return Unit;
    }
}
