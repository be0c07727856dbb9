/*
 * Mutable holder for the three strings strbilsundary, stratherateof and stramount that
 * TaxInfoAdapter puts into one row's text views. The values are set by the constructor or the
 * setters and returned exactly as stored.
 */
package bipl.busy.app;

public class TaxInfoGetterSetter {
    String strbilsundary,stratherateof,stramount;

    public TaxInfoGetterSetter(String strbilsundary, String stratherateof, String stramount) {
        this.strbilsundary = strbilsundary;
        this.stratherateof = stratherateof;
        this.stramount = stramount;
    }

    public String getStrbilsundary() {
        return strbilsundary;
    }

    public void setStrbilsundary(String strbilsundary) {
        this.strbilsundary = strbilsundary;
    }

    public String getStratherateof() {
        return stratherateof;
    }

    public void setStratherateof(String stratherateof) {
        this.stratherateof = stratherateof;
    }

    public String getStramount() {
        return stramount;
    }

    public void setStramount(String stramount) {
        this.stramount = stramount;
    }
}
